/*
 * Sign-in screen that lets a user sign in through one of three social providers, then trades the
 * provider's user id for an app account with a guest POST. Each button handler sends an analytics
 * event, starts its auth helper and shows a blocking progress dialog. The helpers report back
 * through the AuthCallback methods because onCreate registers this activity with each of them, and
 * onActivityResult hands every result to all three. After a successful exchange the token and user
 * are persisted, the task's activities are finished, and MainActivity or UploadActivity is opened.
 * tabCode, set in onCreate from the launching intent, picks the background, the description text
 * and the analytics labels.
 */
package com.obnovo.hdwallpaper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.coverslider.system.CoverConst;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.AuthCallback;
import com.obnovo.hdwallpaper.spirit.auth.AuthFacebook;
import com.obnovo.hdwallpaper.spirit.auth.AuthGoogle;
import com.obnovo.hdwallpaper.spirit.auth.AuthWeibo;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.IntentLauncher;

public final class AuthLoginMainActivity extends AppCompatActivity implements AuthCallback
{
    /**
     * Package-private so AuthLoginMainActivity_ViewBinding in the same package can assign these
     * views directly; they are null until ButterKnife.bind runs in onCreate and again after
     * unbind.
     */
    View m_root;
    Button m_weibo;
    TextView m_signUp;
    TextView m_description;
    private Unbinder unbinder;
    /**
     * Holds the progress dialog shown by the most recent login button, and the callbacks dismiss
     * whichever dialog this field holds at that moment.
     */
    private MaterialDialog progressDialog;
    /**
     * Attached to each progress dialog so that any dismissal goes through dismissDialog, which
     * swallows exceptions thrown by dismiss.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            dismissDialog(dialog);
        }
    };
    /**
     * One helper per provider; each gets this activity as its callback in onCreate before any
     * button can start it.
     */
    private AuthFacebook facebookAuth = new AuthFacebook();
    private AuthGoogle googleAuth = new AuthGoogle();
    private AuthWeibo weiboAuth = new AuthWeibo();
    /**
     * 16 means no tab was matched. onCreate replaces it with 81–84 for TAB_INDEX 0, 2, 3 or 4, and
     * onClose and getAnalyticsLabel both pick their analytics event names from these codes.
     */
    private int tabCode = 16;
    /**
     * When non-null, navigateAfterLogin passes this URI to UploadActivity as a share-style stream
     * instead of opening MainActivity.
     */
    private Uri sharedUri = null;

    /**
     * Reschedules the cover update only when the cover feature is on and its image source equals
     * CoverConst.TYPE_FAVORITE; it is called at the end of a successful sign-in.
     */
    private void updateCoverReceiver()
    {
        boolean enabled = PreferencesManager.getInstance().isUseCover(this);
        int type = PreferencesManager.getInstance().getCoverImageType(this);
        if (enabled && type == CoverConst.TYPE_FAVORITE.intValue())
            CoverReceiver.scheduleCoverUpdate(this, false, false);
    }

    private void navigateAfterLogin()
    {
        try
        {
            // Finishes this activity and every activity below it in the task with the same
            // affinity, so pressing back from the screen started next does not lead to the screens
            // that were open before login.
            ActivityCompat.finishAffinity(this);

            if (sharedUri == null)
            {
                ToastUtils.makeInfo(this, Toast.LENGTH_SHORT, R.string.application_restart_dialog_content).show();

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(this, UploadActivity.class);
                // ACTION_SEND with EXTRA_STREAM gives UploadActivity the same intent shape as a
                // system share.
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                startActivity(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showProgressDialog()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // The true flag makes the progress indeterminate, so the 100 maximum is never shown as a
        // count.
        builder.progress(true, 100);
        // With no auto-dismiss and no cancel, the dialog stays up until onCancel, onError or the
        // server response dismisses it.
        builder.autoDismiss(false);
        builder.cancelable(false);
        builder.dismissListener(dismissListener);
        builder.content(R.string.processing);
        progressDialog = builder.show();
    }

    public void onLoginComplete()
    {
        navigateAfterLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // All three helpers receive every result so the one that opened its provider's screen can
        // pick it up; request codes are not filtered here.
        facebookAuth.handleActivityResult(this, requestCode, resultCode, data);
        googleAuth.handleActivityResult(this, requestCode, resultCode, data);
        weiboAuth.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCancel()
    {
        // The provider flow was cancelled, so only the spinner is removed and the user stays on
        // this screen to try again.
        dismissDialog(progressDialog);
    }

    public void onClose(View view)
    {
        try
        {
            // A back event is sent only for codes 81 to 84, and nothing is sent for 16. Analytics
            // exceptions are swallowed so the screen still closes.
            switch (tabCode)
            {
                case 81:
                    AnalyticsManager.getInstance().sendSignIn(this, "Back_Feed_Tap", null);
                    break;
                case 82:
                    AnalyticsManager.getInstance().sendSignIn(this, "Back_Upload_Tap", null);
                    break;
                case 83:
                    AnalyticsManager.getInstance().sendSignIn(this, "Back_Alert_Tap", null);
                    break;
                case 84:
                    AnalyticsManager.getInstance().sendSignIn(this, "Back_Profile_Tap", null);
                    break;
            }
        }
        catch (Exception e)
        {

        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.activity_login);

            unbinder = ButterKnife.bind(this);

            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

            weiboAuth.setCallback(this);
            googleAuth.setCallback(this);
            facebookAuth.setCallback(this);

            // A missing extra reads as 0. A value that matches none of the four tab constants
            // leaves tabCode at 16 and keeps the layout's own background and description.
            switch (getIntent().getIntExtra("TAB_INDEX", 0))
            {
                case AbsMainActivity.TAB_FEED:
                    tabCode = 81;
                    m_root.setBackgroundResource(R.drawable.bg_login_feed);
                    m_description.setText(R.string.login_info_description_feed);
                    break;
                case AbsMainActivity.TAB_UPLOAD:
                    tabCode = 82;
                    m_root.setBackgroundResource(R.drawable.bg_login_upload);
                    m_description.setText(R.string.login_info_description_upload);
                    break;
                case AbsMainActivity.TAB_ACTIVITY:
                    tabCode = 83;
                    m_root.setBackgroundResource(R.drawable.bg_login_activity);
                    m_description.setText(R.string.login_info_description_activity);
                    break;
                case AbsMainActivity.TAB_PROFILE:
                    tabCode = 84;
                    m_root.setBackgroundResource(R.drawable.bg_login_profile);
                    m_description.setText(R.string.login_info_description_profile2);
                    break;
            }


            if (m_signUp != null)
            {
                String text = getString(R.string.auth_sign_in_contents2);
                String end = getString(R.string.auth_sign_up_title);
                // The sign-up title is found by its last occurrence in the sentence, so the link
                // covers only that phrase. Example: the text "No account? Sign up" with the title
                // "Sign up" gives start 12 and stop 19. The offsets come from the string resource
                // but are applied to the TextView's current text.
                final int start = text.lastIndexOf(end);
                final int stop = start + end.length();

                ClickableSpan click = new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        // Forwards the current tabCode to the sign-up screen and closes this one.
                        IntentLauncher.startSignUp(AuthLoginMainActivity.this, tabCode);
                        finish();
                    }
                };

                try
                {
                    // The cast works only if the TextView holds a Spannable. If it does not, or if
                    // the title was not found (start -1), the exception is swallowed and the text
                    // stays plain with no link.
                    Spannable spannable = (Spannable)m_signUp.getText();

                    spannable.setSpan(click, start, stop, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new UnderlineSpan(), start, stop, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), start, stop, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // An opaque, near-black ARGB color for the linked phrase.
                    spannable.setSpan(new ForegroundColorSpan(0xFF0A0A0A), start, stop, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    // LinkMovementMethod routes taps on the text to the ClickableSpan, and without
                    // it onClick never fires.
                    m_signUp.setMovementMethod(LinkMovementMethod.getInstance());
                }
                catch (Exception e)
                {

                }
            }

            // The Weibo button keeps its layout visibility unless the context is Chinese;
            // findViewById on a view returns that view itself when its own id matches.
            if (ContextManager.getInstance().isChinese() == false)
                return;
            m_weibo.findViewById(R.id.weibo).setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            // Any failure during setup, such as a view that is missing from the binding, shows a
            // generic error and closes the screen.
            ToastUtils.makeError(this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        unbinder.unbind();
    }

    @Override
    public void onError(Exception e)
    {
        ToastUtils.makeError(this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
        dismissDialog(progressDialog);
    }

    public void onFacebook(View view)
    {
        // Analytics is best effort here, so its exceptions are ignored and the login still starts.
        try
        {
            String label = getAnalyticsLabel(tabCode);
            AnalyticsManager.getInstance().sendSignIn(this, label, "Facebook");
        }
        catch (Exception e)
        {

        }

        facebookAuth.login(this);
        showProgressDialog();
    }

    public void onGoogle(View view)
    {
        try
        {
            String label = getAnalyticsLabel(tabCode);
            AnalyticsManager.getInstance().sendSignIn(this, label, "Google");
        }
        catch (Exception e)
        {

        }

        googleAuth.pickAccount(this);
        showProgressDialog();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        try
        {
            // The screen name sent is the simple class name, "AuthLoginMainActivity".
            String currentActivityName = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenView(this, currentActivityName);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onSuccess(final String provider, String userId)
    {
        Response.Listener<User> onResponse = new Response.Listener<User>()
        {
            @Override
            public void onResponse(User user)
            {
                // The response can arrive after the activity is destroyed, and returning then
                // avoids toasts and activity starts on a dead context.
                if (ActivityUtils.isDestroyed(AuthLoginMainActivity.this) == true)
                    return;

                String token = user.getAccessToken();
                // A null or empty access token is treated as a failed login.
                if (TextUtils.isEmpty(token) == true)
                {
                    ToastUtils.makeError(AuthLoginMainActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                }
                else
                {
                    PreferencesManager.getInstance().setSignInRequired(AuthLoginMainActivity.this, false);

                    // The checks use contains, not equals, and are not exclusive, so if several
                    // names matched, the last setSecret would win in the order google, facebook,
                    // weibo.
                    if (provider.contains("google") == true)
                    {
                        UserManager.getInstance().setSecret("google");
                    }
                    if (provider.contains("facebook") == true)
                    {
                        UserManager.getInstance().setSecret("facebook");
                    }
                    if (provider.contains("weibo") == true)
                    {
                        UserManager.getInstance().setSecret("weibo");
                    }
                    // Token and user are set before persist so both are written in one step, and
                    // before navigation starts.
                    UserManager.getInstance().setToken(token).setUser(user).persist(AuthLoginMainActivity.this);

                    dismissDialog(progressDialog);

                    onLoginComplete();

                    updateCoverReceiver();
                }
            }
        };

        Response.ErrorListener onErrorResponse = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A false result means there was no dialog or dismiss threw, and handling then
                // stops with no message.
                if (dismissDialog(progressDialog) == false)
                    return;

                // A 404 is handled as an account that is not registered: the app shows a warning
                // and opens sign-up with code 16 rather than the current tabCode, then closes this
                // screen.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404)
                {
                    ToastUtils.makeWarning(AuthLoginMainActivity.this, Toast.LENGTH_SHORT, R.string.auth_sign_in_not_registered).show();
                    IntentLauncher.startSignUp(AuthLoginMainActivity.this, 16);
                    finish();
                    return;
                }
                ToastUtils.makeError(AuthLoginMainActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
            }
        };

        // The body is built from the provider name and its user id; onResponse and onErrorResponse
        // above handle the result.
        Requests.requestByPostGuest(UrlFactory.loginSocialAuthUrl(), ParamFactory.paramsForLogin(provider, userId, false), User.class, onResponse, onErrorResponse);
    }

    public void onWeibo(View view)
    {
        try
        {
            String label = getAnalyticsLabel(tabCode);
            AnalyticsManager.getInstance().sendSignIn(this, label, "Weibo");
        }
        catch (Exception e)
        {

        }

        weiboAuth.login(this);
        showProgressDialog();
    }

    /**
     * Returns true only when a non-null dialog was dismissed without throwing; onErrorResponse
     * uses the result to decide whether to continue.
     */
    private boolean dismissDialog(DialogInterface dialog)
    {
        if (dialog == null)
            return false;
        try
        {
            dialog.dismiss();
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Maps a tab code to a sign-in event label: 16 has its own label, and any code not listed
     * falls through to the default label.
     */
    private String getAnalyticsLabel(int code)
    {
        try
        {
            switch (code)
            {
                case 16:
                    return "SignIn_NONE";
                case 81:
                    return "SignIn_Feed_Tap";
                case 82:
                    return "SignIn_Upload_Tap";
                case 83:
                    return "SignIn_Alert_Tap";
                case 84:
                    return "SignIn_Profile_Tap";
            }
            return "SignIn_DEFALUT";
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
