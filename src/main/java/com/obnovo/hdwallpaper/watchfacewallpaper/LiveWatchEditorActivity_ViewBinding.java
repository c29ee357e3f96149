/*
 * Binds LiveWatchEditorActivity's views from a source view and wires four click targets to its
 * handler methods; unbind undoes both. The constructor fills seven target fields and stores the
 * clickable views. Each lookup is required, and its description names the field or method in the
 * error if the id is missing. unbind nulls the fields and detaches the listeners, and may be
 * called once.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.view.DeviceView;

/**
 * Holds the four clickable views so unbind can detach their listeners.
 */
public class LiveWatchEditorActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws.
     */
    private LiveWatchEditorActivity target;

    private View viewRefresh;
    private View viewApplyBack;
    private View viewWeather;
    private View viewNoticeBack;

    public LiveWatchEditorActivity_ViewBinding(final LiveWatchEditorActivity target, View source) {
        this.target = target;

        View view;
        target.m_Preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'm_Preview'", ImageView.class);
        target.m_BGImageView = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'm_BGImageView'", ImageView.class);
        target.m_deviceView = Utils.findRequiredViewAsType(source, R.id.device, "field 'm_deviceView'", DeviceView.class);
        target.m_deviceViewWatchFace = Utils.findRequiredViewAsType(source, R.id.device_watchface, "field 'm_deviceViewWatchFace'", DeviceView.class);
        // The ic_weather view both fills m_buttonWeather and gets a click listener, so it is kept
        // in viewWeather.
        view = Utils.findRequiredView(source, R.id.ic_weather, "field 'm_buttonWeather' and method 'OnClickWeather'");
        target.m_buttonWeather = Utils.castView(view, R.id.ic_weather, "field 'm_buttonWeather'", ImageView.class);
        viewWeather = view;
        // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap does not
        // run OnClickWeather twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickWeather(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ic_refresh, "field 'm_buttonRefresh' and method 'OnClickRefresh'");
        target.m_buttonRefresh = Utils.castView(view, R.id.ic_refresh, "field 'm_buttonRefresh'", ImageView.class);
        viewRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickRefresh(v);
            }
        });
        // Bound as a plain View with no listener.
        target.m_ProgressView = Utils.findRequiredView(source, R.id.progress, "field 'm_ProgressView'");
        // Both back buttons are bound only for their click methods; no activity field receives
        // them.
        view = Utils.findRequiredView(source, R.id.noticeBtnBack, "method 'OnClicknoticeBtnBack'");
        viewNoticeBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClicknoticeBtnBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.applyBtnBack, "method 'OnClickapplyBtnBack'");
        viewApplyBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickapplyBtnBack(v);
            }
        });
    }

    @Override
    public void unbind() {
        LiveWatchEditorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_Preview = null;
        target.m_BGImageView = null;
        target.m_deviceView = null;
        target.m_deviceViewWatchFace = null;
        target.m_buttonWeather = null;
        target.m_buttonRefresh = null;
        target.m_ProgressView = null;

        // Clearing the listeners drops their references to the activity held by the anonymous
        // listeners.
        viewWeather.setOnClickListener(null);
        viewWeather = null;
        viewRefresh.setOnClickListener(null);
        viewRefresh = null;
        viewNoticeBack.setOnClickListener(null);
        viewNoticeBack = null;
        viewApplyBack.setOnClickListener(null);
        viewApplyBack = null;
    }
}
