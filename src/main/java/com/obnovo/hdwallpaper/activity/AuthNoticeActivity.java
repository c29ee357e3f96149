/*
 * Shows a notice dialog that cannot be cancelled and asks the signed-in user to accept three
 * policies, then records the acceptance on the server. The dialog's update button checks the three
 * boxes: if any is unchecked it shows an alert, and otherwise it shows a progress dialog and sends
 * an authenticated PUT. On success the agreement is marked in UserManager and the activity
 * finishes; on failure the error goes to VolleyErrorHandler with an auth error listener. The three
 * policy labels open their documents in a WebDialogFragment through handlers bound by method name.
 */
package com.obnovo.hdwallpaper.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.WebDialogFragment;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

public final class AuthNoticeActivity extends AppCompatActivity
{
    private Unbinder unbinder;
    /**
     * Kept so that the success handler and onDestroy can dismiss the notice.
     */
    private MaterialDialog noticeDialog;
    private MaterialDialog progressDialog;
    /**
     * Attached to both the progress dialog and the notice dialog.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            dismissDialog(dialog);
        }
    };

    private void dismissProgressDialog()
    {
        dismissDialog(progressDialog);
    }

    /**
     * A plain dialog with one button and the default auto-dismiss, so pressing the button closes
     * it and the notice stays open beneath it.
     */
    private void showAlertDialog()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.auth_notice_title);
        builder.content(R.string.auth_notice_alert_content);
        builder.positiveText(R.string.auth_notice_alert_button);
        builder.show();
    }

    private void showProgressDialog()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.progress(true, 100);
        builder.autoDismiss(false);
        builder.cancelable(false);
        builder.dismissListener(dismissListener);
        builder.content(R.string.processing);
        progressDialog = builder.show();
    }

    public void showNoticeDialog()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // With no auto-dismiss and no cancel, the notice stays until the success handler or
        // onDestroy dismisses it.
        builder.autoDismiss(false);
        builder.cancelable(false);
        builder.title(R.string.auth_notice_title);
        builder.titleGravity(GravityEnum.CENTER);
        // The false flag keeps the custom layout out of a scroll view.
        builder.customView(R.layout.fragment_sign_notice, false);
        builder.dismissListener(dismissListener);

        // build() is used instead of show() so the custom view can be wired before the dialog is
        // shown at the end.
        noticeDialog = builder.build();

        ViewGroup group = (ViewGroup)noticeDialog.getCustomView();
        TextView contents = group.findViewById(R.id.contents);
        final Button update = group.findViewById(R.id.update);

        // The three line breaks leave two blank lines between the two paragraphs.
        String text = getString(R.string.auth_notice_contents) + "\n\n\n" + getString(R.string.auth_notice_contents2);

        contents.setText(text);

        final CheckBox termsBox = group.findViewById(R.id.cb_terms);
        final CheckBox privacyBox = group.findViewById(R.id.cb_privacy);
        final CheckBox operationBox = group.findViewById(R.id.cb_operation);

        TextView terms = group.findViewById(R.id.tv_terms);
        TextView privacy = group.findViewById(R.id.tv_privacy);
        TextView operation = group.findViewById(R.id.tv_operation);

        // Adds the underline flag so the three labels look like links.
        terms.setPaintFlags(termsBox.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy.setPaintFlags(termsBox.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        operation.setPaintFlags(termsBox.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The handlers are found by method name through reflection, which is why the three
        // on...Policy methods are public and marked CalledByReflection; renaming one breaks its
        // click.
        ListenerUtils.setOnClickListener(group, R.id.tv_terms, this, "onTermsOfService");
        ListenerUtils.setOnClickListener(group, R.id.tv_privacy, this, "onPrivacyPolicy");
        ListenerUtils.setOnClickListener(group, R.id.tv_operation, this, "onOperationPolicy");

        update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // All three boxes must be checked before anything is sent.
                if (termsBox.isChecked() ==false || privacyBox.isChecked() == false || operationBox.isChecked() == false)
                {
                    showAlertDialog();
                    return;
                }
                showProgressDialog();

                Response.Listener<Object> onResponse = new Response.Listener<Object>()
                {
                    @Override
                    public void onResponse(Object object)
                    {
                        // The agreement is recorded locally only after the server accepts the PUT.
                        UserManager.getInstance().markNoticeAgreed();

                        dismissProgressDialog();
                        dismissDialog(noticeDialog);

                        finish();
                    }
                };

                Response.ErrorListener onErrorResponse = new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        dismissProgressDialog();

                        VolleyErrorHandler handler = new VolleyErrorHandler(AuthNoticeActivity.this);
                        handler.setErrorListener(new VolleyErrorHandler.AuthErrorListener(AuthNoticeActivity.this));
                        handler.dispatchError(error);
                    }
                };
                // An authenticated PUT with no parameters; the response is read as a plain Object
                // because its content is not used.
                Requests.requestByPutAuth(UrlFactory.agreeWithTermsUrl(), null, Object.class, onResponse, onErrorResponse);
            }
        });
        noticeDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.activity_auth);
            unbinder = ButterKnife.bind(this);
            showNoticeDialog();
        }
        catch (Exception e)
        {
            ToastUtils.makeError(this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The notice is dismissed before super.onDestroy so the dialog does not outlive the
        // activity's window.
        dismissDialog(noticeDialog);

        super.onDestroy();

        unbinder.unbind();
    }

    @CalledByReflection
    public void onOperationPolicy(View view)
    {
        String url = "https://docs.example/api/v4/documents/management";
        // The cast relies on the click coming from one of the TextView labels, and that label's
        // text becomes the web dialog's title.
        TextView tv = (TextView)view;

        openWebDialog(this, url, tv.getText().toString());
    }

    @CalledByReflection
    public void onPrivacyPolicy(View view)
    {
        String url = "https://docs.example/api/v4/documents/privacy_new";
        TextView tv = (TextView)view;

        openWebDialog(this, url, tv.getText().toString());
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        try
        {
            String currentActivityName = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenView(this, currentActivityName);
        }
        catch (Exception e)
        {

        }
    }

    @CalledByReflection
    public void onTermsOfService(View view)
    {
        String url = "https://docs.example/api/v4/documents/terms";
        TextView tv = (TextView)view;

        openWebDialog(this, url, tv.getText().toString());
    }

    /**
     * Dismisses without failing on null and swallows exceptions from dismiss, such as when the
     * window is already gone.
     */
    private boolean dismissDialog(DialogInterface dialog)
    {
        if (dialog == null)
            return false;
        try { dialog.dismiss(); }
        catch (Exception e) { return false; }
        return true;
    }

    /**
     * The document opens as a dialog fragment over the notice, using the given activity's support
     * fragment manager.
     */
    private void openWebDialog(AppCompatActivity activity, String url, String title)
    {
        new WebDialogFragment.Builder(url).
                setTheme(R.style.BG_Theme_Activity).
                setLayout(R.layout.fragment_web_dialog).
                setNavigationIcon(R.drawable.ic_back).
                setTitle(title).show(activity.getSupportFragmentManager());
    }

    // The back key is ignored while the notice is shown.
    @Override
    public void onBackPressed()
    {
    }
}
