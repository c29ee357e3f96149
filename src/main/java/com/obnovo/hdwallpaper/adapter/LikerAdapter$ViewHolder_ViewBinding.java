/*
 * Wires the five views of a liker row into the public fields of LikerAdapter.ViewHolder and
 * releases them again. The constructor finds each view by id inside the row and assigns it. unbind
 * clears the stored holder and then nulls every field, so the bindings can be released only once.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class LikerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LikerAdapter.ViewHolder holder;

  public LikerAdapter$ViewHolder_ViewBinding(LikerAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    // The name field is bound to R.id.title and username to R.id.description, so the field names
    // do not match these layout ids. Each lookup is the required kind, so a missing or wrongly
    // typed view makes construction fail.
    holder.profileImage = Utils.findRequiredViewAsType(view, R.id.profile_image, "field 'profileImage'", ImageView.class);
    holder.name = Utils.findRequiredViewAsType(view, R.id.title, "field 'name'", TextView.class);
    holder.username = Utils.findRequiredViewAsType(view, R.id.description, "field 'username'", TextView.class);
    holder.regdate = Utils.findRequiredViewAsType(view, R.id.regdate, "field 'regdate'", TextView.class);
    holder.button = Utils.findRequiredViewAsType(view, R.id.button, "field 'button'", Button.class);
  }

  @Override
  public void unbind() {
    LikerAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The holder reference is cleared before the fields, so a second unbind reaches the null check
    // and throws.
    this.holder = null;

    holder.profileImage = null;
    holder.name = null;
    holder.username = null;
    holder.regdate = null;
    holder.button = null;
  }
}
