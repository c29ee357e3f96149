/*
 * Row holder with one image field; the constructor only hands the view to the base class, and
 * MyAssetsAdapter$ViewHolder_ViewBinding assigns image.
 */
package com.obnovo.hdwallpaper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obnovo.commons.view.MeasuredImageView;

public class MyAssetsAdapter$ViewHolder extends RecyclerView.ViewHolder {

    MeasuredImageView image;
    
    protected MyAssetsAdapter$ViewHolder(View itemView) {
        super(itemView);
    }
}
