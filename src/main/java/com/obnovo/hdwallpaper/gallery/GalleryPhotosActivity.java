/*
 * Lets the user browse albums, pick photos and hand the chosen file paths back to the caller.
 * onCreate reads the title and selection limit from the launching intent, binds the views and
 * finds the album and thumbnail fragments. Storage scanning through ImageWarehouse starts only
 * once write-storage permission is held, either at once or from the permission result. Album picks
 * reload the thumbnails, and a thumbnail tap opens a full-screen GalleryPhotosFragment. That
 * fragment calls back into the GalleryPhotoSelection methods here, which all share selectedPaths,
 * and the done menu item returns that list as the activity result.
 */
package com.obnovo.hdwallpaper.gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.imagewarehouse.ImageWarehouse;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;

import java.util.ArrayList;

public class GalleryPhotosActivity extends AppCompatActivity
    implements GalleryAlbumsFragment.OnAlbumSelectedListener,
    GalleryThumbnailsFragment.OnImageSelectedListener,
    GalleryPhotoSelection
{
  TextView m_titleView;
  Toolbar m_toolbar;
  TextView m_toolbarTitle;
  LinearLayout m_loadingGuide;

  private String title;
  private Unbinder binding;
  /**
   * Set when requestStoragePermission showed its own explanation dialog, so that
   * onRequestPermissionsResult offers the settings dialog only when no explanation came first.
   */
  private boolean rationaleShown = false;
  private boolean storageReady;
  private GalleryAlbumsFragment albumsFragment;
  private GalleryThumbnailsFragment thumbnailsFragment;
  /**
   * Upper bound for selectedPaths, read from KEY_SELECT_MAX_COUNT. isSelectionFull compares
   * against it, so with the default of 1 a single pick fills the selection.
   */
  private int maxSelectCount = 1;
  private int selectMode = 1;

  private ImageWarehouse.StorageCallback storageCallback = null;
  /**
   * Selected image paths in the order they were picked, shared by the selection methods and
   * returned by the done item. Entries are strings from MediaBox.getPaths, so a photo is matched
   * by its path, not by album or position.
   */
  protected ArrayList<String> selectedPaths = new ArrayList<String>();

  private void setupToolbar() {
    View.OnClickListener onCloseClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GalleryPhotosActivity.this.onBackPressed();
      }
    };
    int iconColor = getResources().getColor(R.color.black);

    // Alpha 255 makes the title colour fully opaque, whatever alpha the colour resource carries.
    m_toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(iconColor, 255));
    m_toolbar.setNavigationIcon(R.drawable.ic_close_black);
    m_toolbar.getNavigationIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
    m_toolbar.setNavigationOnClickListener(onCloseClickListener);

    // Set the menu icon color
    if(null != m_toolbar.getOverflowIcon()) {
      m_toolbar.getOverflowIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
    }
  }

  private void initImageWarehouse() {
    // The callback is kept in a field so that onDestroy can remove the same instance from the
    // shared ImageWarehouse.
    storageCallback = new ImageWarehouse.StorageCallback() {
      @Override
      public void onRefreshFinished() {
        // Warehouse callbacks can arrive after the activity has started finishing, so both return
        // early instead of touching views that are going away.
        if(ActivityUtils.isFinishing(GalleryPhotosActivity.this))    return;
        storageReady = true;
        m_loadingGuide.setVisibility(View.GONE);
      }

      @Override
      public void onStorageChanged() {
        if(ActivityUtils.isFinishing(GalleryPhotosActivity.this))    return;
      }
    };

    // Observing starts and the callback is registered before the refresh runs, so the callback is
    // already in place when the refresh reports back.
    ImageWarehouse.getInstance().startObserving(getApplicationContext());
    ImageWarehouse.getInstance().addCallback(storageCallback);
    ImageWarehouse.getInstance().refreshInBackground(this);
  }

  @Override
  public int getSelectionIndex(MediaBox box, int position) {
    return selectedPaths.indexOf(box.getPaths().get(position));
  }

  @Override
  public void onAlbumIdSelected(String albumId) {
    // Delegates to the thumbnails fragment, which loads the chosen album; its MediaBox is what
    // showPhotoPage later pages through.
    thumbnailsFragment.loadMedia(albumId);
  }

  @Override
  public boolean selectImage(MediaBox box, int position) {
    // Adds the path at position without checking the limit or duplicates; GalleryPhotosFragment
    // checks isSelectionFull and isSelected first. Any exception, such as one from an out-of-range
    // position, becomes false.
    try {
      selectedPaths.add(box.getPaths().get(position));
      return true;
    } catch(Exception e) {
      return false;
    }
  }

  @Override
  public boolean isSelectionFull() {
    // Uses >=, so with maxSelectCount 3 and three paths chosen the selection reports full. A limit
    // of 0 or less is always full.
    return selectedPaths.size() >= maxSelectCount;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Setup extra parameters.
    Intent extra = getIntent();
    // If the extras are missing, the activity keeps no title and a limit of 1.
    if(null != extra) {
      title = extra.getStringExtra("KEY_TITLE");
      selectMode = extra.getIntExtra("KEY_SELECT_MODE", 1);
      maxSelectCount = extra.getIntExtra("KEY_SELECT_MAX_COUNT", 1);
    }

    // Setup UI components.
    setContentView(R.layout.activity_gallery_photos);
    // Binding must follow setContentView because the views are looked up in the inflated layout,
    // and everything below uses the bound fields.
    binding = ButterKnife.bind(this);
    if(!TextUtils.isEmpty(title)) {
      m_titleView.setText(title);
    }
    // Both fragments are looked up in the layout just inflated. onAlbumIdSelected and
    // showPhotoPage rely on thumbnailsFragment being set.
    albumsFragment = (GalleryAlbumsFragment)getSupportFragmentManager().findFragmentById(R.id.albums);
    thumbnailsFragment = (GalleryThumbnailsFragment)getSupportFragmentManager().findFragmentById(R.id.thumbnails);

    // Initial ImageWarehouse if the permission is granted.
    if(!requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2019)) {
      // A false result means the permission is already held or is not requested at runtime.
      // Otherwise initialisation waits for onRequestPermissionsResult with request code 2019.
      initImageWarehouse();
    }

    // Setup Layout
    setSupportActionBar(m_toolbar);
    getSupportActionBar().setElevation(0f); // No action bar shadow.
    setupToolbar();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The toolbar title is set when the menu is created, and the menu supplies the done item
    // handled in onOptionsItemSelected.
    m_toolbarTitle.setText(R.string.gallery_photos_title);
    getMenuInflater().inflate(R.menu.gallery_photos, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unbinding nulls the bound view fields, and removing the callback means the warehouse no
    // longer holds one that points at this activity.
    binding.unbind();
    ImageWarehouse.getInstance().removeCallback(storageCallback);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case R.id.done:
        Intent result = new Intent();
        // Returns the paths in pick order. With nothing picked the list is empty, but the result
        // is still RESULT_OK.
        result.putStringArrayListExtra("KEY_SELECT_IMAGES", selectedPaths);
        setResult(RESULT_OK, result);
        finish();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // 2019 must match the code passed to requestStoragePermission in onCreate.
    if(requestCode == 2019) {
      // Permission has been granted.
      if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        initImageWarehouse();

        // Permission has been denied.
      } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
        /*
          Denied without a chance to ask again and no rationale shown in this request:
          offer the app settings. Otherwise close the gallery.
         */
        boolean isDeniedPermanently = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
        // Example: the user chose not to be asked again on the system prompt, and the explanation
        // dialog had not appeared first. Then shouldShowRequestPermissionRationale is false and
        // rationaleShown is false, so only this case shows the settings dialog; any other denial
        // ends the activity.
        if(isDeniedPermanently && !rationaleShown) {
          MaterialDialog.SingleButtonCallback onSettingTap = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              // Opens this app's system details page, where the permission can be granted by hand.
              Uri uri = Uri.fromParts("package", GalleryPhotosActivity.this.getPackageName(), null);
              Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
              startActivity(intent);

              dialog.dismiss();
            }
          };
          MaterialDialog.SingleButtonCallback onRetryTap = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              // Dismissing leaves the activity open without storage access, because
              // initImageWarehouse runs only from a granted result.
              dialog.dismiss();
            }
          };
          String rationale = getString(R.string.need_write_storage_permission);
          String setting = getString(R.string.setting_write_storage_permission);
          String message = rationale + " " + setting;

          // Show material dialog.
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder.title(R.string.app_name);
          builder.content(message);
          builder.negativeText(R.string.str_setting);
          builder.onNegative(onSettingTap);
          builder.positiveText(R.string.ok);
          builder.onPositive(onRetryTap);
          builder.show();

        } else {
          finish();
        }
      }
    }
  }

  @Override
  public void onImageSelected(int position) {
    showPhotoPage(position);
  }

  @Override
  public boolean isSelected(MediaBox box, int position) {
    // Membership is by path, so the same photo reached from another album still shows as selected.
    return selectedPaths.contains(box.getPaths().get(position));
  }

  @Override
  public boolean deselectImage(MediaBox box, int position) {
    try {
      // Removes the first equal path. The result is true even if the path was not selected, and
      // false only when an exception is thrown, for example for an out-of-range position.
      selectedPaths.remove(box.getPaths().get(position));
      return true;
    } catch(Exception e) {
      return false;
    }
  }

  @Override
  public int getMaxSelectCount() {
    return maxSelectCount;
  }

  /**
   * Returns true when a request is under way, that is on Android 6.0 or later without the
   * permission granted, either directly or after the explanation dialog. Returns false when
   * nothing needs asking. The answer arrives in onRequestPermissionsResult with the given
   * requestCode.
   */
  private boolean requestStoragePermission(final String permission, final int requestCode) {
    // Runtime Permission for Android 6.0
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
    {
      if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
        // Recorded so that a denial after this dialog closes the gallery instead of offering
        // settings.
        rationaleShown = true;

        MaterialDialog.SingleButtonCallback retryCallback = new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();

            // The repeated version check guards requestPermissions, which exists only from API 23.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              requestPermissions(new String[]{permission}, requestCode);
            }
          }
        };
        String message = getString(R.string.need_write_storage_permission);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.app_name);
        builder.content(message);
        builder.positiveText(R.string.ok);
        builder.onPositive(retryCallback);
        builder.show();

      } else {
        rationaleShown = false;
        requestPermissions(new String[]{ permission }, requestCode);
      }

      return true;
    }

    return false;
  }

  public void showPhotoPage(int position) {
    // The page fragment gets the thumbnails' current MediaBox and the tapped position. It is added
    // over R.id.content on the back stack, so Back removes it and returns to the thumbnails.
    MediaBox box = thumbnailsFragment.getMediaBox();
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.add(R.id.content, GalleryPhotosFragment.newInstance(box, position));
    ft.addToBackStack(null);
    ft.commit();
  }
}
