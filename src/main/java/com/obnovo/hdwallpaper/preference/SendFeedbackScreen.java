/*
 * Settings row that composes a feedback email, optionally with the app's log archive attached. A
 * tap shows a dialog asking whether to attach logs, and either button dismisses it and calls
 * sendFeedback. sendFeedback builds an email send intent whose body ends with device and app
 * details. It adds the exported log archive as a stream when asked and offers the intent in an app
 * chooser. An exception while building the dialog is written to the crash log instead of
 * propagating.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.resolve.ResolveDialogFragment;
import com.obnovo.commons.utils.PackageUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.system.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SendFeedbackScreen extends Preference {

    public SendFeedbackScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    /**
     * Describes the default home app as packageName/versionCode/versionName, for example
     * a.b.home/42/4.2. Any failure, including no resolvable home activity, yields an empty string,
     * so the feedback body can still be built.
     */
    private String getHomeAppInfo() {
        try {
            PackageManager packageManager = getContext().getPackageManager();

            Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

            // MATCH_DEFAULT_ONLY limits the result to activities that accept the default category,
            // which is what the system would launch for the home intent.
            ResolveInfo resolveInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

            PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0);
            // Locale.US keeps the version code in ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%s/%d/%s", packageInfo.packageName, packageInfo.versionCode, packageInfo.versionName);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onClick() {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title(R.string.dialog_logattach_title);
            builder.content(R.string.dialog_logattach_description);
            // With auto-dismiss off, neither button closes the dialog on its own, so each callback
            // dismisses it before continuing.
            builder.autoDismiss(false);
            builder.canceledOnTouchOutside(false);

            builder.positiveText(R.string.ok);
            builder.negativeText(R.string.cancel);
            builder.autoDismiss(false);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull com.afollestad.materialdialogs.DialogAction dialogAction) {
                    if (materialDialog != null) materialDialog.dismiss();
                    // Cancel still sends feedback, only without the log archive.
                    sendFeedback(false);
                }
            });

            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull com.afollestad.materialdialogs.DialogAction dialogAction) {
                    if (materialDialog != null) materialDialog.dismiss();
                    // OK sends feedback with the log archive attached.
                    sendFeedback(true);
                }
            });

            builder.show();
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("SendFeedback Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    private void sendFeedback(boolean withLog) {
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;

            Intent feedbackIntent = buildFeedbackIntent(activity);

            if (withLog) {
                // The archive is exported only at this point and shared through FileProvider.
                // getUriForFile succeeds only when this authority matches the provider the app
                // declares.
                File logArchive = AppLogger.getInstance().exportLogArchive();
                Uri logArchiveUri = FileProvider.getUriForFile(context, "com.obnovo.hdwallpaper.fileprovider", logArchive);

                feedbackIntent.putExtra(Intent.EXTRA_STREAM, logArchiveUri);
            }

            new ResolveDialogFragment.Builder(activity)
                .setTitle(R.string.select_service)
                .addIntent(feedbackIntent)
                .show(activity.getSupportFragmentManager());
        }
    }

    private Intent buildFeedbackIntent(Context context) {
        String emailAddress = context.getString(R.string.p_send_feedback_email);
        String emailSubject = context.getString(R.string.p_send_feedback_subject);
        String emailContent = getFeedbackBody();

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type marks the intent as an email message, so email apps match it
        // rather than generic text handlers.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, emailContent);
        return intent;
    }

    private String getFeedbackBody() {
        Context context = getContext();
        StringBuilder textBuilder = new StringBuilder();
        // The intro text is followed directly by the joined details with no separator, so any
        // spacing must come from the string resource.
        textBuilder.append(context.getString(R.string.p_send_feedback_content));

        List<Object> infosToJoin = new ArrayList<Object>();

        infosToJoin.add(android.os.Build.BRAND);
        infosToJoin.add(android.os.Build.MODEL);
        infosToJoin.add(Build.VERSION.RELEASE);
        infosToJoin.add(Build.VERSION.INCREMENTAL);
        infosToJoin.add(getHomeAppInfo());
        infosToJoin.add(PackageUtils.getVersionName(context));
        infosToJoin.add(context.getResources().getConfiguration().locale.toString());

        // Joins seven fields with slashes: brand, model, release, incremental, home app, app
        // version and locale. An example is "Brand/Model/9/1234/a.b.home/42/4.2/1.0/en_US"; an
        // empty home-app entry leaves two slashes side by side.
        textBuilder.append(TextUtils.join("/", infosToJoin));

        return textBuilder.toString();
    }

}
