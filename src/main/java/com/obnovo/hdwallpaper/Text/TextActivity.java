/*
 * Receives a picture through a SEND intent, lets the user write text over it on a compose page,
 * and offers save, share, wallpaper and vote actions on a second control page in a ViewPager. The
 * control page's buttons call downloadImage, shareImage and setAsWallpaper here, and each renders
 * the compose page to a JPEG through saveImage and reports the text length to analytics. onCreate
 * needs the write-storage permission and mounted external storage before it reads the intent; when
 * the permission is granted, the screen restarts with the same intent. A parallax transformer
 * shifts each page's background or zigzag child while pages scroll.
 */
package com.obnovo.hdwallpaper.Text;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.MediaScanner;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;

import java.io.File;

public class TextActivity extends AppCompatActivity {

    /**
     * Serves the two fragments held in the activity's fields instead of creating new ones, so the
     * compose page it shows is the one the save methods use.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        private PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return composeFragment;

                case 1:
                    return controlFragment;
            }
            // Reached only for positions other than 0 and 1, which the pager never asks for with a
            // count of 2.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is made again, the pager shows the restored pages instead of
            // asking getItem, so the saves and shares are pointed at the compose page on screen.
            Object page = super.instantiateItem(container, position);
            if (position == 0) {
                composeFragment = (TextComposePageFragment) page;
            }
            return page;
        }

        @Override
        public float getPageWidth(int position) {
            // The control page takes 0.9 of the pager width; the 0.1 and 0.9 constants in
            // ParallaxPagerTransformer are built around this ratio.
            if (position == 1) {
                return 0.9f;
            }
            return super.getPageWidth(position);
        }
    }

    /**
     * Both pages are created with the activity; composeFragment is replaced in instantiateItem
     * when the pager restores pages after recreation.
     */
    private TextComposePageFragment composeFragment = TextComposePageFragment.newInstance();
    private TextControlPageFragment controlFragment = TextControlPageFragment.newInstance();

    private ViewPager viewPager;
    /**
     * Non-null only while a share or wallpaper job is pending, until dismissProgressDialog clears
     * it.
     */
    private MaterialDialog progressDialog;

    private void trackEvent(String event) {
        AnalyticsManager.getInstance().sendScreenView(this, event);
    }

    /**
     * Can be called more than once; after the first call the field is null and later calls do
     * nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Selecting page 1 logs the control page opening and page 0 logs it closing; the listener is
     * added only at the end of onCreate, after every early return.
     */
    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                trackEvent("TextControlPageClose");
            } else if (position == 1) {
                trackEvent("TextControlPageOpen");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onBackPressed() {
        // On the compose page, back first moves to the control page; only back pressed on the
        // control page leaves the screen.
        if (viewPager.getCurrentItem() == 1) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Saves on the main thread at JPEG quality 100 and scans the file so media apps see it; the
     * event and text length are reported whether or not the save succeeded.
     */
    public void downloadImage() {
        File file = PathUtils.createOutputFile("jpg");
        if (composeFragment.saveImage(file, Bitmap.CompressFormat.JPEG, 100)) {
            MediaScanner.scanFile(this, file);
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, "Download complete").show();

        } else {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
        }
        trackEvent("TextDownload");
        int length = composeFragment.getText().length();
        AnalyticsManager.getInstance().reportTextLength(this, length);
    }

    public void shareImage() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.processing);
        builder.progress(true, 0);
        builder.cancelable(false);
        // The dialog cannot be cancelled, so it stays until the delayed job or onResume dismisses
        // it.
        progressDialog = builder.show();

        // The save runs on the main thread 100 ms later, which gives the dialog frames to appear
        // before the blocking render starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = PathUtils.createOutputFile("jpg");
                if (composeFragment.saveImage(file, Bitmap.CompressFormat.JPEG, 100)) {
                    MediaScanner.scanFile(TextActivity.this, file);
                    ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(TextActivity.this);
                    builder.setText(composeFragment.getText());
                    // From Android N on, handing a file URI to another app throws, so a
                    // FileProvider content URI is used there; older versions pass the file URI
                    // directly.
                    Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ?
                            Uri.fromFile(file) :
                            FileProvider.getUriForFile(TextActivity.this, "com.obnovo.hdwallpaper.fileprovider", file);
                    builder.setType("image/jpeg");
                    builder.setStream(uri);
                    builder.startChooser();
                    dismissProgressDialog();
                } else {
                    ToastUtils.makeText(TextActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                    dismissProgressDialog();
                }
            }
        }, 100);
        // Sent right away, before the delayed save has run, so it is counted even if the save
        // later fails.
        trackEvent("TextShare");
        int length = composeFragment.getText().length();
        AnalyticsManager.getInstance().reportTextLength(this, length);
    }

    /**
     * Same delayed-save pattern as shareImage, but the result goes to an ATTACH_DATA chooser; here
     * cancelable is set on the shown dialog rather than on the builder.
     */
    public void setAsWallpaper() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.processing);
        builder.progress(true, 0);
        progressDialog = builder.show();
        progressDialog.setCancelable(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = PathUtils.createOutputFile("jpg");
                if (composeFragment.saveImage(file, Bitmap.CompressFormat.JPEG, 100)) {
                    MediaScanner.scanFile(TextActivity.this, file);
                    // ATTACH_DATA with an image type lets the user pick an app that takes the
                    // picture, such as a wallpaper setter.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ?
                            Uri.fromFile(file) :
                            FileProvider.getUriForFile(TextActivity.this, "com.obnovo.hdwallpaper.fileprovider", file);
                    intent.setDataAndType(uri, "image/jpeg");
                    // Lets the receiving app read the content URI created for Android N and later.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Set as wallpaper"));
                    dismissProgressDialog();
                } else {
                    ToastUtils.makeText(TextActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                    dismissProgressDialog();
                }
            }
        }, 100);
        trackEvent("TextWallpaper");
        int length = composeFragment.getText().length();
        AnalyticsManager.getInstance().reportTextLength(this, length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, pager and adapter are set up before any early return, so the screen has its
        // pages even while the permission request is pending.
        setContentView(R.layout.activity_text);

        viewPager = findViewById(R.id.view_pager);

        ParallaxPagerTransformer pageTransformer = new ParallaxPagerTransformer();
        viewPager.setPageTransformer(false, pageTransformer);

        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));

        // A negative margin makes neighbouring pages overlap; on a screen where 8 dp is 24 px they
        // overlap by 24 px.
        int pageMargin = -DisplayManager.getInstance().dpToPxInt(this, 8.0f);
        viewPager.setPageMargin(pageMargin);

        // Returns here while the permission request is pending; the answer arrives in
        // onRequestPermissionsResult.
        if (!TextStaticUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 100)) {
            return;
        }

        if (!TextStaticUtils.checkExternalStorage(this)) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // Only an ACTION_SEND intent carrying extras gets past this check; any other launch shows
        // an error and closes.
        if (intent == null ||
                !Intent.ACTION_SEND.equals(intent.getAction()) ||
                intent.getExtras() == null) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
            finish();
            return;
        }

        // If EXTRA_STREAM is missing the URI is null, and the compose page then loads no
        // background image.
        Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);

        // Must come before the compose page's view is created, because the fragment reads the URI
        // in initViews.
        composeFragment.setImageUri(uri);
        ToastUtils.makeText(this, Toast.LENGTH_LONG, "Swipe the screen to save or share").show();
        trackEvent("TextStart");

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackEvent("TextFinish");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as after an interrupted request, is ignored and the screen stays as it
        // is.
        if (grantResults.length <= 0) {
            return;
        }

        // Only the first result is checked, since onCreate asks for exactly one permission.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            MaterialDialog.SingleButtonCallback openSettings = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // The screen closes first, then the app's system settings page opens so the
                    // permission can be granted there.
                    finish();

                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivity(intent);
                }
            };

            MaterialDialog.SingleButtonCallback close = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            };

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.customView(R.layout.fragment_permission_storage_retry, true);
            builder.negativeText("Settings");
            builder.onNegative(openSettings);
            builder.positiveText(R.string.ok);
            builder.onPositive(close);
            MaterialDialog dialog = builder.show();
            TextView description = dialog.getCustomView().findViewById(R.id.description);
            description.setText(R.string.need_write_storage_permission_ogqtext_description);
        } else {
            // onCreate stopped before reading the shared picture, so the screen starts again
            // with the same intent, now that the permission is there.
            startActivity(getIntent());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen, for example from the share chooser, clears any progress dialog
        // still showing.
        dismissProgressDialog();
    }

    /**
     * The child to move is cached in the page's tag: the compose page holds a background view and
     * the control page a zigzag view. If neither is found the tag stays null and the lookup
     * repeats on every call.
     */
    static class ParallaxPagerTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            View movingChild = (View) view.getTag();
            if (movingChild == null) {
                movingChild = view.findViewById(R.id.background);
                if (movingChild == null) {
                    movingChild = view.findViewById(R.id.zigzag);
                }
                view.setTag(movingChild);
            }
            // Only pages partly on screen, with position strictly between -1 and 1, are moved.
            if (movingChild != null && position > -1 && position < 1) {
                if (movingChild.getId() == R.id.background) {
                    // The background moves at half speed against the scroll: at position 0.5 with
                    // a width of 1000 px it shifts by -250 px.
                    movingChild.setTranslationX(-position * movingChild.getWidth() * 0.5f);
                } else {
                    // Maps position 0.1 to no shift and 1 to a full width: at position 0.55 with a
                    // width of 900 px, (0.55 - 0.1) / 0.9 = 0.5 gives 450 px.
                    movingChild.setTranslationX((position - 0.1f) / 0.9f * movingChild.getWidth());
                }
            }
        }
    }
}
