package com.obnovo.hdwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.GlideApp;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;

import java.io.File;

/**
 * Shown once a wallpaper has been set outside the tab stack: type 1 a multi-wallpaper rotation,
 * type 3 a GIF live wallpaper. It shows the picture and offers to share it, to sign in, or to look
 * at it on the home screen.
 */
public final class AttachCompleteActivity extends AppCompatActivity {
    ImageView m_preview;
    Button m_share;
    Button m_login;

    private Unbinder unbinder;
    private int type;
    private String url;

    /**
     * url is a file path or a file URI of the picture; category is the label reported with the
     * completion. index is the picture's place in its set, which this screen does not need.
     */
    public static Intent createIntent(Context context, int type, String url, String category, int index) {
        Intent intent = new Intent(context, AttachCompleteActivity.class);
        intent.putExtra("KEY_TYPE", type);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_CATEGORY", category);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_complete);
        unbinder = ButterKnife.bind(this);

        type = getIntent().getIntExtra("KEY_TYPE", 0);
        url = getIntent().getStringExtra("KEY_URL");
        GlideApp.with(this).load(url).centerCrop().into(m_preview);
        m_login.setVisibility(UserManager.getInstance().isLoggedOut() ? View.VISIBLE : View.GONE);

        AnalyticsManager.getInstance().sendSetAsWallpaper(this, getIntent().getStringExtra("KEY_CATEGORY"));
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Shares the picture file through the app's FileProvider; a GIF goes out as a GIF.
     */
    public void onShare(View v) {
        AnalyticsManager.getInstance().sendCompleteShare(this);
        File file = new File(Uri.parse(url).getPath());
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
        builder.setType(type == 3 ? "image/gif" : "image/jpeg");
        builder.setStream(FileProvider.getUriForFile(this, "com.obnovo.hdwallpaper.fileprovider", file));
        builder.startChooser();
    }

    public void onLogin(View v) {
        startActivity(AuthActivity.createSignInIntent(this, 34));
        finish();
    }

    /**
     * Leaves for the home screen, where the new wallpaper shows.
     */
    public void onSetAsWallpaper(View v) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }
}
