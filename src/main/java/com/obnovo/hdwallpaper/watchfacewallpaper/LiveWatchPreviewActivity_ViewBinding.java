/*
 * Binds LiveWatchPreviewActivity's views and clicks; ButterKnife.bind in the activity returns an
 * instance of this class as its Unbinder. The constructor looks up the preview, background and
 * progress views by ID, throwing if any is missing. It also connects the back and title views to
 * the activity's click methods through DebouncingOnClickListener. unbind works once: it clears the
 * activity's view fields and both listeners, and a second call throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class LiveWatchPreviewActivity_ViewBinding implements Unbinder  {

	private LiveWatchPreviewActivity target;

	private View backButtonView;
	private View titleView;

	public LiveWatchPreviewActivity_ViewBinding(final LiveWatchPreviewActivity target, View view) {

		this.target = target;

		target.m_Preview = Utils.findRequiredViewAsType(view, R.id.preview, "field 'm_Preview'", ImageView.class);
		target.m_BGImageView = Utils.findRequiredViewAsType(view, R.id.bgimage, "field 'm_BGImageView'", ImageView.class);
		target.m_ProgressView = Utils.findRequiredView(view, R.id.progress, "field 'm_ProgressView'");
		backButtonView = Utils.findRequiredView(view, R.id.noticeBtnBack, "method 'OnClicknoticeBtnBack'");
		backButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.OnClicknoticeBtnBack(view);
			}
		});

		titleView = Utils.findRequiredView(view, R.id.actionbar_title, "method 'OnClickactionbartitle'");
		titleView.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.OnClickactionbartitle(view);
			}
		});

	}

	@Override
	public void unbind() {
		LiveWatchPreviewActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target first marks the binding as used, so a repeated call hits the exception
		// above.
		this.target = null;

		target.m_Preview = null;
		target.m_BGImageView = null;
		target.m_ProgressView = null;

		backButtonView.setOnClickListener(null);
		backButtonView = null;
		titleView.setOnClickListener(null);
		titleView = null;
	}

}
