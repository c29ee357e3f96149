/*
 * Shows one toss opened from a URI and lets the user reply to it or set its background as
 * wallpaper. onCreate reads the URI from the arguments and calls fetchToss, which records the
 * "from" source and loads the toss over Volley. On success the toss is stored in a field and
 * bindToss fills the text, background and avatar views. The reply, permission-result and download
 * callbacks all read that field, which stays null until the fetch succeeds. The wallpaper path
 * runs a storage-permission check and a double-tap guard before handing the background to
 * SetAsWallpaperTossAction, and onDownloadSuccess passes the downloaded file back to that action.
 */
package com.obnovo.hdwallpaper.toss;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.SimpleTextWatcher;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.commons.view.BezelImageView;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.Toss;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GlideUtils;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.RandomUtils;

/**
 * Implements DownloadDialogFragment.StatusCallback so a download dialog can report its result to
 * this fragment. A finished download is forwarded to SetAsWallpaperTossAction and a cancelled one
 * is ignored.
 */
public final class TossFragment extends BaseActionBarFragment implements DownloadDialogFragment.StatusCallback {

    // Views are bound by TossFragment_ViewBinding
    View m_dimView;
    ImageView m_imageBackground;
    ImageButton m_menuBtn;
    BezelImageView mProfileImage;
    TextView m_textName;
    TextView m_textContent;
    TextView m_textTime;
    ViewGroup m_messageInputContainer;
    TextView m_inputMessage;
    TextView m_send;
    View m_sendProgress;
    TextView m_textCancel;
    TextView m_textSetAsWallpaper;

    private Unbinder unbinder;
    /**
     * Null until the fetch succeeds, so checkAndSetWallpaper and sendReply both test for null
     * before using it.
     */
    private Toss toss;
    /**
     * Set synchronously by fetchToss during onCreate, so it is already filled when onViewCreated
     * reads it.
     */
    private String source;
    /**
     * True when the last storage request went through the rationale dialog.
     * onRequestPermissionsResult then skips both the OK analytics event and the settings retry
     * dialog.
     */
    private boolean rationaleShown = false;

    /**
     * Called only from the fetch success callback, and only after the FragmentUtils.isInvalid
     * check passes.
     */
    private void bindToss(Toss toss) {
        String message = toss.getData().getText();
        // A toss with no text falls back to a formatted message built from the sender's name.
        if (TextUtils.isEmpty(message)) {
            message = String.format(getString(R.string.toss_dialog_message), toss.getData().getUser().getName());
        }

        m_textName.setText(toss.getData().getUser().getName());
        m_textContent.setText(message);
        m_textTime.setText(toss.getData().getFormattedDate());

        Image image = toss.getData().getBackground().getPreview();
        // With no preview image this returns after filling name, content and time, so only the
        // background and avatar are skipped.
        if (image == null) {
            return;
        }

         // The full image's URL only decides which loader to use, and the preview image is what
         // gets loaded either way. If that URL contains GifLiveWallpaperFileUtils.gifExtension,
         // the preview goes through a GIF request; otherwise it goes through a plain drawable
         // request.
         if (toss.getData().getBackground().getImage() != null &&
                 toss.getData().getBackground().getImage().getUrl() != null &&
                 !toss.getData().getBackground().getImage().getUrl().isEmpty() &&
                 toss.getData().getBackground().getImage().getUrl().contains(GifLiveWallpaperFileUtils.gifExtension)) {

             GlideRequest<GifDrawable> gifDrawableRequest = GlideUtils.loadGifWithSize(this, image);
             // DATA caches the fetched source bytes on disk, and override decodes to the preview's
             // own width and height.
             gifDrawableRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
             gifDrawableRequest.override(image.getWidth(), image.getHeight());
             gifDrawableRequest.into(m_imageBackground);
         } else {
             GlideRequest<Drawable> drawableRequest = GlideApp.with(getContext()).load(image.getUrl());
             drawableRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
             drawableRequest.override(image.getWidth(), image.getHeight());
             drawableRequest.into(m_imageBackground);
         }

        GlideApp.with(getContext()).load(toss.getData().getUser().getAvatar().getUrl()).into(mProfileImage);
    }

    /**
     * Returns true while permission is not yet granted, meaning a request or rationale dialog is
     * now pending and the caller must stop. The answer then arrives in onRequestPermissionsResult.
     * Returns false when permission is already granted.
     */
    private boolean requestPermission(final String permission, final int requestCode) {
        boolean shouldAsk = ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED;
        if (shouldAsk) {
            // When a rationale is due, the explanation dialog is shown first and its OK button
            // issues the real request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                rationaleShown = true;
                MaterialDialog.SingleButtonCallback onPositiveCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // Uses the fragment's own requestPermissions so the result is delivered to
                        // this fragment's onRequestPermissionsResult.
                        requestPermissions(new String[]{permission}, requestCode);
                    }
                };

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.customView(R.layout.fragment_permission_storage, true);
                builder.positiveText(R.string.ok);
                builder.onPositive(onPositiveCallback);
                builder.show();
            } else {
                rationaleShown = false;
                requestPermissions(new String[]{permission}, requestCode);

                // Analytics failures are swallowed so they cannot interrupt the permission flow.
                try {
                    AnalyticsManager.getInstance().sendRequestPermission(getContext(), "SetAsBackground_Toss_Auth");
                } catch (Exception e) {
                }
            }
        }
        return shouldAsk;
    }

    public void onClickCancel() {
        // Bound to both the dim background and the cancel text, so tapping outside the card closes
        // the screen.
        getActivity().finish();
    }

    public void onClickSetAsWallpaper() {
        checkAndSetWallpaper(toss);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KEY_URI is stored by newInstance. The fetch starts before any view exists.
        Uri uri = getArguments().getParcelable("KEY_URI");
        fetchToss(uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toss, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners. The binding throws if it is unbound
        // twice.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so any grant re-enters checkAndSetWallpaper, which now
        // passes the permission step.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkAndSetWallpaper(toss);
            try {
                // The OK event is logged only for requests made without the rationale dialog,
                // matching the request event sent in requestPermission.
                if (!rationaleShown) {
                    AnalyticsManager.getInstance().sendRequestPermission(getContext(), "SetAsBackground_Toss_Auth_OK");
                }
            } catch (Exception e) {
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]);
            // The retry dialog appears only when the system would not show a rationale now and
            // this request did not go through the rationale dialog. Both of its buttons finish the
            // activity.
            if (!shouldShowRequestPermissionRationale && !rationaleShown) {
                MaterialDialog.SingleButtonCallback openSettingsCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // A "package" URI with this app's package name opens this app's details
                        // page in system settings.
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        startActivity(intent);
                        dialog.dismiss();
                        getActivity().finish();
                    }
                };

                MaterialDialog.SingleButtonCallback dismissCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                };

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.customView(R.layout.fragment_permission_storage_retry, true);
                builder.negativeText(R.string.str_setting);
                builder.onNegative(openSettingsCallback);
                builder.positiveText(R.string.ok);
                builder.onPositive(dismissCallback);
                builder.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The screen name is the class's simple name, "TossFragment".
            String screenName = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screenName);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ButterKnife.bind builds TossFragment_ViewBinding, which fills every m_ view field, so it
        // must run before any view is touched.
        unbinder = ButterKnife.bind(this, view);

        // The dim colour is applied for every source except the default "others_app".
        if (!source.equals("others_app")) {
            m_dimView.setBackgroundResource(R.color.alpha_black_500);
        }

        setupReplyInput();

        AnalyticsManager.getInstance().sendToss(getContext(), "CLICK");
        // For example, source "feed" is logged as "CLICK_FEED".
        AnalyticsManager.getInstance().sendToss(getContext(), "CLICK_" + source.toUpperCase());
    }

    /**
     * Trace: for a URI ending in "/toss/abc?from=feed", the toss id is "abc" and the source is
     * "feed". With no "from" parameter the source becomes "others_app".
     */
    protected void fetchToss(final Uri uri) {
        String tossUuid = uri.getLastPathSegment();
        source = uri.getQueryParameter("from");
        if (TextUtils.isEmpty(source)) {
            source = "others_app";
        }
        Requests.requestByGet(UrlFactory.tossUrl(tossUuid), Toss.class, new Response.Listener<Toss>() {
            @Override
            public void onResponse(Toss response) {
                // A response that arrives after the fragment is no longer valid is dropped without
                // touching views.
                if (FragmentUtils.isInvalid(TossFragment.this)) {
                    return;
                }

                toss = response;
                bindToss(toss);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!FragmentUtils.isInvalid(TossFragment.this)) {
                    showError(error);
                    // A failed fetch leaves nothing to show, so a toast is shown and the activity
                    // is closed.
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected void onInitActionBar() {
    }

    public static Fragment newInstance(Uri uri) {
        Fragment fragment = new TossFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_URI", uri);

        fragment.setArguments(args);
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    /**
     * Logs the action, then lets SetAsWallpaperTossAction handle the toss's background with this
     * fragment as host.
     */
    private void setAsWallpaper(Toss toss) {
        AnalyticsManager.getInstance().sendToss(getContext(), "SET_AS_WALLPAPER");

        SetAsWallpaperTossAction action = new SetAsWallpaperTossAction();
        action.setMode(2);
        action.execute(this, toss.getData().getBackground());
    }

    @Override
    public void onDownloadSuccess(DownloadDialogFragment fragment, String downloadKey, File target, Bundle args) {
        if (!FragmentUtils.isInvalid(this)) {
            // The background is read from the same toss field that was passed to the action
            // earlier.
            Background wallpaper = toss.getData().getBackground();
            new SetAsWallpaperTossAction().notifyDownloaded(this, wallpaper, target);
        }
    }

    @Override
    public void onDownloadCancel(DownloadDialogFragment fragment, String downloadKey, File target, Bundle args) {
    }

    /**
     * Logged-out users get no reply box. Otherwise the send label is grey while the input is blank
     * and accent-coloured once it has text.
     */
    private void setupReplyInput() {
        if (UserManager.getInstance().isLoggedOut()) {
            m_messageInputContainer.setVisibility(View.GONE);
            return;
        }
        m_messageInputContainer.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(m_inputMessage.getText())) {
            m_send.setTextColor(getResources().getColor(R.color.date_text_color));
        }

        // One of two hints is chosen at random each time the view is set up.
        m_inputMessage.setHint(getString(RandomUtils.nextBoolean() ? R.string.toss_reply_input_hint1 : R.string.toss_reply_input_hint2));
        m_inputMessage.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = s.toString().trim();
                // Accent is applied on a pure insertion (before == 0) that leaves non-blank text,
                // and grey whenever the trimmed text is empty. For example, typing "h" into an
                // empty box turns the label accent, and deleting back to "" turns it grey.
                if (before == 0 && !TextUtils.isEmpty(trim)) {
                    m_send.setTextColor(getResources().getColor(R.color.color_accent));
                }

                if (TextUtils.isEmpty(trim)) {
                    m_send.setTextColor(getResources().getColor(R.color.date_text_color));
                }
            }
        });

        m_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = m_inputMessage.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    return;
                }

                // The limit is 300 characters after trimming. For example, 320 characters produces
                // a warning formatted with 300 and 20, and nothing is sent.
                if (message.length() > 300) {
                    String format = String.format(Locale.US, getString(R.string.toss_message_too_long_detail), 300, message.length() - 300);
                    ToastUtils.makeWarning(getActivity(), Toast.LENGTH_SHORT, format).show();
                    return;
                }

                // The input is locked and the send label is swapped for a spinner. sendReply's
                // callbacks either restore them or finish the activity.
                m_inputMessage.setEnabled(false);
                m_send.setVisibility(View.INVISIBLE);
                m_sendProgress.setVisibility(View.VISIBLE);
                sendReply(message);
            }
        });
    }

    /**
     * Checks on the error text come first, so "hostname" or "ParseError" maps to the connection
     * message before any status is read. After that, 401 and 404 get their own messages, then any
     * code of 500 or more, then any other code of 400 or more. For example, 403 maps to the 4xx
     * text and 503 to the 5xx text, while other codes or no response map to the generic text.
     */
    private void showError(VolleyError error) {
        String message = error.toString();
        int resId;
        if (message.contains("hostname")) {
            resId = R.string.error_connection;
        } else if (message.contains("ParseError")) {
            resId = R.string.error_connection;
        } else {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                if (response.statusCode == 401) {
                    resId = R.string.error_code_401;
                } else if (response.statusCode == 404) {
                    resId = R.string.error_code_404;
                } else if (response.statusCode >= 500) {
                    resId = R.string.error_code_5xx;
                } else if (response.statusCode >= 400) {
                    resId = R.string.error_code_4xx;
                } else {
                    resId = R.string.error_code_xxx;
                }
            } else {
                resId = R.string.error_code_xxx;
            }
        }
        ToastUtils.makeError(getActivity(), Toast.LENGTH_SHORT, getString(resId)).show();
    }

    private void sendReply(String message) {
        // If the toss has not loaded yet, the locked input state from the click handler is undone
        // and nothing is posted.
        if (toss == null || toss.getData() == null) {
            m_inputMessage.setEnabled(true);
            m_send.setVisibility(View.VISIBLE);
            m_sendProgress.setVisibility(View.GONE);
            return;
        }

        // The reply is posted as a text resource tied to this toss's uuid.
        HashMap<String, Object> params = ParamFactory.paramsForTextResource("TR", toss.getData().getUuid(), message);
        Requests.requestByPostAuth(UrlFactory.tossToFriendsUrl(), params, Object.class, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // If the activity is finishing, the UI update is skipped.
                if (ActivityUtils.isFinishing(getActivity())) {
                    return;
                }

                ToastUtils.makeSuccess(getActivity(), Toast.LENGTH_SHORT, R.string.toss_reply_successed).show();
                AnalyticsManager.getInstance().sendToss(getContext(), "REPLY_COMPLETED");

                getActivity().finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ActivityUtils.isFinishing(getActivity())) {
                    return;
                }

                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);

                m_inputMessage.setEnabled(true);
                m_send.setVisibility(View.VISIBLE);
                // The text is still in the box after a failure, so the label goes back to accent
                // to match the watcher's rule.
                m_send.setTextColor(getResources().getColor(R.color.color_accent));
                m_sendProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Steps run in this order: null toss, permission, double-tap guard, then set. A pending
     * permission request ends this call, and a grant re-enters it from onRequestPermissionsResult.
     */
    private void checkAndSetWallpaper(Toss toss) {
        if (toss == null) {
            return;
        }
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101)) {
            return;
        }
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY)) {
            return;
        }

        setAsWallpaper(toss);
    }
}
