/*
 * Shows the images of one media box from ImageWarehouse in a swipeable pager, and offers actions
 * on the current image: set it as wallpaper, share it, or open multi-wallpaper. newInstance puts
 * the box id and start index in the arguments. onCreate resolves the box and registers a storage
 * callback. onViewCreated builds the pager adapter, which reads the box's path list for each page.
 * The `position` field tracks the current page and is shared by the menu handlers, the page
 * listener and the refresh callback. A storage change empties the pager until a refresh rebuilds
 * the adapter. GIF paths load as animations and go to a live wallpaper service; other paths load
 * as bitmaps and go to an attach screen.
 */
package com.obnovo.hdwallpaper.imagewarehouse;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AttachActivity;
import com.obnovo.hdwallpaper.activity.TabStackActivity;
import com.obnovo.hdwallpaper.activity.UploadActivity;
import com.obnovo.hdwallpaper.ads.AdCenterCache;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallPaperService;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.gifwallpaper.GifPreviewActivity;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.multiwallpaper.MultiWallFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.ParallaxPagerTransformer;
import com.obnovo.hdwallpaper.view.ImageViewPager;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Overlays its toolbar on the images and fades it in or out when a loaded photo is tapped. As a
 * BackgroundPageFragment callback, its loadBackgrounds does nothing.
 */
public final class ImageDetailFragment extends BaseActionBarFragment implements BackgroundPageFragment.Callback {
    @BindView(R.id.view_pager)
    ImageViewPager m_pager;
    /**
     * Index into the box's path list for the page on screen. It starts from the argument, follows
     * page selection, and is clamped after a refresh.
     */
    private int position = 0;
    /**
     * Null when no box is found for the id. Most callers check for that before reading paths.
     */
    private MediaBox mediaBox = null;
    /**
     * True only after a tap has faded the toolbar in. Any page scroll resets it to false.
     */
    boolean toolbarVisible = false;
    /**
     * Gates onOptionsItemSelected. A failed load on any page clears it, including offscreen pages
     * the pager preloads, and so does a storage change. Only a refresh that yields at least one
     * page sets it again.
     */
    boolean itemsAvailable = true;
    @BindView(R.id.empty)
    TextView m_empty;
    @BindView(R.id.progress)
    LinearLayout m_progress;

    private Unbinder unbinder;
    /**
     * Kept as a field so onDestroy can remove the same instance that was added.
     */
    private ImageWarehouse.StorageCallback storageCallback = null;

    private void shareImage() {
        // The index must lie inside the path list. The path is a local file path.
        if (mediaBox != null && mediaBox.getPaths() != null && mediaBox.getPaths().size() > position) {
            // UploadActivity gets a SEND intent with a file Uri, plus a separate "mimeType" extra
            // rather than an intent type.
            Intent intent = new Intent(getContext(), UploadActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mediaBox.getPaths().get(position))));
            intent.putExtra("mimeType", "image/*");
            startActivity(intent);
        }
    }

    /**
     * Use with {@link #newInstance(Fragment, String, int)} instead.
     */
    @Deprecated
    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Free rotation applies only while this screen is alive. onDestroy sets portrait back.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // The box is looked up by the id written in newInstance. Later code treats a null result
        // as having no box.
        mediaBox = ImageWarehouse.getInstance().getBox(getArguments().getString("image_box_id"));
        position = getArguments().getInt("position");

        registerStorageCallback();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_image_detail, menu);
        try {
            // Boxes sorted by the "OGQ" key hide the upload action. All other boxes, including a
            // null box, show it.
            if (mediaBox != null && "OGQ".equals(mediaBox.getSortKey())) {
                menu.findItem(R.id.action_upload_photo).setVisible(false);
            } else {
                menu.findItem(R.id.action_upload_photo).setVisible(true);
            }

            // Paths containing the GIF extension hide multi-wallpaper. The same test runs in
            // onPageSelected and must stay in sync with this one. An index outside the path list
            // throws, and the catch only logs it.
            if (mediaBox.getPaths() != null && mediaBox.getPaths().get(position) != null && mediaBox.getPaths().get(position).contains(GifLiveWallpaperFileUtils.gifExtension)) {
                menu.findItem(R.id.action_multi_wallpaper).setVisible(false);
            } else {
                menu.findItem(R.id.action_multi_wallpaper).setVisible(true);
            }
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("ImageDetailFragment onCreateOptionsMenu()");
            FirebaseCrashLog.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the exact instance stored by registerStorageCallback, so no refresh reaches
        // this fragment after it is gone.
        ImageWarehouse.getInstance().removeCallback(storageCallback);

        // If the last tap did not leave the toolbar faded in, its alpha goes back to 1, so the
        // toolbar does not keep this screen's transparency.
        if (!toolbarVisible) {
            getToolbar().setAlpha(1);
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replaces the black background set in onInitActionBar with the primary colour before the
        // views are unbound.
        getToolbar().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        unbinder.unbind();
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        // With no box the toolbar keeps the base setup: no back icon and no black background.
        if (mediaBox == null)
            return;

        getToolbar().setTitle(null);
        getToolbar().setNavigationIcon(R.drawable.ic_back_white);
        getToolbar().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While images are unavailable, every item is consumed without acting, so no handler reads
        // a missing or stale path.
        if (!itemsAvailable)
            return true;
        switch (item.getItemId()) {
            case R.id.action_set_as_wallpaper:
                setAsWallpaper();
                return true;
            case R.id.action_upload_photo:
                shareImage();
                return true;
            case R.id.action_multi_wallpaper:
                openMultiWallpaper();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to visible child fragments, skipping those FragmentUtils
        // reports invalid, so only the page in view reacts.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (FragmentUtils.isInvalid(child))
                continue;
            if (child.getUserVisibleHint()) {
                child.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Analytics failures are swallowed so they cannot break onStart.
            String TAG = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), TAG);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        m_pager = view.findViewById(R.id.view_pager);

        // The transformer gets the id of the image view inside each page layout, the same id
        // instantiateItem looks up.
        final ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id.image_detail);
        m_pager.setPageTransformer(false, pt);

        setActionBarAlpha(120);

        final ImagePagerAdapter adapter = new ImagePagerAdapter(getLayoutInflater());
        m_pager.setAdapter(adapter);
        // Called after setAdapter, so the start index is checked against the adapter's count.
        m_pager.setCurrentItem(position);
        // Keeps up to three pages on each side alive, so instantiateItem, and with it image
        // loading, also runs for neighbours.
        m_pager.setOffscreenPageLimit(3);
        m_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll marks the toolbar hidden and reapplies the same alpha as
                // onViewCreated, so the next tap fades it in.
                toolbarVisible = false;
                setActionBarAlpha(120);
            }

            @Override
            public void onPageSelected(int selectedPosition) {
                // Stores the page index so the menu actions act on the image now on screen.
                position = selectedPosition;

                try {
                    if (mediaBox.getPaths() != null && mediaBox.getPaths().get(position) != null && mediaBox.getPaths().get(position).contains(GifLiveWallpaperFileUtils.gifExtension)) {
                        getToolbar().getMenu().findItem(R.id.action_multi_wallpaper).setVisible(false);
                    } else {
                        getToolbar().getMenu().findItem(R.id.action_multi_wallpaper).setVisible(true);
                    }
                } catch (Exception e) {
                    FirebaseCrashLog.logMessage("ImageDetailFragment Page Change m_currentPageIndex: " + position);
                    FirebaseCrashLog.logException(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reads the mediaBox field on every call rather than keeping its own list. When mediaBox is
     * replaced, a new adapter is needed to reset the page count, and onRefreshFinished supplies
     * one.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page layout itself. This works because instantiateItem returns that
            // layout as the page key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // With no box or no paths the pager shows zero pages.
            return mediaBox != null && mediaBox.getPaths() != null ? mediaBox.getPaths().size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand at the end of this
            // method.
            View imageLayout = inflater.inflate(R.layout.item_image_detail, null);
            final ImageView imageView = imageLayout.findViewById(R.id.image_detail);
            final ImageView invalidView = imageLayout.findViewById(R.id.image_invalid);
            final ProgressWheel progressWheel = imageLayout.findViewById(R.id.image_progress);
            String path = mediaBox.getPaths().get(position);
            // Same GIF test as the menu and wallpaper code, so a page shown as animated also gets
            // the live wallpaper path.
            if (path != null && !path.isEmpty() && path.contains(GifLiveWallpaperFileUtils.gifExtension)) {
                GlideRequest<GifDrawable> res = GlideApp.with(getContext()).asGif().load(mediaBox.getPaths().get(position));
                // SIZE_ORIGINAL loads the GIF at full size instead of the view's size, and DATA
                // caches the source data on disk.
                res.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                res.diskCacheStrategy(DiskCacheStrategy.DATA);

                res.addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // A failure hides the spinner, shows the invalid marker, and disables menu
                        // actions for the whole screen. Returning false leaves Glide's own failure
                        // handling in place.
                        itemsAvailable = false;
                        progressWheel.setVisibility(View.GONE);
                        invalidView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Zoom and tap handling are attached only once an image is ready. Taps on
                        // or outside the photo both toggle the toolbar.
                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                toggleToolbar();
                            }

                            public void onOutsidePhotoTap() {
                                toggleToolbar();
                            }
                        });

                        invalidView.setVisibility(View.GONE);
                        progressWheel.setVisibility(View.GONE);
                        // Returning false lets Glide set the image into the view with the fade-in
                        // transition.
                        return false;
                    }
                }).transition(GenericTransitionOptions.with(R.anim.abc_fade_in)).into(imageView);
            } else {
                // Non-GIF paths, including null or empty ones, load as a still bitmap with the
                // same listener behaviour.
                GlideRequest<Bitmap> res = GlideApp.with(getContext()).asBitmap().load(mediaBox.getPaths().get(position));
                res.addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        itemsAvailable = false;
                        progressWheel.setVisibility(View.GONE);
                        invalidView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                toggleToolbar();
                            }

                            public void onOutsidePhotoTap() {
                                toggleToolbar();
                            }
                        });

                        invalidView.setVisibility(View.GONE);
                        progressWheel.setVisibility(View.GONE);
                        return false;
                    }
                }).transition(GenericTransitionOptions.with(R.anim.abc_fade_in)).into(imageView);
            }

            // The layout must be added to the container and returned as the key so that
            // isViewFromObject and destroyItem match it.
            container.addView(imageLayout);
            return imageLayout;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only by identity, since each key is the page's root view.
            return view == object;
        }

    }

    private void setAsWallpaper() {
        try {
            String sortKey = mediaBox != null ? mediaBox.getSortKey() : null;
            if (TextUtils.isEmpty(sortKey))
                sortKey = "EMPTY";
            // Needs a non-empty path list. An index outside it makes get throw, and the outer
            // catch shows the unknown-error toast.
            if (mediaBox != null && mediaBox.getPaths() != null && mediaBox.getPaths().size() > 0) {
                if (mediaBox.getPaths() != null && mediaBox.getPaths().get(position) != null && mediaBox.getPaths().get(position).contains(GifLiveWallpaperFileUtils.gifExtension)) {
                    try {
                        // A failure to load ads is ignored so that setting the wallpaper still
                        // goes ahead.
                        AdCenterCache.getInstance().loadAds(getContext());
                    } catch (Exception e) {
                    }
                    WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
                    final ComponentName componentName = new ComponentName(getContext(), GifLiveWallPaperService.class);
                    // True only when the current wallpaper is a live wallpaper whose component is
                    // this app's GifLiveWallPaperService.
                    final boolean isSet = null != wallpaperInfo && null != wallpaperInfo.getComponent() && wallpaperInfo.getComponent().equals(componentName);
                    // The chosen path is saved in preferences before either branch, whether or not
                    // the service is already active.
                    PreferencesManager.getInstance().setGifSetAsWallpaperUrl(getContext(), mediaBox.getPaths().get(position));
                    if (!isSet) {
                        PreferencesManager.getInstance().setGifWallpaperSet(getContext(), true);
                        Intent intent = new Intent();
                        // On API 16 and up, the system is asked to show this service directly.
                        // Older versions open the general live wallpaper chooser.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            String PACKAGE_NAME = getContext().getPackageName();
                            String CLASS_NAME = GifLiveWallPaperService.class.getCanonicalName();
                            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                    new ComponentName(PACKAGE_NAME, CLASS_NAME));
                        } else {
                            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        }
                        startActivity(intent);
                    } else {
                        // With the service already active, the GIF preview screen opens for this
                        // path with the flag false.
                        GifPreviewActivity.startSetAsWallpaper(this, mediaBox.getPaths().get(position), false);
                    }
                } else {
                    // Still images go to AttachActivity with a file Uri, an image type, and the
                    // sort key as ATTACH_TYPE.
                    Intent intent = new Intent(getContext(), AttachActivity.class);
                    intent.setDataAndType(Uri.fromFile(new File(mediaBox.getPaths().get(position))), "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.putExtra("ATTACH_TYPE", sortKey.toUpperCase());
                    startActivity(intent);
                }
            } else {
                // Shown when there is no box or the box has no paths.
                ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.toast_wallpaper_failure, new Object[0]).show();
            }
        } catch (Exception e) {
            // Any exception in the steps above ends here with a generic error toast.
            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_unknown, new Object[0]).show();
        }
    }

    /**
     * Flips the flag and fades the toolbar to alpha 0 or 1 over 300 ms. A new animate() call takes
     * over from any fade still running, starting at the current alpha.
     */
    private void toggleToolbar() {
        if (toolbarVisible) {
            toolbarVisible = false;
            getToolbar().animate().alpha(0)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(300)
                    .start();
        } else {
            toolbarVisible = true;
            getToolbar().animate().alpha(1)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(300)
                    .start();
        }
    }

    @Override
    public void refreshActionBar(int top, int offsetFactor) {
        // Ignores both arguments and runs the base onInitActionBar, not this class's override, so
        // the back icon and black background are not reapplied here.
        super.onInitActionBar();
    }

    @Override
    protected boolean isOverlayActionBar() {
        return true;
    }

    /**
     * The box id and index go into the arguments that onCreate reads. The parent's BaseModel key
     * is attached to the new fragment.
     */
    public static Fragment newInstance(Fragment parent, String boxId, int position) {
        Fragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("image_box_id", boxId);
        args.putInt("position", position);
        fragment.setArguments(args);
        BaseModel.attachKey(fragment, BaseModel.getKey(parent));
        return fragment;
    }

    @Override
    public void loadBackgrounds(Response.Listener<Backgrounds> listener, Response.ErrorListener errorListener) {
    }

    private void openMultiWallpaper() {
        // A host that is not a TabStackActivity, or a null box, throws here, and the catch shows
        // the unknown-error toast.
        try {
            ((TabStackActivity) getActivity()).getTabStackHelper().pushFragment(MultiWallFragment.newInstance("ImageDetailFragment", mediaBox.getId(), position));
        } catch (Exception e) {
            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_unknown, new Object[0]).show();
        }
    }

    private void registerStorageCallback() {
        storageCallback = new ImageWarehouse.StorageCallback() {
            @Override
            public void onRefreshFinished() {
                // Does nothing once FragmentUtils reports this fragment invalid, since the code
                // below uses views and arguments.
                if (FragmentUtils.isInvalid(ImageDetailFragment.this))
                    return;

                // The box is fetched again by the same id from the arguments, because a refresh
                // may replace the object held for that id. The new adapter is built afterwards so
                // that it reads the new paths.
                mediaBox = ImageWarehouse.getInstance().getBox(getArguments().getString("image_box_id"));
                final ImagePagerAdapter adapter = new ImagePagerAdapter(getLayoutInflater());
                m_pager.setAdapter(adapter);
                if (adapter.getCount() > 0) {
                    m_empty.setVisibility(View.GONE);
                    // Clamps the index to the new list. With 5 paths, a saved index of 7 becomes
                    // 4, and 2 stays 2.
                    position = adapter.getCount() > position ? position : adapter.getCount() - 1;
                    m_pager.setCurrentItem(position);
                    itemsAvailable = true;
                } else {
                    m_empty.setVisibility(View.VISIBLE);
                    itemsAvailable = false;
                }
                // The spinner shown by onStorageChanged is hidden whether or not any pages came
                // back.
                m_progress.setVisibility(View.GONE);
            }

            @Override
            public void onStorageChanged() {
                if (FragmentUtils.isInvalid(ImageDetailFragment.this))
                    return;
                // Blocks menu actions, clears the pages and adapter, and shows the spinner until
                // onRefreshFinished builds a new adapter.
                itemsAvailable = false;
                m_pager.removeAllViews();
                m_pager.setAdapter(null);
                m_progress.setVisibility(View.VISIBLE);
            }
        };
        // Observation is started with the context before the callback is added to the warehouse.
        ImageWarehouse.getInstance().startObserving(getContext());
        ImageWarehouse.getInstance().addCallback(storageCallback);
    }
}
