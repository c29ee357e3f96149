package com.obnovo.hdwallpaper.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.AsyncProcess;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.filter.FilterManager;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.AttachHelper;
import com.obnovo.hdwallpaper.view.CropView;
import com.obnovo.hdwallpaper.view.DeviceView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.List;

/**
 * The set-as-wallpaper editor for the picture file in the intent's data. Its tabs choose how the
 * picture becomes the wallpaper: scrollable (a crop wider than the screen, which scrolls with the
 * home screens), fixed (placed in a frame of the display's shape) or handed to another app. A
 * FilterManager filter can be applied first. AttachHelper sets the wallpaper and ends the activity
 * with RESULT_OK. The tab and the option last chosen are kept in the preferences.
 */
public final class AttachActivity extends AppCompatActivity {
    private static final int TAB_SCROLLABLE = 0;
    private static final int TAB_FIXED = 1;
    private static final int TAB_ANOTHER_APPS = 2;

    Toolbar m_toolbar;
    ImageView m_imageView;
    ProgressWheel m_progressImage;
    CropView m_cropView;
    DeviceView m_deviceView;
    TextView m_filterName;
    FloatingActionButton m_buttonFilter;
    FrameLayout m_frameFilter;
    ProgressWheel m_progressFilter;
    HorizontalScrollView m_scrollFilters;
    LinearLayout m_layoutFilters;
    TabLayout m_tabLayout;
    ViewPager m_viewPager;
    View m_modeScrollableView;
    View m_modeFixedView;
    View m_modeAnotherAppsView;
    TextView m_scrollableStandardView;
    TextView m_scrollableEntireView;
    TextView m_scrollableFreeView;
    TextView m_fixedFitView;
    TextView m_fixedEntireView;
    TextView m_fixedFreeView;
    LinearLayout m_anotherAppsAttachView;

    private Unbinder unbinder;
    private File file;
    /**
     * The picture as shown, decoded to the display's height; the filters work on it.
     */
    private Bitmap bitmap;
    /**
     * -1 while no filter is chosen; AttachHelper then sets the picture unfiltered.
     */
    private int filterIndex = -1;
    private boolean filtersRequested;
    private int tabIndex;
    private int subIndex;

    /**
     * The three mode rows are the pager's pages; they stay in the layout, so nothing is destroyed.
     */
    private final PagerAdapter modeAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return position == TAB_SCROLLABLE ? m_modeScrollableView : position == TAB_FIXED ? m_modeFixedView : m_modeAnotherAppsView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.attach_modes)[position];
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(m_toolbar);
        m_toolbar.setNavigationIcon(R.drawable.ic_back);
        m_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        file = new File(getIntent().getData().getPath());
        AnalyticsManager.getInstance().sendPageSetAsWallpaper(this, getIntent().getStringExtra("ATTACH_TYPE"));

        m_viewPager.setOffscreenPageLimit(2);
        m_viewPager.setAdapter(modeAdapter);
        m_tabLayout.setupWithViewPager(m_viewPager);
        m_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectMode(position, subIndex);
            }
        });
        tabIndex = PreferencesManager.getInstance().getAttachTabIndex(this);
        subIndex = PreferencesManager.getInstance().getAttachTabSubIndex(this);
        m_viewPager.setCurrentItem(tabIndex, false);
        selectMode(tabIndex, subIndex);
        loadAnotherApps();
        loadImage();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_attach, menu);
        // Other apps set the picture themselves, so there is nothing to apply here.
        menu.findItem(R.id.action_apply).setVisible(tabIndex != TAB_ANOTHER_APPS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_apply) {
            // Nothing to set before the picture is shown and measured.
            if (bitmap == null) {
                return true;
            }
            if (tabIndex == TAB_SCROLLABLE) {
                AttachHelper.setCropWallpaper(this, file, filterIndex, m_cropView);
            } else {
                AttachHelper.setDeviceWallpaper(this, file, filterIndex, m_deviceView);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickVisibleFilter() {
        boolean show = m_frameFilter.getVisibility() != View.VISIBLE;
        m_frameFilter.setVisibility(show ? View.VISIBLE : View.GONE);
        // The previews are made once, the first time the row opens.
        if (show && bitmap != null && !filtersRequested) {
            filtersRequested = true;
            loadFilters();
        }
    }

    /**
     * Standard is a crop two screens wide, entire keeps the whole picture, free lets every edge
     * move.
     */
    public void onScrollableButtons(View view) {
        selectMode(TAB_SCROLLABLE, view == m_scrollableStandardView ? 0 : view == m_scrollableEntireView ? 1 : 2);
    }

    /**
     * Fit fills the frame, entire shows the whole picture inside it, free lets it be moved and
     * zoomed.
     */
    public void onFixedFit(View view) {
        selectMode(TAB_FIXED, view == m_fixedFitView ? 0 : view == m_fixedEntireView ? 1 : 2);
    }

    private void selectMode(int tab, int sub) {
        tabIndex = tab;
        subIndex = sub;
        PreferencesManager.getInstance().setAttachTabIndex(this, tab);
        PreferencesManager.getInstance().setAttachTabSubIndex(this, sub);

        m_scrollableStandardView.setSelected(sub == 0);
        m_scrollableEntireView.setSelected(sub == 1);
        m_scrollableFreeView.setSelected(sub == 2);
        m_fixedFitView.setSelected(sub == 0);
        m_fixedEntireView.setSelected(sub == 1);
        m_fixedFreeView.setSelected(sub == 2);

        m_cropView.setVisibility(tab == TAB_SCROLLABLE ? View.VISIBLE : View.GONE);
        m_deviceView.setVisibility(tab == TAB_FIXED ? View.VISIBLE : View.GONE);
        m_buttonFilter.setVisibility(tab == TAB_ANOTHER_APPS ? View.GONE : View.VISIBLE);
        invalidateOptionsMenu();

        if (tab == TAB_SCROLLABLE) {
            Point size = DisplayManager.getInstance().getRealSize(this);
            m_cropView.setFreeMode(sub == 2);
            // A ratio of 0 makes the crop take the picture's own ratio.
            m_cropView.setCropRatio(sub == 0 ? 2f * size.x / size.y : 0);
            if (bitmap != null) {
                // The device view may have left its matrix on the image; the crop measures the
                // picture fitted anew.
                m_imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                m_cropView.resetImageView(m_imageView);
            }
        } else if (tab == TAB_FIXED) {
            m_deviceView.setZoomable(sub == 2);
            m_deviceView.setScaleType(sub == 0 ? ImageView.ScaleType.CENTER_CROP : sub == 1 ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.MATRIX);
            if (bitmap != null) {
                m_deviceView.resetImageView(m_imageView);
            }
        }
    }

    private void loadImage() {
        m_progressImage.setVisibility(View.VISIBLE);
        new AsyncProcess<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Point size = DisplayManager.getInstance().getRealSize(AttachActivity.this);
                return BitmapUtils.decodeFile(file, Bitmap.Config.ARGB_8888, -1, size.y);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                if (ActivityUtils.isFinishing(AttachActivity.this)) return;
                m_progressImage.setVisibility(View.GONE);
                if (result == null) {
                    ToastUtils.makeText(AttachActivity.this, Toast.LENGTH_SHORT, R.string.toast_wallpaper_failure).show();
                    finish();
                    return;
                }
                bitmap = result;
                m_imageView.setImageBitmap(bitmap);
                selectMode(tabIndex, subIndex);
            }
        }.execute();
    }

    /**
     * One preview per filter, in FilterManager's order, so a preview's place is its filter index.
     * The previews arrive on a worker thread; a null one means the filters stop there.
     */
    private void loadFilters() {
        m_progressFilter.setVisibility(View.VISIBLE);
        FilterManager.getInstance().applyAllFilters(this, bitmap, new FilterManager.OnResizeBitmapsCallback() {
            @Override
            public void onResize(final Bitmap preview) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isFinishing(AttachActivity.this)) return;
                        m_progressFilter.setVisibility(View.GONE);
                        if (preview != null) {
                            addFilterPreview(preview);
                        }
                    }
                });
            }
        });
    }

    private void addFilterPreview(Bitmap preview) {
        final int index = m_layoutFilters.getChildCount();
        ImageView view = new ImageView(this);
        int size = DisplayManager.getInstance().dpToPxInt(this, 64);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = DisplayManager.getInstance().dpToPxInt(this, 4);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(preview);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter(index);
            }
        });
        m_layoutFilters.addView(view);
    }

    /**
     * Shows the picture with the filter; the filter is kept for setting only once it has worked.
     */
    private void selectFilter(final int index) {
        m_progressImage.setVisibility(View.VISIBLE);
        FilterManager.getInstance().applyFilterAsync(this, bitmap, index, new FilterManager.OnBitmapCallback() {
            @Override
            public void onBitmap(Bitmap result) {
                if (ActivityUtils.isFinishing(AttachActivity.this)) return;
                m_progressImage.setVisibility(View.GONE);
                if (result == null) {
                    ToastUtils.makeText(AttachActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                    return;
                }
                filterIndex = index;
                m_filterName.setText(FilterManager.getInstance().getFilterName(index));
                m_imageView.setImageBitmap(result);
                AnalyticsManager.getInstance().reportImageFilter(AttachActivity.this, index);
            }
        });
    }

    /**
     * Apps that take a picture through ACTION_ATTACH_DATA, such as contacts or other wallpaper
     * setters; choosing one hands the picture over and ends here.
     */
    private void loadAnotherApps() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
        attach.setDataAndType(Uri.fromFile(file), "image/*");
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(attach, PackageManager.MATCH_DEFAULT_ONLY);
        int padding = DisplayManager.getInstance().dpToPxInt(this, 8);
        for (final ResolveInfo app : apps) {
            if (app.activityInfo.packageName.equals(getPackageName())) continue;
            TextView view = new TextView(this);
            view.setPadding(padding, 0, padding, 0);
            view.setText(app.loadLabel(packageManager));
            view.setCompoundDrawablesWithIntrinsicBounds(null, app.loadIcon(packageManager), null, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(FileProvider.getUriForFile(AttachActivity.this, "com.obnovo.hdwallpaper.fileprovider", file), "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                    startActivity(intent);
                    finish();
                }
            });
            m_anotherAppsAttachView.addView(view);
        }
    }
}
