package com.obnovo.hdwallpaper.system;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ParallaxPagerTransformer changes the parallax speed of the page.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

	/**
	 * Share of the view's width it shifts per page of scroll: at position 0.5 on a 400 px view,
	 * translationX is -100.
	 */
	private float parallaxFactor = 0.5f;
	private final int viewId;

	public ParallaxPagerTransformer(int viewId) {
		this.viewId = viewId;
	}

	@Override
	public void transformPage(View page, float position) {

		// Cache the tag
		View parallaxView = (View) page.getTag();
		// When the id is absent the tag stays null, so the lookup runs again on every call.
		if (parallaxView == null) {
			parallaxView = page.findViewById(viewId);
			page.setTag(parallaxView);
		}

		// Pages fully off screen (position -1 or beyond, 1 or beyond) keep their last offset.
		if (parallaxView != null && position > -1f && position < 1f) {
			// Offset the parallax view's position
			parallaxView.setTranslationX(-position * parallaxView.getWidth() * parallaxFactor);
		}
	}
}
