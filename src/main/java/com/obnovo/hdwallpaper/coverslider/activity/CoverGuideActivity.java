/*
 * Shows a four-page intro guide for the cover feature over a fixed background image, with a dot
 * indicator that follows the selected page. onCreate marks the intro as shown, sets a fullscreen
 * translucent window, and attaches an adapter that builds each page by position as the pager asks
 * for it. Only the last page shows the close button, and it shows the start button when the cover
 * is not yet in use. The start button begins the cover download or asks first, depending on the
 * network type and the mobile-data preference.
 */
package com.obnovo.hdwallpaper.coverslider.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.coverslider.R;
import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.coverslider.sliderTypes.BaseSliderView;
import com.obnovo.hdwallpaper.coverslider.system.CoverConst;
import com.obnovo.hdwallpaper.coverslider.system.CoverGetDialog;
import com.obnovo.hdwallpaper.coverslider.system.CoverUtils;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public class CoverGuideActivity extends Activity {

    private ViewPager viewPager;
    private CoverGuidePagerAdapter pagerAdapter;
    private Context context;
    /**
     * Index of the selected guide page; it starts at 0 and the page listener updates it.
     */
    private int currentPage = 0;
    private ImageView backgroundView;
    private ImageView indicatorView;
    private RelativeLayout grayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        // The shown flag is written only the first time, so later visits do not write it again.
        if (PreferencesManager.getInstance().isCoverIntroShown(context) == false) {
            PreferencesManager.getInstance().setCoverIntroShown(context, true);
        }

        AnalyticsManager.getInstance().sendScreenView(context, "CoverGuideActivity");

        Window window = getWindow();
		// Fullscreen hides the status bar, and the navigation bar is made translucent and, on
		// Lollipop and later, fully transparent.
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_cover_guide);

        indicatorView = findViewById(R.id.indicator);
        backgroundView = findViewById(R.id.guideBgIv);
        grayLayout = findViewById(R.id.guide_gray_layout);
        viewPager = findViewById(R.id.guide_view_pager);

        backgroundView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.back_flower));
        pagerAdapter = new CoverGuidePagerAdapter(getLayoutInflater());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {
                currentPage = pos;
                // Each of the four positions picks its own dot image; positions past 3 cannot
                // occur because getCount returns 4.
                if (currentPage == 0) {
                    indicatorView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cover_introguide_dot_1));
                } else if (currentPage == 1) {
                    indicatorView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cover_introguide_dot_2));
                } if (currentPage == 2) {
                    indicatorView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cover_introguide_dot_3));
                } if (currentPage == 3) {
                    indicatorView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cover_introguide_dot_4));
                }
                // The overlay is set to the transparent_dark_30 color on every selection,
                // including a return to page 0.
                grayLayout.setBackgroundColor(getResources().getColor(R.color.transparent_dark_30));
            }
        });

        // Opens on currentPage, which is still 0 at this point.
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds each of the four pages from one layout, switching title, images and button visibility
     * by position.
     */
    private class CoverGuidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public CoverGuidePagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            View view = inflater.inflate(R.layout.inc_cover_guide_info, null);
            TextView title = view.findViewById(R.id.title);
            ImageView start = view.findViewById(R.id.start);
            ImageView close = view.findViewById(R.id.close);
            final ImageView centerImageView = view.findViewById(R.id.center_image);
            final ImageView lastImageView = view.findViewById(R.id.last_image);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The density converts dp sizes to pixels; at density 2.0, page 0's image becomes 400
            // × 300 px.
            float scale = getResources().getDisplayMetrics().density;

            switch (position) {
                case 0:
                    title.setText(R.string.intro_guide_1);
                    close.setVisibility(View.INVISIBLE);
                    start.setVisibility(View.INVISIBLE);
                    lastImageView.setVisibility(View.GONE);

                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParams.width = (int) (200 * scale);
                    layoutParams.height = (int) (150 * scale);
                    // setMargins takes raw pixels, so this 30 px top margin is not scaled by
                    // density.
                    layoutParams.setMargins(0, 30, 0, 0);

                    centerImageView.setVisibility(View.VISIBLE);
                    centerImageView.setLayoutParams(layoutParams);
                    centerImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cover_intro_cover_text));
                    break;

                case 1:
                    title.setText(R.string.intro_guide_2);
                    close.setVisibility(View.INVISIBLE);
                    start.setVisibility(View.INVISIBLE);
                    lastImageView.setVisibility(View.GONE);

                    // Page 1 keeps the center image's layout parameters from the layout file.
                    centerImageView.setVisibility(View.VISIBLE);
                    centerImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cover_intro_guide_2));
                    break;

                case 2:
                    title.setText(R.string.intro_guide_3);
                    close.setVisibility(View.INVISIBLE);
                    start.setVisibility(View.INVISIBLE);
                    centerImageView.setVisibility(View.GONE);
                    lastImageView.setVisibility(View.VISIBLE);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            lastImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cover_intro_img_3));
                        }
                    });
                    break;

                case 3:
                    title.setText(R.string.intro_guide_4);
                    // getDimension returns pixels, so the size is set in pixel units to match.
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.guide_2_text_size));
                    title.setMaxLines(3);
                    close.setVisibility(View.VISIBLE);

                    // The start button is hidden when the cover is already in use, leaving only
                    // close.
                    if (PreferencesManager.getInstance().isUseCover(context)) {
                        start.setVisibility(View.INVISIBLE);
                    } else {
                        start.setVisibility(View.VISIBLE);
                    }

                    centerImageView.setVisibility(View.GONE);
                    lastImageView.setVisibility(View.VISIBLE);

                    // With an on-screen navigation bar, start is lifted 70 dp so the bar does not
                    // cover it.
                    if (BaseSliderView.hasNavigationBar(CoverGuideActivity.this)) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) start.getLayoutParams();
                        lp.bottomMargin = DisplayManager.getInstance().dpToPxInt(context, 70);
                        start.setLayoutParams(lp);
                    }

                    lastImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cover_intro_img_4));
                    break;

                default:
                    break;
            }

            // The listener is attached on every page, but start is visible only on page 3. Wi-Fi
            // downloads at once, and mobile data downloads only if its download is permitted,
            // otherwise asking through a dialog. Any other state shows a connection error. Unlike
            // retryDownload, stored covers are not cleared here.
            start.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY)) {
                        return;
                    }
                    // The enable event is sent before the network check, so taps that end in an
                    // error toast are counted too.
                    AnalyticsManager.getInstance().sendCoverEnable(context);
                    int networkType = CoverUtils.getNetworkType(context);

                    if (networkType == CoverConst.NETWORK_WIFI) {
                        CoverGetDialog.getInstance().startDownload(CoverGuideActivity.this, true);
                        CoverReceiver.scheduleCoverUpdate(context, true, false);
                    } else if (networkType == CoverConst.NETWORK_MOBILE) {
                        boolean isAllowedMobile = PreferencesManager.getInstance().isCoverPermitDataDownload(context);
                        if (isAllowedMobile) {
                            CoverGetDialog.getInstance().startDownload(CoverGuideActivity.this, true);
                            CoverReceiver.scheduleCoverUpdate(context, true, false);
                        } else {
                            CoverGetDialog.getInstance().showDownloadDialog(CoverGuideActivity.this);
                        }
                    } else {
                        ToastUtils.makeText(CoverGuideActivity.this, Toast.LENGTH_SHORT, R.string.cover_error_connection).show();
                    }

                }
            });
            CoverUtils.applyRippleEffect(start);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only finishes the guide; it does not change any cover preference.
                    finish();
                }
            });

            // The page must be added to the container and the same view returned, because
            // isViewFromObject matches pages by identity.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Must stay in step with the switch cases 0–3 and the four indicator dots.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
