/*
 * Shows a GIF full screen and, when opened through startSetAsWallpaper, offers a button that saves
 * it as the GIF wallpaper. Both static starters put the URL and two boolean flags into the intent.
 * onCreate binds the views, reads the flags, shows or hides the button, then loads the GIF and
 * sizes its view to the screen. Clicks reach onPreview and onSetAsLiveWallpaper through the
 * ButterKnife binding, and onDestroy recycles the drawable and unbinds. The activity finishes on
 * back, on stop and after either click.
 */
package com.obnovo.hdwallpaper.gifwallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AttachCompleteActivity;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public final class GifPreviewActivity extends AppCompatActivity
{
    ImageView m_gifplayer;
    GifImageView m_gifView;
    RelativeLayout m_layoutCover;
    ImageView m_preview;
    TextView m_setAsLiveWallpaper;

    private Unbinder unbinder;

    private boolean tossWallpaper = false;
    private Uri contentUri = null;
    private boolean setAsGifWallpaper = false;

    /**
     * Viewer-only mode: KEY_IS_SET_AS_GIF_WALLPAPER is false, so updateViews hides the set-as
     * button.
     */
    public static void startPreview(Fragment fragment, String mediaUrl) {
        Intent intent = new Intent(fragment.getContext(), GifPreviewActivity.class);
        intent.putExtra("KEY_CONTENT_URL", mediaUrl);
        intent.putExtra("KEY_IS_SET_AS_GIF_WALLPAPER", false);
        intent.putExtra("KEY_TOSS_WALLPAPER", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }

    private void updateViews() {
        m_preview.setVisibility(View.VISIBLE);
        // The set-as button shows only when the intent asked for set-as mode.
        m_setAsLiveWallpaper.setVisibility(setAsGifWallpaper ? View.VISIBLE : View.GONE);
    }

    public void onPreview() {
        finish();
    }

    public void onSetAsLiveWallpaper() {
        // setGifWallpaper does its writes in the background, so they may not have run when the
        // next screen starts. Without tossing, the completion screen opens; with tossing, only a
        // toast appears.
        GifLiveWallpaperFileUtils.setGifWallpaper(this, contentUri.toString(), tossWallpaper);
        if (!tossWallpaper) {
            startActivity(AttachCompleteActivity.createIntent(this, 3, contentUri.toString(), "GIF", 0));
        } else {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.attach_complete_text_2, new Object[0]).show();
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStop() {
        // Finishing here means that leaving the screen for another app closes it instead of
        // keeping it in the back stack.
        super.onStop();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_preview);
        this.unbinder = ButterKnife.bind(this);

        // If the extra is missing, Uri.parse gets null and throws before the try block below, so
        // every starter must supply a URL.
        contentUri = Uri.parse(getIntent().getStringExtra("KEY_CONTENT_URL"));
        tossWallpaper = getIntent().getBooleanExtra("KEY_TOSS_WALLPAPER", false);
        setAsGifWallpaper = getIntent().getBooleanExtra("KEY_IS_SET_AS_GIF_WALLPAPER", false);
        updateViews();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        m_layoutCover.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        Uri uri = !contentUri.toString().contains("file://") ? Uri.parse("file://" + contentUri.toString()) : Uri.parse(contentUri.toString());
        // A failed load or sizing ends onCreate without a message. The set-as button is hidden and
        // the cover set above stays as it is.
        try {
            GifDrawable drawable = new GifDrawable(getContentResolver(), uri);
            drawable.seekToFrame(0);
            m_gifView.setTag(drawable);
            m_gifView.setImageDrawable(drawable);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            // If no display is returned, the metrics stay 0, so both branches compute a 0x0 box
            // for the view.
            if (defaultDisplay != null) {
                defaultDisplay.getMetrics(displayMetrics);
            }

            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Landscape or square GIFs are scaled to the screen width. A 600x300 GIF on 1080x1920
            // gives a scale of 1.8 and a 1080x540 box. The clamps cut a dimension to the screen
            // without recomputing the other one.
            if (intrinsicWidth >= intrinsicHeight) {
                float f1 = 1.0f * width / intrinsicWidth;
                int calcHeight = (int) (f1 * intrinsicHeight);
                int calcWidth = (int) (f1 * intrinsicWidth);
                if (calcHeight > height) {
                    calcHeight = height;
                }

                if (calcWidth > width) {
                    calcWidth = width;
                }

                // New params replace the layout's own and add vertical centering, while the
                // portrait branch edits the existing params in place.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.height = calcHeight;
                layoutParams.width = calcWidth;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                m_gifView.setLayoutParams(layoutParams);
                m_gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                // Portrait GIFs are scaled to the screen height. A 300x600 GIF on 1080x1920 gives
                // a scale of 3.2 and a 960x1920 box. A box wider than the screen is scaled down
                // to the screen width, keeping the aspect ratio.
                float f3 = 1.0f * height / intrinsicHeight;
                int calcHeight = (int) (f3 * intrinsicHeight);
                int calcWidth = (int) (f3 * intrinsicWidth);
                // f3 already makes calcHeight equal to the screen height up to rounding, so this
                // clamp only guards against that rounding.
                if (calcHeight > height) {
                    calcHeight = height;
                }

                if (calcWidth > width) {
                    calcHeight = (int) (1.0f * width / intrinsicWidth * intrinsicHeight);
                    calcWidth = width;
                }

                m_gifView.getLayoutParams().height = calcHeight;
                m_gifView.getLayoutParams().width = calcWidth;
            }

            // This runs after either branch, so FIT_XY replaces the FIT_CENTER set above and
            // stretches the drawable to the box, whose size was derived from the GIF's own ratio.
            m_gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception ex) {
            m_setAsLiveWallpaper.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_gifView != null) {
            GifDrawable gifDrawable = (GifDrawable) m_gifView.getDrawable();
            if (gifDrawable != null) {
                gifDrawable.recycle();  // let the GIF drawable clean up before the view is dropped
            }
            m_gifView = null;
        }
        // unbind sets m_gifView and the other bound views to null.
        unbinder.unbind();
    }

    /**
     * Set-as mode shows the button. tossWallpaper is passed on to onSetAsLiveWallpaper, which uses
     * it to choose between the toast and the completion screen.
     */
    public static void startSetAsWallpaper(Fragment fragment, String mediaUrl, boolean tossWallpaper) {
        Intent intent = new Intent(fragment.getContext(), GifPreviewActivity.class);
        intent.putExtra("KEY_CONTENT_URL", mediaUrl);
        intent.putExtra("KEY_IS_SET_AS_GIF_WALLPAPER", true);
        intent.putExtra("KEY_TOSS_WALLPAPER", tossWallpaper);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }
}
