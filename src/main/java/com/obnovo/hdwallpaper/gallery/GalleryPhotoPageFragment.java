/*
 * Shows one full-size image whose URL comes from the fragment arguments. newInstance stores the
 * URL, and onViewCreated binds the views, reads the URL and starts a Glide load. When the image is
 * ready, the progress view is hidden and the image view's aspect ratio in the ConstraintLayout is
 * set to the image's own ratio.
 */
package com.obnovo.hdwallpaper.gallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideApp;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;

public class GalleryPhotoPageFragment extends Fragment {
	private String imageUrl;

	private Unbinder binder;

	/**
	 * The Glide listener in loadImage reads these three views, so they must be set before it runs.
	 */
	ImageView m_imageView;

	ConstraintLayout m_rootLayout;

	View m_progressView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.obnovo.hdwallpaper.R.layout.fragment_gallery_photo_page, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		binder.unbind();
	}

	public static Fragment newInstance(String imageUrl) {
		Fragment fragment = new GalleryPhotoPageFragment();

		Bundle args = new Bundle();

		args.putString("KEY_IMAGE_URL", imageUrl);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		binder = ButterKnife.bind(this, view);

		// The URL is read after binding and just before loading; with no arguments, imageUrl stays
		// null.
		Bundle arguments = getArguments();

		if (arguments != null) {
			imageUrl = arguments.getString("KEY_IMAGE_URL");
		}

		loadImage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			String className = getClass().getSimpleName();
			AnalyticsManager manager = AnalyticsManager.getInstance();
			manager.sendScreenViewWithSuffix(getContext(), className);
		} catch (Exception e) {
		}
	}

	/**
	 * GlideApp.with(this) ties the request to this fragment's lifecycle. Both callbacks return
	 * false so Glide finishes as usual: on success the drawable goes into m_imageView, and on
	 * failure the progress view stays visible.
	 */
	public void loadImage() {
        GlideApp.with(GalleryPhotoPageFragment.this)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Any exception while resizing is ignored, and false is still returned, so
                        // the image is shown at its current size.
                        try {
                            if (resource != null) {
                                m_progressView.setVisibility(View.GONE);
                                // The intrinsic sizes give the ratio: a 1080x1920 drawable yields
                                // "1080.0:1920.0", because String.valueOf on a float adds the
                                // decimal.
                                float width = resource.getIntrinsicWidth();
                                float height = resource.getIntrinsicHeight();

                                // size the image view to the loaded image's aspect ratio
                                String ratioString = String.valueOf(width) + ":" + String.valueOf(height);

                                // Cloning the current constraints first keeps every other
                                // constraint of the root layout, and applyTo writes the changed
                                // set back.
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(m_rootLayout);
                                constraintSet.setDimensionRatio(m_imageView.getId(), ratioString);
                                constraintSet.applyTo(m_rootLayout);
                            }
                        } catch (Exception e) {
                        }

                        return false;
                    }
                })
                .into(m_imageView);
	}


}
