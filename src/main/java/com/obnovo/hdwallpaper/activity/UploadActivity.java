package com.obnovo.hdwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.SimpleUploadFilterFragment;
import com.obnovo.hdwallpaper.fragment.SimpleUploadVideoWriteFragment;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

/**
 * Uploads the picture or video in EXTRA_STREAM, shared from another app or picked in the Upload
 * tab. A picture goes through the filter and crop screen and then the form, a video straight to
 * the form, and both end on the completion screen. Signed-out users sign in first and come back
 * here with the same stream.
 */
public class UploadActivity extends TabStackActivity {

    /**
     * The wepick theme an upload enters, if any.
     */
    public static final String KEY_PARENT_ID = "PARENT_ID";

    public static Intent createIntent(Context context, Uri uri, String mimeType, String parentId) {
        Intent intent = new Intent(context, UploadActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra("mimeType", mimeType);
        intent.putExtra(KEY_PARENT_ID, parentId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            finish();
            return;
        }
        // Action 36 is the upload sign-in; the sign-in screen reopens this one with the stream.
        if (UserManager.getInstance().isLoggedOut()) {
            startActivity(AuthActivity.createAttachmentIntent(this, uri, 36));
            finish();
            return;
        }
        // The application clears the flag at every start, so the guide shows once a run.
        if (!PreferencesManager.getInstance().isShowUploadLicenseGuide(this)) {
            PreferencesManager.getInstance().setShowUploadLicenseGuide(this, true);
            startActivity(new Intent(this, UploadLicenseGuideActivity.class));
        }
    }

    /**
     * The one tab is the first screen of the upload; the screens after it are pushed on top.
     */
    @Override
    public Fragment getTabFragment(int tabIndex) {
        Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        String parentId = getIntent().getStringExtra(KEY_PARENT_ID);
        String mimeType = getMimeType(uri);
        if (mimeType != null && mimeType.startsWith("video/")) {
            return SimpleUploadVideoWriteFragment.newInstance(uri, parentId);
        }
        return SimpleUploadFilterFragment.newInstance(uri, mimeType, parentId);
    }

    /**
     * The type a sharing app gives, else the one the Upload tab gives, else the one the content
     * provider tells.
     */
    private String getMimeType(Uri uri) {
        String mimeType = getIntent().getType();
        if (mimeType == null) {
            mimeType = getIntent().getStringExtra("mimeType");
        }
        if (mimeType == null) {
            mimeType = getContentResolver().getType(uri);
        }
        return mimeType;
    }

    @Override
    public int getContainerId() {
        return R.id.content;
    }

    @Override
    public void showFragment(Fragment fragment, boolean show) {
    }

    /**
     * Called at the first start, before any tab is selected.
     */
    @Override
    public void popToRoot() {
        getTabStackHelper().selectTab(0);
    }

    @Override
    public void onTabChanged(int oldTabIndex, int newTabIndex, Fragment tabFragment) {
    }
}
