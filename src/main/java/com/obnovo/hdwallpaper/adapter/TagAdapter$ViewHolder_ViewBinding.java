/*
 * Wires name, count, button and image into TagAdapter.ViewHolder and nulls them on unbind. Every
 * lookup is optional: an id missing from the inflated layout leaves that field null instead of
 * failing. That matters because TagAdapter inflates two different row layouts into the same holder
 * type. A second unbind throws, since the holder reference is cleared first.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class TagAdapter$ViewHolder_ViewBinding implements Unbinder
{
	private TagAdapter.ViewHolder holder;

	public TagAdapter$ViewHolder_ViewBinding(TagAdapter.ViewHolder holder, View view)
	{
		this.holder = holder;

		holder.name = Utils.findOptionalViewAsType(view, R.id.name, "field 'name'", TextView.class);
		holder.count = Utils.findOptionalViewAsType(view, R.id.count, "field 'count'", TextView.class);
		holder.button = Utils.findOptionalViewAsType(view, R.id.button, "field 'button'", Button.class);
		holder.image = Utils.findOptionalViewAsType(view, R.id.image, "field 'image'", ImageView.class);
	}

	@Override
	public void unbind()
	{
		TagAdapter.ViewHolder holder = this.holder;
		if(holder == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.holder = null;

		holder.name = null;
		holder.count = null;
		holder.button = null;
		holder.image = null;
	}
}
