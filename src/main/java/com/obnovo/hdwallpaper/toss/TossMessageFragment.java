/*
 * Lets the user write a message to go with a shared background. It shows a preview of the
 * background, the current user's name and avatar, and a text field with a length counter. The
 * background comes from the arguments set in newInstance, or from saved state after recreation;
 * the message is saved in onSaveInstanceState and put back into the field by populatePreview.
 * Views are bound in onViewCreated before populatePreview runs, and they are unbound in
 * onDestroyView. The completion menu item checks the text against the layout's counter maximum
 * and, if it fits, passes it to the hosting activity.
 */
package com.obnovo.hdwallpaper.toss;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.utils.KeyboardUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.system.GlideUtils;
import com.obnovo.hdwallpaper.view.SnowImageView;

public final class TossMessageFragment extends BaseActionBarFragment
{
    /**
     * The hosting activity, cast in onCreate; an activity that does not implement the interface
     * makes that cast throw ClassCastException.
     */
    private OnMessageWriteCompleteListener m_listener;
    /**
     * Holds the message text across recreation: it is written in onSaveInstanceState, read in
     * onCreate and copied into the field by populatePreview. It stays null on first creation.
     */
    private String m_message;
    private Background m_background;

    private Unbinder m_unbinder;
    /**
     * These package-private view fields are assigned by TossMessageFragment_ViewBinding on bind
     * and set back to null on unbind, so they are valid only between onViewCreated and
     * onDestroyView.
     */
    SnowImageView m_previewImage;
    View m_previewProgressView;
    ImageView m_imageProfile;
    TextView m_textName;
    EditText m_messageInputView;
    TextInputLayout m_messageLayout;

    /**
     * Receives the final text only after it passes checkMessageLength.
     */
    public interface OnMessageWriteCompleteListener
    {
        void onMessageWriteComplete(String message);
    }

    /**
     * Returns false, shows the error on the layout, focuses the field and shows a warning toast
     * when the text is longer than the counter maximum. For example, with a maximum of 100, 101
     * characters fail and exactly 100 pass.
     */
    private boolean checkMessageLength()
    {
        if (m_messageInputView.getText().toString().length() > m_messageLayout.getCounterMaxLength())
        {
            m_messageLayout.setError(getString(R.string.toss_message_too_long));
            m_messageInputView.requestFocus();
            ToastUtils.makeWarning(getContext(), Toast.LENGTH_SHORT,
                    R.string.toss_message_too_long).show();
            return false;
        }

        return true;
    }

    private void populatePreview()
    {
        // Returning here also skips the name, message and avatar block at the end of the method,
        // so those views stay unfilled when there is no preview.
        final Image image = m_background.getPreview();

        if (image == null) return;

       m_previewImage.setRatio(1.0);
       m_previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The GIF path is chosen from the full image's URL, which only needs to contain the
        // extension substring somewhere. The request itself always loads the preview image.
        if(m_background.getImage() != null &&
                m_background.getImage().getUrl() != null &&
                !m_background.getImage().getUrl().isEmpty() &&
                m_background.getImage().getUrl().contains(GifLiveWallpaperFileUtils.gifExtension))
        {
            RequestListener<GifDrawable> listener = new RequestListener<GifDrawable>() {
                @Override public boolean onLoadFailed(GlideException e, Object model,
                                                      Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override public boolean onResourceReady(GifDrawable resource, Object model,
                                                         Target<GifDrawable> target, DataSource dataSource,
                                                         boolean isFirstResource) {
                    // The progress view is hidden only on success, so it stays visible after a
                    // failure. Returning false lets Glide still deliver the resource to the
                    // target.
                    m_previewProgressView.setVisibility(View.GONE);
                    return false;
                }
            };

            GlideRequest<GifDrawable> request = GlideUtils.loadGifWithSize(this, image);
            // For GIFs, only the source data is cached on disk.
            request.diskCacheStrategy(DiskCacheStrategy.DATA);
            request.addListener(listener).into(m_previewImage);

        }
        else
        {
            RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
                @Override public boolean onLoadFailed(GlideException e, Object model,
                                                      Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override public boolean onResourceReady(Bitmap resource, Object model,
                                                         Target<Bitmap> target, DataSource dataSource,
                                                         boolean isFirstResource) {
                    m_previewProgressView.setVisibility(View.GONE);
                    return false;
                }
            };
            GlideRequest<Bitmap> request = GlideUtils.loadBitmap(this, image);
            // Decoding uses ARGB_8888, the disk cache keeps both source and transformed data, and
            // override decodes at the image's own width and height.
            request.format(DecodeFormat.PREFER_ARGB_8888);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.override(image.getWidth(), image.getHeight());
            request.addListener(listener).into(m_previewImage);
        }

        // Any exception in this block is swallowed, for example a NullPointerException from a null
        // user or avatar, and the views set before it remain as they are.
        try {
            User user = UserManager.getInstance().getUser();
            m_textName.setText(user.getName());
            // On first creation m_message is null, so nothing earlier typed is restored.
            m_messageInputView.setText(m_message);
            Glide.with(getContext())
                    .load(user.getAvatar().getUrl()).into(m_imageProfile);
        } catch (Exception e) { }
    }

    /**
     * The background is stored under KEY_BACKGROUND, the same key that onCreate reads and
     * onSaveInstanceState writes.
     */
    public static Fragment newInstance(Background background)
    {
        Fragment fragment = new TossMessageFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("KEY_BACKGROUND", background);
        fragment.setArguments(arguments);

        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    /**
     * Does nothing when the length check fails; the error that checkMessageLength showed stays in
     * place.
     */
    private void sendToss()
    {
        if (checkMessageLength())
        {
            m_listener.onMessageWriteComplete(m_messageInputView.getText().toString());
        }
    }

    /**
     * Tints the title, navigation icon and overflow icon black. It skips all of this when there is
     * no toolbar, or when the fragment is not added or not visible to the user.
     */
    private void updateToolbarThemeColor()
    {
        Toolbar toolbar = getToolbar();
        if (toolbar == null || !isAdded() || !getUserVisibleHint()) return;

        int color = getResources().getColor(R.color.black);

        // setAlphaComponent with 255 forces full opacity on the title color.
        toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, 255));
        toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (toolbar.getOverflowIcon() != null)
            toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // On recreation, both the message and the background come from saved state. Otherwise only
        // the background is read, from the arguments, and the message stays null.
        if (savedInstanceState != null)
        {
            m_message = savedInstanceState.getString("KEY_MESSAGE");
            m_background = savedInstanceState.getParcelable("KEY_BACKGROUND");
        }
        else
        {
            m_background = getArguments().getParcelable("KEY_BACKGROUND");
        }

        m_listener = (OnMessageWriteCompleteListener) getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().setTitle(getString(R.string.share_title)); // 혹시 TitleBar에 다른 텍스트가 찍혔더라도 클리어 해 버린다.

        // Clearing drops items added by the activity or other fragments, so only this fragment's
        // completion action shows.
        menu.clear();
        inflater.inflate(R.menu.fragment_toss_message, menu);
        // Runs after inflation so that the overflow icon belonging to the new menu gets tinted
        // too.
        updateToolbarThemeColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_toss_message, container, false);
    }

    @Override
    public void onDestroyView()
    {
        KeyboardUtils.hideKeyboard(getActivity());
        super.onDestroyView();

        // Unbinding sets the view fields to null and removes the text watcher; a second call
        // throws IllegalStateException.
        m_unbinder.unbind();
    }

    /**
     * Called from the binding's text watcher on every change to update the error live. Empty text
     * returns early, so an error shown before the field was cleared stays visible.
     */
    protected void onMessageTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        String message = text.toString();

        if (TextUtils.isEmpty(message)) return;

        if (message.length() > m_messageLayout.getCounterMaxLength())
        {
            m_messageLayout.setError(getString(R.string.toss_message_too_long));
        }
        else
        {
            m_messageLayout.setError(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the completion item is handled here; every other item goes to the superclass.
        switch (item.getItemId())
        {
            case R.id.action_toss_message_write_complete:
                KeyboardUtils.hideKeyboard(getActivity());
                sendToss();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Reads the current text from the field so that onCreate can restore it after recreation.
        m_message = m_messageInputView.getText().toString();
        outState.putString("KEY_MESSAGE", m_message);
        outState.putParcelable("KEY_BACKGROUND", m_background);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The screen name suffix is the class's simple name. Analytics exceptions are
            // swallowed so they cannot break onStart.
            String suffix = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), suffix);
        } catch (Exception e) { }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before populatePreview, which uses the bound views.
        m_unbinder = ButterKnife.bind(this, view);
        populatePreview();
    }
}
