/*
 * Shows a four-page sign-in guide in a ViewPager with a dot indicator and previous/next arrows.
 * Arrow clicks, wired by the ButterKnife binding, and swipes both end in updateNavigation, which
 * moves the pager, shows or hides the arrows for that page, and on the last page clears the
 * sign-in guide preference. currentPage is the shared position: onClickPrev and onClickNext step
 * it before navigating, while swipes copy it from the pager. The last page has a sign-in button
 * that records analytics, launches sign-in and closes the activity, and a close icon that also
 * finishes it.
 */
package com.obnovo.hdwallpaper.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.IntentLauncher;

public class SignInGuideActivity extends AppCompatActivity
{
	private GuidePagerAdapter pagerAdapter = null;

	DotIndicator 	m_indicator;
	ViewPager 		m_pager;

	ImageView 		m_prev;
	ImageView 		m_next;

	/**
	 * Only the value passed to the indicator is clamped, not this field, so it relies on
	 * updateNavigation hiding prev on page 0 and next on page 3 to stay within 0 to 3.
	 */
	private int currentPage = 0;

	public void onClickPrev()
	{
		m_indicator.setSelectedItem(clampPage(--currentPage), true);
		updateNavigation(currentPage);
	}

	public void onClickNext()
	{
		m_indicator.setSelectedItem(clampPage(++currentPage), true);
		updateNavigation(currentPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in_guide);

		// Butterknife Binding.
		ButterKnife.bind(this);

		// Set guide pager adapter.
		pagerAdapter = new GuidePagerAdapter(getLayoutInflater());
		// m_pager is only assigned by ButterKnife.bind above, so binding has to come before this.
		m_pager.setAdapter(pagerAdapter);

		// Set view pager page selected listener.
		m_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {}
			@Override
			public void onPageSelected(int position)
			{
				// updateNavigation calls setCurrentItem with this same index again; ViewPager does
				// not report a new selection for the page it is already on, so the two calls do
				// not loop.
				currentPage = position;
				m_indicator.setSelectedItem(clampPage(position), true);
				updateNavigation(currentPage);
			}
		});

		// Navigate to initial page.
		m_pager.setCurrentItem(currentPage);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		try
		{
			// Any exception from the screen-view report is swallowed so onStart always finishes.
			final String screenName = getClass().getSimpleName();
			AnalyticsManager.getInstance().sendScreenView(this, screenName);
		}
		catch (Exception e)
		{
			// Ignore
		}
	}

	/**
	 * The switch covers indexes 0 to 3, matching getCount; any other index moves the pager but
	 * leaves arrow visibility as it was. Hidden arrows use GONE, so they take no space and receive
	 * no clicks.
	 */
	private void updateNavigation(int pagerIndex)
	{
		// Set view pager page.
		m_pager.setCurrentItem(pagerIndex);

		// Update navigation.
		switch (pagerIndex)
		{
			case 0:
				m_prev.setVisibility(View.GONE);
				m_next.setVisibility(View.VISIBLE);
				break;

			case 1:
			case 2:
				m_prev.setVisibility(View.VISIBLE);
				m_next.setVisibility(View.VISIBLE);
				break;

			case 3:
				m_prev.setVisibility(View.VISIBLE);
				m_next.setVisibility(View.GONE);

				// Guide finished.
				PreferencesManager.getInstance().setSignInGuide(this, false);
				break;
		}
	}

	private class GuidePagerAdapter extends PagerAdapter
	{
		private LayoutInflater inflater = null;

		public GuidePagerAdapter(LayoutInflater inflater)
		{
			this.inflater = inflater;
		}

		@Override
		public int getCount()
		{
			// Must stay in step with clampPage's upper bound of 3 and with the cases in
			// updateNavigation and instantiateItem.
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			View view = (View)object;
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Only page 3 uses the last-page layout, and v_signIn is only used in case 3, where
			// that layout is inflated.
			int layoutId = position == 3 ? R.layout.inc_sign_in_info_last : R.layout.inc_sign_in_info;
			View view = inflater.inflate(layoutId, null);

			TextView 	v_info 		= view.findViewById(R.id.info);
			TextView	v_title 	= view.findViewById(R.id.title);
			TextView	v_signIn 	= view.findViewById(R.id.sign_in);
			ImageView 	v_close 	= view.findViewById(R.id.close);
			ImageView 	v_image 	= view.findViewById(R.id.image);

			switch (position)
			{
				case 0:
				{
					v_info.setText(R.string.sign_in_guide_1_content);
					v_title.setText(R.string.sign_in_guide_1_title);
					v_close.setVisibility(View.INVISIBLE);
					// Each page loads its own drawable as a bitmap into v_image through GlideApp,
					// setting DiskCacheStrategy.NONE and PREFER_ARGB_8888 on the request and a
					// short_fade_in transition before into().
					GlideRequest request = GlideApp.with(SignInGuideActivity.this)
							.asBitmap()
							.load(R.drawable.sign_in_guide_1);
					request.diskCacheStrategy(DiskCacheStrategy.NONE);
					request.format(DecodeFormat.PREFER_ARGB_8888);
					request.transition(GenericTransitionOptions.with(R.anim.short_fade_in)).into(v_image);
					break;
				}

				case 1:
				{
					v_info.setText(R.string.sign_in_guide_2_content);
					v_title.setText(R.string.sign_in_guide_2_title);
					v_close.setVisibility(View.INVISIBLE);
					GlideRequest request = GlideApp.with(SignInGuideActivity.this)
							.asBitmap()
							.load(R.drawable.sign_in_guide_2);
					request.diskCacheStrategy(DiskCacheStrategy.NONE);
					request.format(DecodeFormat.PREFER_ARGB_8888);
					request.transition(GenericTransitionOptions.with(R.anim.short_fade_in)).into(v_image);
					break;
				}

				case 2:
				{
					v_info.setText(R.string.sign_in_guide_3_content);
					v_title.setText(R.string.sign_in_guide_3_title);
					v_close.setVisibility(View.INVISIBLE);
					GlideRequest request = GlideApp.with(SignInGuideActivity.this)
							.asBitmap()
							.load(R.drawable.sign_in_guide_3);
					request.diskCacheStrategy(DiskCacheStrategy.NONE);
					request.format(DecodeFormat.PREFER_ARGB_8888);
					request.transition(GenericTransitionOptions.with(R.anim.short_fade_in)).into(v_image);
					break;
				}

				case 3:
				{
					v_info.setText(R.string.sign_in_guide_4_content);
					v_title.setText(R.string.sign_in_guide_4_title);
					// The close icon is INVISIBLE on pages 0 to 2, so the close listener set below
					// only responds on this last page.
					v_close.setVisibility(View.VISIBLE);
					GlideRequest request = GlideApp.with(SignInGuideActivity.this)
							.asBitmap()
							.load(R.drawable.sign_in_guide_4);
					request.diskCacheStrategy(DiskCacheStrategy.NONE);
					request.format(DecodeFormat.PREFER_ARGB_8888);
					request.transition(GenericTransitionOptions.with(R.anim.short_fade_in)).into(v_image);

					v_signIn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							AnalyticsManager.getInstance().sendSignInStats(SignInGuideActivity.this, "GUIDE");
							// finish() follows the launch, so backing out of sign-in does not
							// return to the guide.
							IntentLauncher.startSignIn(SignInGuideActivity.this, 16);
							SignInGuideActivity.this.finish();
						}
					});

					break;
				}
			}

			v_close.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					SignInGuideActivity.this.finish();
				}
			});

			container.addView(view);
			return view;
		}
	}

	private final int clampPage(int page)
	{
		// Examples: -1 gives 0, 4 gives 3, 2 stays 2, keeping the indicator index valid when
		// currentPage overshoots.
		if (page < 0)
		{
			return 0;
		}
		else if (page >= 4)
		{
			return 3;
		}
		return page;
	}
}
