/*
 * Shows a full-screen cover above the lock screen with a clock and a slider of stored cover
 * images. When no usable cover exists, it shows a single fallback image with a retry button
 * instead. onCreate sets the window flags, fills the clock and slides, then registers a receiver
 * that refreshes the clock on each time tick and rebuilds the slides when a redownload broadcast
 * arrives. onStop and onResume pair up through isStopped, so auto-cycle is restarted only after a
 * stop. Leaving through the home key, or swiping past either end of the slider, finishes the
 * activity, and the shared CoverReceiver.coverStatus is reset to STATUS_NONE on destroy and on a
 * finishing stop.
 */
package com.obnovo.hdwallpaper.coverslider.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.coverslider.R;
import com.obnovo.hdwallpaper.coverslider.SliderLayout;
import com.obnovo.hdwallpaper.coverslider.animations.DescriptionAnimation;
import com.obnovo.hdwallpaper.coverslider.data.CoverInfo;
import com.obnovo.hdwallpaper.coverslider.db.CoverDBUtil;
import com.obnovo.hdwallpaper.coverslider.kenburns.KenBurnsView;
import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.coverslider.sliderTypes.BaseSliderView;
import com.obnovo.hdwallpaper.coverslider.sliderTypes.OwnerSliderView;
import com.obnovo.hdwallpaper.coverslider.system.CoverConst;
import com.obnovo.hdwallpaper.coverslider.system.CoverFLManagerCompatUtils;
import com.obnovo.hdwallpaper.coverslider.system.CoverGetDialog;
import com.obnovo.hdwallpaper.coverslider.system.CoverUtils;
import com.obnovo.hdwallpaper.coverslider.tricks.ViewPagerEx;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class CoverActivity extends Activity {
	private SliderLayout sliderLayout;
	private Context mContext;
	private BroadcastReceiver mReceiver;
	private RobotoTextView timeTv, timeAmPmTv, dateTv;

	/**
	 * Index of the slide on screen. loadSlides sets it to a random start, and the page listener
	 * compares against it so that only real moves are counted.
	 */
	private int mCurrentPage = 0;
    private KenBurnsView mKenBurnsView;
    private LinearLayout redownloadLayout;
    private Button retryButton;
	/**
	 * Counts page selections that moved to a different page; loadSlides and onResume both zero it.
	 */
	private int pageChangedCount = 0;

    /**
     * Wall-clock milliseconds taken at the last resume. A value of 0 means no start is recorded,
     * so recordVisitTime does nothing until a resume has run.
     */
    private long startedTime = 0;

    /**
     * Set by onStop and cleared by onResume, so the next resume knows the auto-cycle was stopped
     * and must be restarted.
     */
    private boolean isStopped = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallow all key events while the cover is showing
		return false;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
		startedTime = 0;

		AnalyticsManager.getInstance().sendScreenView(mContext, "CoverActivity");

        // The window feature must be requested before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// These flags let the window appear over the keyguard, dismiss a non-secure keyguard, and
		// lay out under the system bars.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// A translucent status bar is used only on API 19–20; Lollipop and later get transparent
		// bar colors in the block below instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CoverUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_cover);

		mKenBurnsView = findViewById(R.id.lock_kenburnIv);
		sliderLayout = findViewById(R.id.slider);
		timeTv = findViewById(R.id.curTimeTv);
		timeAmPmTv = findViewById(R.id.curTimeAmPmTv);
		dateTv = findViewById(R.id.curDateTv);

        redownloadLayout = findViewById(R.id.cover_redownload_layout);
        // Stays hidden until showFallbackCover reveals it.
        redownloadLayout.setVisibility(View.GONE);
        retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Taps that come too soon after the previous allowed tap are ignored, so one press
				// cannot start two downloads.
				if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY)) {
					return;
				}
                retryDownload();
            }
        });

        // The clock views must already be bound before updateClock. The fallback image is hidden
        // before loadSlides so that showFallbackCover alone decides whether it appears.
        isStopped = false;
		updateClock();
		mKenBurnsView.setVisibility(View.GONE);
		loadSlides();

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// compareTo returning 0 means the action strings are equal.
				if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
					updateClock();
				} else if (intent.getAction().compareTo("com.obnovo.hdwallpaper.action.REDOWNLOAD_COVER_UPDATE") == 0) {
                    // Restores the slider and hides the fallback views before rebuilding. If the
                    // rebuild still finds no usable cover, showFallbackCover hides the slider
                    // again.
                    sliderLayout.setVisibility(View.VISIBLE);
                    mKenBurnsView.setVisibility(View.INVISIBLE);
                    redownloadLayout.setVisibility(View.INVISIBLE);
                    loadSlides();
                }
			}
		};
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		mIntentFilter.addAction("com.obnovo.hdwallpaper.action.REDOWNLOAD_COVER_UPDATE");
		// The time tick is only delivered to receivers registered at runtime; onDestroy
		// unregisters this one.
		registerReceiver(mReceiver, mIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CoverReceiver.coverStatus = CoverConst.STATUS_NONE;
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		System.gc();
	}

    @Override
    public void onResume() {
        super.onResume();
		// A resume that is already finishing skips restarting the timers and animations.
		if (isFinishing()) {
			return;
		}
		startedTime = System.currentTimeMillis();
		pageChangedCount = 0;

		updateClock();
		// On the first resume auto-cycle stays as loadSlides left it (off); it is restarted only
		// after an onStop has stopped it.
		if (isStopped) {
			if (sliderLayout != null) {
				sliderLayout.startAutoCycle();
			}
		}
        isStopped = false;

		// The image is visible only when the fallback is showing, so it is paused and resumed only
		// in that case.
		if (mKenBurnsView != null && mKenBurnsView.getVisibility() == View.VISIBLE) {
			mKenBurnsView.resume();
		}
    }

    @Override
    protected void onStop() {
        super.onStop();

		isStopped = true;

		if (mKenBurnsView != null && mKenBurnsView.getVisibility() == View.VISIBLE) {
			mKenBurnsView.pause();
		}
		if (sliderLayout != null) {
			sliderLayout.stopAutoCycle();
			sliderLayout.detachListeners();
		}

		// Visit time is recorded only when the cover status is failed.
		if (CoverReceiver.coverStatus == CoverConst.STATUS_FAILED){
			recordVisitTime();
		}
		if (isFinishing()) {
			CoverReceiver.coverStatus = CoverConst.STATUS_NONE;
		}
    }

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (!isFinishing()) {
			// Leaving through the home key, or a similar user action, finishes the cover instead
			// of keeping it in the background.
			closeActivity();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume and camera keys are reported as handled; every other key returns false.
		return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_CAMERA;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Builds the slider from stored covers. Any entry whose image or owner image file is empty or
	 * invalid is skipped, and loading stops once CoverConst.COVER_COUNT slides are added.
	 * With no usable cover, the fallback is shown and no page listener is added.
	 */
	private void loadSlides() {
		// Zeroed here because a rebuild from the redownload broadcast starts a fresh slide set.
		pageChangedCount = 0;
		int imageType = PreferencesManager.getInstance().getCoverImageType(mContext);
        ArrayList<CoverInfo> coverInfos = CoverDBUtil.getAllCoversSorted();
		int fileCount = 0;
        int itemCount = 0;

		if (coverInfos != null) {
			fileCount = coverInfos.size();
		}

		if (coverInfos != null && fileCount > 0) {
			sliderLayout.setImageType(0);

			boolean isDirty = false;
			// Declared outside the loop and set only in RECENT_SORT mode, so for any other sort
			// type every slide gets false.
			boolean isLiked = false;
			// In RECENT_SORT mode a dirty manager serves liked states from its cache. Otherwise
			// the cache is reset and each cover is queried and re-cached with putCache.
			if (imageType == CoverConst.RECENT_SORT) {
				isDirty = CoverFLManagerCompatUtils.getInstance().isDirty();
				if (!isDirty) {
					CoverFLManagerCompatUtils.getInstance().reset();
				}
			}

            for (int i = 0; i < fileCount; i++) {
                long coverId = coverInfos.get(i).getImgId();
                String coverTitle = coverInfos.get(i).getImgTitle();
                String coverImgUrl = coverInfos.get(i).getImgUrl();
                String coverLicenseType = coverInfos.get(i).getLicenseType();
                String coverLicenseLinkUrl = coverInfos.get(i).getLicenseLink();
                String coverOwnerImgUrl = coverInfos.get(i).getAvatarUrl();
				String coverOwnerName = coverInfos.get(i).getUserName();
                String coverOwnerLinkUrl = coverInfos.get(i).getUserHome();

                String imageFilePath = coverInfos.get(i).getImgFilePath();
                String avatarFilePath = coverInfos.get(i).getAvatarFilePath();

				// A cover is used only when both its image file and its owner avatar file exist
				// and are valid.
				if (TextUtils.isEmpty(imageFilePath) || !CoverUtils.isFileValid(imageFilePath) ||
						TextUtils.isEmpty(avatarFilePath) || !CoverUtils.isFileValid(avatarFilePath)) {
					continue;
				} else {
                    coverInfos.get(i).getImgFilePath();
				}

                if (imageType == CoverConst.RECENT_SORT) {
                    if (isDirty) {
                        isLiked = CoverFLManagerCompatUtils.getInstance().isLikedCached(coverId);
                    } else {
                        isLiked = CoverFLManagerCompatUtils.getInstance().isLiked(coverId);
                        CoverFLManagerCompatUtils.getInstance().putCache(coverId, isLiked, false);
                    }
                }

                BaseSliderView sliderView = new OwnerSliderView(mContext);
                sliderView.setTitle(coverTitle);
                sliderView.setUrl(coverOwnerLinkUrl);
                sliderView.setUserName(coverOwnerName);
                sliderView.setImageUrls(coverImgUrl, coverOwnerImgUrl, imageFilePath, avatarFilePath);
                sliderView.setPhotoIdAndLiked(coverId, isLiked);
                sliderView.setLicenseType(coverLicenseType);
                sliderView.setLicenseLinkUrl(coverLicenseLinkUrl);

                sliderView.setBundle(new Bundle());
                sliderView.getBundle().putString("extra", coverTitle);
                sliderLayout.addSlider(sliderView);
				itemCount++;
			    // Only accepted slides count toward the limit, so skipped rows let later rows fill
			    // the slots.
			    if (itemCount >= CoverConst.COVER_COUNT){
				    break;
                }
            }
			if (itemCount == 0) {
				showFallbackCover();
				return;
			}

        } else {
			showFallbackCover();
			return;
        }

		sliderLayout.setPresetTransformer(SliderLayout.Transformer.Parallax);
		sliderLayout.setAutoCycle(false);

        // The starting page comes from CoverUtils.randomIndex over 0 and itemCount, the number of
        // slides actually added.
        mCurrentPage = CoverUtils.randomIndex(0, itemCount);
		sliderLayout.setCurrentPosition(mCurrentPage);
		sliderLayout.setCustomAnimation(new DescriptionAnimation());
		sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Selecting the page already shown leaves the counter unchanged. resetAutoCycle
				// restarts the cycle timer after every selection.
				if (mCurrentPage != position) {
					pageChangedCount++;
				}
				mCurrentPage = position;
				sliderLayout.resetAutoCycle();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// A swipe past the first or last page hides the clock at once. The slider then
				// hides and the activity finishes after 600 ms on KitKat and later, or 500 ms
				// before.
				if (state == ViewPagerEx.SCROLL_STATE_PAST_FIRST || state == ViewPagerEx.SCROLL_STATE_PAST_LAST) {
					if (sliderLayout != null) {
						timeTv.setVisibility(View.INVISIBLE);
						dateTv.setVisibility(View.INVISIBLE);
						timeAmPmTv.setVisibility(View.INVISIBLE);
                        int delay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 600 : 500;
						// The Handler is created on the UI thread here, so the delayed close also
						// runs on it.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								sliderLayout.setVisibility(View.INVISIBLE);
								closeActivity();
							}
						}, delay);
					}
				}
			}
		});
	}

	/**
	 * 시계를 업데이트한다.
	 */
	private void updateClock() {
		SimpleDateFormat currentTimeFormat = null;
		Calendar calendar = Calendar.getInstance();

		boolean is24HourFormat = DateFormat.is24HourFormat(mContext);

		// In 24-hour mode the AM/PM label is hidden. In 12-hour mode "hh" gives 01–12, so 13:05
		// shows as "01:05" with the label "PM".
		if (is24HourFormat) {
			currentTimeFormat = new SimpleDateFormat("HH:mm");
			timeAmPmTv.setVisibility(View.GONE);
		} else {
			currentTimeFormat = new SimpleDateFormat("hh:mm");
			timeAmPmTv.setVisibility(View.VISIBLE);
			if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
				timeAmPmTv.setText("AM");
			} else {
				timeAmPmTv.setText("PM");
			}
		}

		String curTime = currentTimeFormat.format(calendar.getTime());
		timeTv.setText(curTime);

		// Locale.US keeps the weekday abbreviation in English whatever the device language is.
		// This string is also the key compared with the stored used-date below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy. MM. dd  E", Locale.US);
		String dateStr = sdf.format(calendar.getTime());
		dateTv.setText(dateStr);

		String prefUsedDate = PreferencesManager.getInstance().getCoverUsedDate(mContext);
		// The using-days counter goes up at most once per distinct date string, and only while a
		// network is available. When offline nothing is stored, so a later tick on the same day
		// can still count it.
		if(TextUtils.isEmpty(prefUsedDate) || (!TextUtils.isEmpty(prefUsedDate) && !dateStr.equals(prefUsedDate))) {
            if (CoverUtils.getNetworkType(mContext) > CoverConst.NETWORK_ERROR) {
                PreferencesManager.getInstance().setCoverUsedDate(mContext, dateStr);
                int usingDays = PreferencesManager.getInstance().getCoverUsingDays(mContext) + 1;
                PreferencesManager.getInstance().setCoverUsingDays(mContext, usingDays);
            }
		}
	}

    /**
     * Retries on Wi-Fi, or on mobile data when its download is permitted. Covers
     * already stored are cleared and the receiver state reset before the download starts; any
     * other state shows a connection error toast.
     */
    private void retryDownload() {
		boolean isAllowedMobile = PreferencesManager.getInstance().isCoverPermitDataDownload(mContext);

        int networkType = CoverUtils.getNetworkType(mContext);
        if (networkType == CoverConst.NETWORK_WIFI
				|| (isAllowedMobile && networkType == CoverConst.NETWORK_MOBILE)) {

            // Existing covers are cleared, and the receiver notified, only when the database holds
            // at least one cover.
            boolean isDBEmpty = CoverDBUtil.getCoverCount() > 0 ? false : true;
            if (!isDBEmpty) {
                CoverDBUtil.clearCovers();
				CoverReceiver.notifyCoversCleared(mContext);
            }

			// The cast holds because mContext is this activity.
			CoverGetDialog.getInstance().startDownload((Activity)mContext, true);
            CoverReceiver.scheduleCoverUpdate(mContext, true, false);

        } else {
            ToastUtils.makeText(mContext, Toast.LENGTH_SHORT, R.string.cover_error_connection).show();
        }
    }

	private void showFallbackCover() {
		// The slider is hidden even if no fallback bitmap loads. The retry layout is shown in
		// every case.
		sliderLayout.setVisibility(View.GONE);

		Bitmap oriBm = CoverUtils.loadBitmap(CoverUtils.getFallbackPath(mContext));
		if (oriBm != null) {
			mKenBurnsView.setImageBitmap(oriBm);
			mKenBurnsView.setVisibility(View.VISIBLE);
		}
		redownloadLayout.setVisibility(View.VISIBLE);
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Elapsed time since resume is bucketed into steps: up to 5 s counts whole seconds (3500 ms
	 * gives 3), up to 20 s counts 5-second steps (12000 ms gives 2), and beyond that 10-second
	 * steps (45000 ms gives 4).
	 */
	private void recordVisitTime() {
		long currentTime = System.currentTimeMillis();
		long restTime = currentTime - startedTime;

		// A negative difference from a clock change is ignored. Clearing startedTime allows one
		// record per resume.
		if (startedTime != 0 && restTime >= 0) {
			long timeStep;

			if (restTime <= 5 * 1000) {
				timeStep = restTime / 1000;
			} else if (restTime <= 20 * 1000) {
				timeStep = restTime / 1000 / 5;
			} else {
				timeStep = restTime / 1000 / 10;
			}
			startedTime = 0;
		}
	}
}
