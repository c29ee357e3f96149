/*
 * Connects GifPreviewActivity's view fields to views found under a given root and wires up two
 * click handlers. The constructor looks up five views by id, casts each to its field's type and
 * attaches debouncing listeners on the preview and set-as views that call the activity's handlers.
 * unbind reverses all of this: it clears the fields and detaches the listeners.
 */
package com.obnovo.hdwallpaper.gifwallpaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

import pl.droidsonroids.gif.GifImageView;

public final class GifPreviewActivity_ViewBinding implements Unbinder
{
    private GifPreviewActivity target;
    /**
     * previewView and setAsLiveWallpaperView are kept only so unbind can detach their listeners.
     */
    private View previewView;  // method 'onPreview'
    private View setAsLiveWallpaperView;

    public GifPreviewActivity_ViewBinding(GifPreviewActivity target, View source) {
        this.target = target;
        target.m_gifplayer = Utils.findRequiredViewAsType(source, R.id.gifplayer, "field 'm_gifplayer'", ImageView.class);
        target.m_gifView = Utils.findRequiredViewAsType(source, R.id.gifplayer2, "field 'm_gifView'", GifImageView.class);
        target.m_layoutCover = Utils.findRequiredViewAsType(source, R.id.layout_cover, "field 'm_layoutCover'", RelativeLayout.class);

        // One lookup serves both the field and the click listener, and the description string
        // names both for the error ButterKnife raises when the view is absent.
        View view = Utils.findRequiredView(source, R.id.preview, "field 'm_preview' and method 'onPreview'");
        target.m_preview = Utils.castView(view, R.id.preview, "field 'm_preview'", ImageView.class);
        previewView = view;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double
        // tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPreview();
            }
        });

        view = Utils.findRequiredView(source, R.id.set_as_live_wallpaper, "field 'm_setAsLiveWallpaper' and method 'onSetAsLiveWallpaper'");
        target.m_setAsLiveWallpaper = Utils.castView(view, R.id.set_as_live_wallpaper, "field 'm_setAsLiveWallpaper'", TextView.class);
        setAsLiveWallpaperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSetAsLiveWallpaper();
            }
        });
    }

    @Override
    public void unbind() {
        GifPreviewActivity target = this.target;
        // Target is null only after an earlier unbind, so a second call throws instead of clearing
        // things twice.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Target is cleared first so that the check above catches any later call. The
            // listeners are then removed, so the released views no longer call back into the
            // activity.
            this.target = null;
            target.m_gifplayer = null;
            target.m_gifView = null;
            target.m_layoutCover = null;
            target.m_preview = null;
            target.m_setAsLiveWallpaper = null;

            this.previewView.setOnClickListener(null);
            this.previewView = null;

            this.setAsLiveWallpaperView.setOnClickListener(null);
            this.setAsLiveWallpaperView = null;
        }
    }
}
