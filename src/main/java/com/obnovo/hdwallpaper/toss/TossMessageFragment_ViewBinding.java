/*
 * Wires TossMessageFragment's package-private view fields to views in its inflated layout by id,
 * and forwards text changes in the message input to onMessageTextChanged. The Butter Knife
 * required-view lookups throw if a view is missing or has the wrong type. unbind sets the fields
 * to null, detaches the watcher and may be called only once.
 */
package com.obnovo.hdwallpaper.toss;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.view.SnowImageView;

public final class TossMessageFragment_ViewBinding implements Unbinder {
  private TossMessageFragment target;

  /**
   * The input view and its watcher are kept so that unbind can remove exactly the watcher that was
   * added.
   */
  private View inputMessageView;

  private TextWatcher inputMessageTextWatcher;

  public TossMessageFragment_ViewBinding(final TossMessageFragment target, View source) {
    this.target = target;

    View view;
    target.m_previewImage = Utils.findRequiredViewAsType(source, R.id.preview, "field 'm_previewImage'", SnowImageView.class);
    target.m_previewProgressView = Utils.findRequiredView(source, R.id.preview_progress, "field 'm_previewProgressView'");
    target.m_imageProfile = Utils.findRequiredViewAsType(source, R.id.profile, "field 'm_imageProfile'", ImageView.class);
    target.m_textName = Utils.findRequiredViewAsType(source, R.id.name, "field 'm_textName'", TextView.class);
    // One lookup serves both the m_messageInputView field and the text watcher.
    view = Utils.findRequiredView(source, R.id.input_message, "field 'm_messageInputView' and method 'onMessageTextChanged'");
    target.m_messageInputView = Utils.castView(view, R.id.input_message, "field 'm_messageInputView'", EditText.class);
    inputMessageView = view;
    inputMessageTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged is forwarded; the before and after callbacks do nothing.
        target.onMessageTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(inputMessageTextWatcher);
    target.m_messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'm_messageLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    TossMessageFragment target = this.target;
    // A cleared target marks the bindings as already released, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_previewImage = null;
    target.m_previewProgressView = null;
    target.m_imageProfile = null;
    target.m_textName = null;
    target.m_messageInputView = null;
    target.m_messageLayout = null;

    ((TextView) inputMessageView).removeTextChangedListener(inputMessageTextWatcher);
    inputMessageTextWatcher = null;
    inputMessageView = null;
  }
}
