/*
 * Lists the artworks of one Gallery in a single-column RecyclerView and lets the user download an
 * artwork, set it as wallpaper, or open it in GalleryFragment. The gallery comes from the fragment
 * arguments, and the anonymous adapter reads its artwork list on each call. Download and
 * set-as-wallpaper first make sure storage write permission is held, showing rationale or settings
 * dialogs as needed, and then hand the work to action objects behind PreventDoubleTap. Finished
 * downloads come back through StatusCallback, and activity results come through a callback that
 * onViewCreated registers with ActivityResultManager and onDestroyView removes.
 */
package com.obnovo.hdwallpaper.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.GalleryDownloadAction;
import com.obnovo.hdwallpaper.action.GallerySetAsWallpaperAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.AttachCompleteFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryArtwork;
import com.obnovo.hdwallpaper.system.ActivityResultManager;

import java.io.File;

public class GallerySetAsWallpaperFragment extends Fragment
    implements DownloadDialogFragment.StatusCallback {

  private Gallery gallery;
  RecyclerView m_listView;
  private Unbinder unbinder;
  private GridLayoutManager layoutManager;
  private boolean rationaleShown;
  /**
   * The adapter reads the gallery field on every call, so it can exist before onCreate sets it. A
   * null gallery or a null or empty artwork list gives zero items and a null item.
   */
  private GalleryWallpaperAdapter adapter = new GalleryWallpaperAdapter() {
    @Override protected void download(int index) {
      downloadArtwork(index);
    }

    @Override protected void setAsWallpaper(int index) {
      GallerySetAsWallpaperFragment.this.setAsWallpaper(index);
    }

    @Override protected void showArtworks(int index) {
      openGallery(index);
    }

    @Override protected GalleryArtwork getItem(int position) {
      if (gallery == null
          || gallery.getArtworkList() == null
          || gallery.getArtworkList().isEmpty()) {
        return null;
      }
      return gallery.getArtworkList().get(position);
    }

    @Override public int getItemCount() {
      if (gallery == null
          || gallery.getArtworkList() == null
          || gallery.getArtworkList().isEmpty()) {
        return 0;
      }
      return gallery.getArtworkList().size();
    }
  };

  /**
   * Fragment recreation by the framework goes through this no-argument constructor. Callers should
   * use newInstance so the gallery argument is present.
   */
  @Deprecated
  public GallerySetAsWallpaperFragment() {
  }

  public static Fragment newInstance(Gallery gallery) {
    Bundle args = new Bundle();
    // "KEY_GALLERY" must match the key that onCreate reads back.
    args.putParcelable("KEY_GALLERY", gallery);

    Fragment fragment = new GallerySetAsWallpaperFragment();
    fragment.setArguments(args);
    BaseModel.attachNewKey(fragment);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the gallery stays null and the list is empty. Arguments that lack a
    // gallery fail fast here instead.
    if (getArguments() != null) {
      gallery = getArguments().getParcelable("KEY_GALLERY");
      if (gallery == null) {
        throw new IllegalArgumentException("gallery == null");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_gallery_set_as_wallpaper, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The unbinder is created in onViewCreated, so this assumes a view was created. Removing the
    // callback balances the addCallback in onViewCreated.
    unbinder.unbind();
    if (activityResultCallback != null) {
      ActivityResultManager.removeCallback(getContext(), activityResultCallback);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only grantResults[0] is read because requestPermission always asks for a single permission.
    // A grant does nothing more, so the user taps the action again. A denial with no rationale
    // left to show leads to the settings dialog, unless the rationale dialog was shown for this
    // request.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      // Granted: nothing more to do here.
    } else if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_DENIED
        && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
      if (!rationaleShown) {
        SingleButtonCallback openSettingsDialogCallback = new SingleButtonCallback() {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // A "package:" URI built from this app's name opens its own details screen in system
            // settings.
            final Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivity(intent);
            dialog.dismiss();
          }
        };
        SingleButtonCallback cancelDialogCallback = new SingleButtonCallback() {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        };
        // The negative button opens settings and the positive button only dismisses.
        new MaterialDialog.Builder(getContext()).customView(
            R.layout.fragment_permission_storage_retry, true)
            .negativeText(R.string.str_setting)
            .onNegative(openSettingsDialogCallback)
            .positiveText(R.string.ok)
            .onPositive(cancelDialogCallback)
            .show();
      }
    }
  }

  @Override public void onStart() {
    super.onStart();
    // Analytics failures are swallowed so they cannot break the screen start.
    try {
      String name = getClass().getSimpleName();
      AnalyticsManager.getInstance().sendScreenViewWithSuffix(getActivity(), name);
    } catch (Exception ignored) {
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding fills m_listView and must come before the adapter and layout manager are set on it.
    unbinder = ButterKnife.bind(this, view);
    setHasOptionsMenu(true);
    initToolbar();

    // A span count of 1 makes the grid a single vertical column.
    layoutManager = new GridLayoutManager(getActivity(), 1);
    new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
        DividerItemDecoration.VERTICAL);
    ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider);

    m_listView.setAdapter(adapter);
    m_listView.setLayoutManager(layoutManager);
    m_listView.addItemDecoration(itemDecoration);

    ActivityResultManager.addCallback(getContext(), activityResultCallback);
  }

  private void openGallery(int position) {
    // GalleryFragment receives position + 1, so tapping the first artwork (index 0) passes 1.
    Fragment f = GalleryFragment.newInstance(gallery.getId(), position + 1);
    AbsMainActivity.getTabStack(this).pushFragment(f);
  }

  public void setAsWallpaper(int index) {
    // While the permission is missing, requestPermission returns true and the action is dropped
    // rather than resumed after a grant.
    if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103)) {
      return;
    }
    if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_SET_AS_WALLPAPER)) {
      GallerySetAsWallpaperAction setAsAction = new GallerySetAsWallpaperAction();
      // Mode 1 is the value onDownloadSuccess checks to finish setting the wallpaper once the
      // download is done.
      setAsAction.setMode(1);
      setAsAction.execute(this, gallery, index);
    }
  }

  private void downloadArtwork(int index) {
    if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103)) {
      return;
    }
    if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_DOWNLOAD)) {
      GalleryDownloadAction downloadAction = new GalleryDownloadAction();
      // Mode 0 downloads are not followed up in onDownloadSuccess.
      downloadAction.setMode(0);
      downloadAction.execute(this, gallery, index);
    }
  }

  /**
   * Returns true when, on Android M or later, the permission is not granted and a request or
   * rationale dialog has been started. Returns false when the permission is granted or the device
   * is older than M, and the caller may then go on.
   */
  private boolean requestPermission(final String permission, final int requestCode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && ContextCompat.checkSelfPermission(getContext(), permission)
        != PackageManager.PERMISSION_GRANTED) {
      // A top-level fragment skips the rationale dialog and leaves rationaleShown unchanged.
      if (getParentFragment() == null) {
        requestPermissions(new String[] { permission }, requestCode);
        return true;
      }
      // In a nested fragment with a rationale to show, the system request waits until the user
      // taps OK. rationaleShown = true then keeps onRequestPermissionsResult from also showing the
      // settings dialog.
      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
        rationaleShown = true;
        final SingleButtonCallback dismissDialogCallback = new SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            requestPermissions(new String[] { permission }, requestCode);
          }
        };

        new MaterialDialog.Builder(getContext()).customView(
            R.layout.fragment_permission_storage, true)
            .positiveText(R.string.ok)
            .onPositive(dismissDialogCallback)
            .show();
      } else {
        // request permission
        rationaleShown = false;
        requestPermissions(new String[] { permission }, requestCode);
      }
      return true;
    }
    return false;
  }

  private void initToolbar() {

    int textColor = getResources().getColor(R.color.black);
    // The toolbar is looked up in the hosting activity, so that activity's layout must contain
    // R.id.toolbar.
    Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.gallery_set_as_wallpaper_title);
    toolbar.setTitleTextColor(textColor);
    toolbar.setBackgroundResource(R.drawable.actionbar_bg);
    toolbar.setNavigationIcon(R.drawable.ic_back);
    int elevation = DisplayManager.getInstance().dpToPxInt(getContext(), 4.0F);
    ViewCompat.setElevation(toolbar, elevation);
  }

  /**
   * Results are ignored while the fragment is invalid or not visible to the user, so only the
   * shown instance reacts. Every path returns false.
   */
  final ActivityResultManager.Callback activityResultCallback =
      new ActivityResultManager.Callback() {
        @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
          if (FragmentUtils.isInvalid(GallerySetAsWallpaperFragment.this)
              || !getUserVisibleHint()) {
            return false;
          }
          switch (requestCode) {
            // Only request code 106 with RESULT_OK pushes AttachCompleteFragment. Other codes and
            // results are ignored.
            case 106:
              if (resultCode != Activity.RESULT_OK) {
                return false;
              }
              Fragment attachCompleteFragment = AttachCompleteFragment.newInstance();
              AbsMainActivity.getTabStack(GallerySetAsWallpaperFragment.this)
                  .pushFragment(attachCompleteFragment);
              return false;
            default:
              return false;
          }
        }

        @Override public boolean onDestroy() {
          return false;
        }
      };

  @Override public void onDownloadSuccess(DownloadDialogFragment dialogFragment, String url,
      File destFile, Bundle data) {
    if (FragmentUtils.isInvalid(GallerySetAsWallpaperFragment.this)) {
      return;
    }
    // Index and gallery are read from the download's bundle, not from the fragment field. A fresh
    // action receives the downloaded file.
    int mode = data.getInt("KEY_MODE");
    if (mode == 1) {
      int index = data.getInt("KEY_INDEX");
      Gallery gallery = data.getParcelable("KEY_GALLERY");
      GallerySetAsWallpaperAction action = new GallerySetAsWallpaperAction();
      action.notifyDownloaded(this, gallery, index, destFile);
    }
  }

  /**
   * A cancelled download needs no follow-up here.
   */
  @Override public void onDownloadCancel(DownloadDialogFragment dialogFragment, String url,
      File destFile, Bundle data) {

  }
}
