/*
 * Runs the sign-in, sign-up and intro-guide flows for social login, sends the provider's token to
 * the backend and stores the user it returns. Callers build an intent with one of the static
 * factories, and onCreate reads the mode, action and attachment extras and shows the matching
 * dialog. A provider button sends an analytics label, starts that provider's login and shows a
 * blocking progress dialog. The provider then reports back through onSuccess, onError or onCancel.
 * onSuccess posts the token, and the server reply decides between likes migration, the next screen
 * or switching to sign-up. The flows share the signMode, signAction and authFailure fields and the
 * two dialog fields.
 */
package com.obnovo.hdwallpaper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.WebDialogFragment;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.coverslider.system.CoverConst;
import com.obnovo.hdwallpaper.fragment.LikesMigrationFragment;
import com.obnovo.hdwallpaper.preference.account.LogoutScreen;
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

/**
 * Implements AuthCallback so each of the three provider objects can report its result back here
 * once setCallback(this) has run in a show*Dialog method.
 */
public final class AuthActivity extends AppCompatActivity
    implements AuthCallback {

  /**
   * Attached to the main dialog and the processing dialog, so any dismissal of either one goes
   * through dismissDialog.
   */
  private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

    @Override
    public void onDismiss(DialogInterface di) {
      dismissDialog(di);
    }
  };

  // APIs
  private AuthFacebook facebookAuth = new AuthFacebook();
  /**
   * The provider objects live as long as the activity, and every dialog builder re-registers this
   * activity as their callback before any button can start a login.
   */
  private AuthGoogle   googleAuth   = new AuthGoogle();
  private AuthWeibo weiboAuth = new AuthWeibo();

  /**
   * Null unless the intent came from createAttachmentIntent; openNextScreen uses it to choose
   * between MainActivity and UploadActivity.
   */
  private Uri attachmentUri = null;

  private Unbinder unbinder;

  /**
   * When true, closing the sign-in or intro dialog logs the current account out. Only
   * showSignInDialog and showIntroGuideDialog read it from the intent; sign-up keeps whatever
   * value was set earlier, or false.
   */
  private boolean authFailure;

  /**
   * Holds whichever provider dialog was built last, because each show*Dialog call replaces it. The
   * sign-up link, a successful login, a 404 switch and onDestroy all dismiss it.
   */
  private MaterialDialog mainDialog;

  /**
   * Set on every provider tap and dismissed by onSuccess, onError, onCancel and the error
   * listener.
   */
  private MaterialDialog processingDialog;
  /**
   * SIGN IN 인지 SIGN UP 인지 Flag 를 설정한다.
   * 1 : SIGN IN, 2 : SIGN UP, 3 : 가이드 로그인
   */
  private int signMode = 1;
  /**
   * The caller's action code, used only to pick the analytics label. The default 16 maps to the
   * "_NONE" labels.
   */
  private int signAction = 16;

  /**
   * Extra keys shared by the intent factories and onCreate. Both sides must use the same strings,
   * or onCreate falls back to mode 1 and action 16.
   */
  private static final String KEY_AUTH_FAILURE         = "KEY_AUTH_FAILURE";
  private static final String KEY_SIGN_MODE            = "SIGN_MODE";
  private static final String KEY_SIGN_ACTION          = "SIGN_ACTION";
  private static final String KEY_ATTACHMENT_URI       = "ATTACHEMENT_URI";


  /**
   * Returns false when di is null or dismiss throws, and true otherwise. The error listener relies
   * on this result to tell whether a processing dialog was actually showing.
   */
  private boolean dismissDialog(final DialogInterface di) {

    try {
      if (di != null) {
        di.dismiss();
      } else {
        return false;
      }

    } catch (Exception e) {
      return false;
    }

    return true;
  }

  /**
   * Sign-in and sign-up finish the same way: both clear the task and open the next screen.
   */
  public void finishSignIn() {
    openNextScreen();
  }

  public void finishSignUp() {
    openNextScreen();
  }

  /**
   * Always uses sign-in mode. The Uri is carried through login so that openNextScreen can hand it
   * to UploadActivity as a shared stream.
   */
  public static Intent createAttachmentIntent(Context context, Uri attachmentUri, int action) {
    Intent intent = new Intent(context, AuthActivity.class);
    intent.putExtra(KEY_ATTACHMENT_URI, attachmentUri);
    intent.putExtra(KEY_SIGN_MODE, 1);
    intent.putExtra(KEY_SIGN_ACTION, action);

    return intent;
  }
  
  /**
   * action only selects the analytics label; mode 1 means the sign-in dialog is shown first.
   */
  public static Intent createSignInIntent(Context context, int action) {
    Intent intent = new Intent(context, AuthActivity.class);
    intent.putExtra(KEY_SIGN_MODE, 1);
    intent.putExtra(KEY_SIGN_ACTION, action);

    return intent;
  }

  /**
   * Sets no mode, but the extras bundle is non-null, so onCreate reads the default mode 1 and
   * shows sign-in with authFailure set.
   */
  public static Intent createAuthFailureIntent(Context context) {
    Intent intent = new Intent(context, AuthActivity.class);
    intent.putExtra(KEY_AUTH_FAILURE, true);

    return intent;
  }

  /**
   * Maps the action code and mode to an analytics label, with mode 1 giving "SignIn_" and any
   * other mode giving "SignUp_". For example, mode 2 with action 18 returns "SignUp_Like". The
   * intro-guide mode 3 therefore also gets SignUp labels.
   */
  private String getAnalyticsLabel(int mode, int action) {
    try {
      String ret = null;
      switch (action) {

      case 16:
            if (mode == 1) {
              ret = "SignIn_NONE";
            } else {
              ret = "SignUp_NONE";
            }
            return ret;

      case 24:
            if (mode == 1) {
              ret = "SignIn_Follow";
            } else {
              ret = "SignUp_Follow";
            }
            return ret;

      case 18:
            if (mode == 1) {
              ret = "SignIn_Like";
            } else {
              ret = "SignUp_Like";
            }
            return ret;

      case 20:
            if (mode == 1) {
              ret = "SignIn_Comment";
            } else {
              ret = "SignUp_Comment";
            }
            return ret;

      case 34:
            if (mode == 1) {
              ret = "SignIn_Completed";
            } else {
              ret = "SignUp_Completed";
            }
            return ret;

      case 36:
            if (mode == 1) {
              ret = "SignIn_Upload";
            } else {
              ret = "SignUp_Upload";
            }
            return ret;

      case 35:
            if (mode == 1) {
              ret = "SignIn_Translation";
            } else {
              ret = "SignUp_Translation";
            }
            return ret;

      case 25:
            if (mode == 1) {
              ret = "SignIn_Report";
            } else {
              ret = "SignUp_Report";
            }
            return ret;

      case 17:
            if (mode == 1) {
              ret = "SignIn_ExplorePage";
            } else {
              ret = "SignUp_ExplorePage";
            }
            return ret;

      case 22:
            if (mode == 1) {
              ret = "SignIn_Drawer";
            } else {
              ret = "SignUp_Drawer";
            }
            return ret;

      case 23:
            if (mode == 1) {
              ret = "SignIn_Settings";
            } else {
              ret = "SignUp_Settings";
            }
            return ret;

      case 33:
            // Unlike the other cases, action 33 returns "SignIn_New" whatever the mode is.
            ret = "SignIn_New";
            return ret;

      case 21:
            if (mode == 1) {
              ret = "SignIn_WePick";
            } else {
              ret = "SignUp_WePick";
            }
            return ret;

      case 19:
            if (mode == 1) {
              ret = "SignIn_Toss";
            } else {
              ret = "SignUp_Toss";
            }
            return ret;

      case 32:
            if (mode == 1) {
              ret = "SignIn_Report_COMMENT";
            } else {
              ret = "SignUp_Report_COMMENT";
            }
            return ret;

      case 49:
            if (mode == 1) {
              ret = "SignIn_Gallery_Like";
            } else {
              ret = "SignUp_Gallery_Like";
            }
            return ret;

      case 51:
            if (mode == 1) {
              ret = "SignIn_Gallery_Follow";
            } else {
              ret = "SignUp_Gallery_Follow";
            }
            return ret;

      case 52:
            if (mode == 1) {
              ret = "SignIn_Gallery_Comment";
            } else {
              ret = "SignUp_Gallery_Comment";
            }
            return ret;

      case 65:
        if (mode == 1) {
              ret = "SignIn_Profile_Block";
            } else {
              ret = "SignUp_Profile_Block";
            }
            return ret;

      case 66:
        if (mode == 1) {
              ret = "SignIn_Profile_Report";
            } else {
              ret = "SignUp_Profile_Report";
            }
            return ret;

      case 50:
            if (mode == 1) {
              ret = "SignIn_Gallery_Page_Buy";
            } else {
              ret = "SignUp_Gallery_Page_Buy";
            }
            return ret;

      // Tap labels exist only in sign-up mode; otherwise the default label is used.
      case 81:
            if (mode == 2) {
              ret = "SignUp_Feed_Tap";
              return ret;
            }

      case 82:
            if (mode == 2) {
              ret = "SignUp_Upload_Tap";
              return ret;
            }

      case 83:
            if (mode == 2) {
              ret = "SignUp_Alert_Tap";
              return ret;
            }

      case 84:
            if (mode == 2) {
              ret = "SignUp_Profile_Tap";
              return ret;
            }

      // Reached by unknown actions and by the fall-through from cases 81 to 84 in non-sign-up
      // modes. For example, mode 1 with action 82 skips the checks at 82, 83 and 84 and returns
      // "SignIn_DEFALUT".
      default:
            if (mode == 1) {
              ret = "SignIn_DEFALUT";
            } else {
              ret = "SignUp_DEFALUT";
            }
            return ret;
      }

    } catch (Exception e) {
      return null;
    }

  }

  /**
   * Runs after a login completes for an existing user. Any exception is only printed, so the user
   * may be left on a finished task with nothing started.
   */
  private void openNextScreen() {

    try {
      // Finishes this activity and the activities below it in the task that share its affinity, so
      // the screen started next becomes the new root.
      ActivityCompat.finishAffinity(this);

      if (attachmentUri == null) {
        ToastUtils.makeInfo(this, Toast.LENGTH_SHORT, R.string.application_restart_dialog_content).show();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
      } else {
        // Re-issues the share as ACTION_SEND with EXTRA_STREAM, so the upload that required login
        // continues with the same attachment.
        Intent intent = new Intent(this, UploadActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
        startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shown instead of starting a login when any of the three consent checkboxes on the sign-up
   * dialog is unchecked.
   */
  private void showAuthNoticeDialog() {

    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.title(R.string.auth_notice_title);
    builder.content(R.string.auth_notice_alert_content);
    builder.positiveText(R.string.auth_notice_alert_button);
    builder.show();
  }

  /**
   * Builds an indeterminate progress dialog that cannot be cancelled and does not dismiss itself,
   * so it stays up until a callback or the error listener dismisses it.
   */
  private void showProcessingDialog() {

    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.progress(true, 100);
    builder.autoDismiss(false);
    builder.cancelable(false);
    builder.dismissListener(dismissListener);
    builder.content(R.string.processing);

    processingDialog = builder.show();
    
  }

  /**
   * Mode 3 reuses the sign-up title with a separate layout and no consent checkboxes. Because
   * signMode is not 1, its login request is sent as a sign-up and a 404 never switches dialogs.
   */
  private void showIntroGuideDialog() {
    signMode = 3;

    authFailure = getIntent().getBooleanExtra(KEY_AUTH_FAILURE, false);

    weiboAuth.setCallback(this);
    googleAuth.setCallback(this);
    facebookAuth.setCallback(this);

    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.autoDismiss(false);
    builder.cancelable(false);
    builder.title(R.string.auth_sign_up_title);
    builder.customView(R.layout.fragment_intro_guide_login, false);
    builder.negativeText(R.string.close);
    builder.dismissListener(dismissListener);
    // Back is handled here because the dialog is not cancelable and the activity's onBackPressed
    // does nothing. It closes the dialog and finishes the activity without the logout step that
    // the close button performs.
    builder.keyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface di, int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dismissDialog(di);
          finish();
          return true;
        }
        return false;
      }
    });
    // When the activity was opened for an auth failure, closing the dialog first logs out, so the
    // failed session does not persist.
    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        if (authFailure) {
          new LogoutScreen(AuthActivity.this, null).logout();
        }
        AuthActivity.this.dismissDialog(dialog);
        AuthActivity.this.finish();
      }
    });

    mainDialog = builder.build();

    ViewGroup layout = (ViewGroup) mainDialog.getCustomView();

    // The Weibo button is shown and bound only for Chinese locales; otherwise its visibility stays
    // as the layout sets it.
    if (ContextManager.getInstance().isChinese()) {
      layout.findViewById(R.id.weibo).setVisibility(View.VISIBLE);
      ListenerUtils.setOnClickListener(layout, R.id.weibo, this, "onWeibo");
    }

    ListenerUtils.setOnClickListener(layout, R.id.google, this, "onGoogle");
    ListenerUtils.setOnClickListener(layout, R.id.facebook, this, "onFacebook");

    mainDialog.show();
  }

  /**
   * MODE : SIGN_UP
   * 회원가입시에는 SIGN IN 보다 더 많은 Layout 을 갖기 때문에 별개의 Layout 을 사용하여 보여준다.
   */
  private void showSignUpDialog() {
    // Called from onCreate, from the sign-up link in the sign-in dialog, and from the 404 handler.
    // The caller dismisses the old mainDialog before this replaces the field.
    signMode = 2;

    weiboAuth.setCallback(this);
    googleAuth.setCallback(this);
    facebookAuth.setCallback(this);

    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.autoDismiss(false);
    builder.cancelable(false);
    builder.title(R.string.auth_sign_up_title);
    builder.customView(R.layout.fragment_sign_up, false);
    builder.negativeText(R.string.close);
    builder.dismissListener(dismissListener);
    builder.keyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface di, int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dismissDialog(di);
          finish();
          return true;
        }
        return false;
      }
    });
    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        if (authFailure) {
          new LogoutScreen(AuthActivity.this, null).logout();
        }
        AuthActivity.this.dismissDialog(dialog);
        AuthActivity.this.finish();
      }
    });

    mainDialog = builder.build();

    ViewGroup layout = (ViewGroup) mainDialog.getCustomView();

    final Button btn_weibo = layout.findViewById(R.id.weibo);
    final Button btn_google = layout.findViewById(R.id.google);
    final Button btn_facebook = layout.findViewById(R.id.facebook);
    final CheckBox cb_terms = layout.findViewById(R.id.cb_terms);
    final CheckBox cb_privacy = layout.findViewById(R.id.cb_privacy);
    final CheckBox cb_op = layout.findViewById(R.id.cb_operation);

    final TextView tv_terms = layout.findViewById(R.id.tv_terms);
    final TextView tv_privacy = layout.findViewById(R.id.tv_privacy);
    final TextView tv_op = layout.findViewById(R.id.tv_operation);

    // Each label takes cb_terms's paint flags plus underline, so all three labels look like links
    // that open the matching policy page.
    tv_terms.setPaintFlags(cb_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    tv_privacy.setPaintFlags(cb_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    tv_op.setPaintFlags(cb_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    ListenerUtils.setOnClickListener(layout, R.id.google, this, "onGoogle");
    ListenerUtils.setOnClickListener(layout, R.id.facebook, this, "onFacebook");
    ListenerUtils.setOnClickListener(layout, R.id.tv_terms, this, "onTermsOfService");
    ListenerUtils.setOnClickListener(layout, R.id.tv_privacy, this, "onPrivacyPolicy");
    ListenerUtils.setOnClickListener(layout, R.id.tv_operation, this, "onOperationPolicy");

    if (ContextManager.getInstance().isChinese()) {
      layout.findViewById(R.id.weibo).setVisibility(View.VISIBLE);
      ListenerUtils.setOnClickListener(layout, R.id.weibo, this, "onWeibo");
    }

    // These listeners are set after the ListenerUtils bindings above. A tap starts the provider
    // login only when the terms, privacy and operation boxes are all checked; otherwise it shows
    // the notice dialog.
    btn_weibo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (  cb_terms.isChecked() &&
              cb_privacy.isChecked() &&
              cb_op.isChecked()) {

          AuthActivity.this.onWeibo(view);
        } else {
          AuthActivity.this.showAuthNoticeDialog();
        }
      }
    });

    btn_google.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (  cb_terms.isChecked() &&
              cb_privacy.isChecked() &&
              cb_op.isChecked()) {

          AuthActivity.this.onGoogle(view);
        } else {
          AuthActivity.this.showAuthNoticeDialog();
        }
      }
    });

    btn_facebook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (  cb_terms.isChecked() &&
              cb_privacy.isChecked() &&
              cb_op.isChecked()) {

          AuthActivity.this.onFacebook(view);
        } else {
          AuthActivity.this.showAuthNoticeDialog();
        }
      }
    });

    mainDialog.show();
  }

  /**
   * The default mode, also used for auth-failure and attachment intents. Its request is sent as a
   * sign-in, and a 404 reply moves the user to sign-up.
   */
  private void showSignInDialog() {
    signMode = 1;

    authFailure = getIntent().getBooleanExtra(KEY_AUTH_FAILURE, false);

    weiboAuth.setCallback(this);
    googleAuth.setCallback(this);
    facebookAuth.setCallback(this);

    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.autoDismiss(false);
    builder.cancelable(false);
    builder.title(R.string.auth_title);
    builder.customView(R.layout.fragment_sign_in, false);
    builder.negativeText(R.string.close);
    builder.dismissListener(dismissListener);
    builder.keyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface di, int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dismissDialog(di);
          finish();
          return true;
        }
        return false;
      }
    });
    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        if (authFailure) {
          new LogoutScreen(AuthActivity.this, null).logout();
        }
        AuthActivity.this.dismissDialog(dialog);
        AuthActivity.this.finish();
      }
    });

    mainDialog = builder.build();

    ViewGroup layout = (ViewGroup) mainDialog.getCustomView();

    TextView signUp = layout.findViewById(R.id.sign_up);
    if (signUp != null) {
      // Make the sign-up title inside the text a link to the sign-up dialog
      String text = this.getString(R.string.auth_sign_in_contents2);
      String goSignUpText = this.getString(R.string.auth_sign_up_title);
      // The link covers the last occurrence of the sign-up title inside the longer text. For
      // example, if the title starts at index 20 and is 7 characters long, the spans cover 20 to
      // 27.
      final int init = text.lastIndexOf(goSignUpText);
      final int term = init + goSignUpText.length();

      ClickableSpan cs = new ClickableSpan() {
        @Override
        public void onClick(View view) {
          dismissDialog(mainDialog);
          showSignUpDialog();
        }
      };

      // If the title is missing (init is -1) or the TextView's text is not Spannable, setSpan or
      // the cast throws. The catch then leaves the text as plain, unclickable text.
      try {
        Spannable spn = (Spannable) signUp.getText();
        spn.setSpan(cs, init, term, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spn.setSpan(new UnderlineSpan(), init, term, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spn.setSpan(new StyleSpan(Typeface.BOLD), init, term, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spn.setSpan(new ForegroundColorSpan(0xFF0A0A0A), init, term, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        signUp.setMovementMethod(LinkMovementMethod.getInstance());
      } catch (Exception ignored) {

      }
    }
    if (ContextManager.getInstance().isChinese()) {
      layout.findViewById(R.id.weibo).setVisibility(View.VISIBLE);
      ListenerUtils.setOnClickListener(layout, R.id.weibo, this, "onWeibo");
    }

    ListenerUtils.setOnClickListener(layout, R.id.google, this, "onGoogle");
    ListenerUtils.setOnClickListener(layout, R.id.facebook, this, "onFacebook");

    mainDialog.show();
  }

  /**
   * Forwards every activity result to all three providers and leaves it to each one to handle its
   * own request.
   */
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    facebookAuth.handleActivityResult(this, requestCode, resultCode, data);
    googleAuth.handleActivityResult(this, requestCode, resultCode, data);
    weiboAuth.handleActivityResult(this, requestCode, resultCode, data);
  }

  /**
   * Closes only the progress dialog, so the provider dialog stays open for another attempt.
   */
  @Override
  public void onCancel() {
    dismissDialog(processingDialog);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      this.setContentView(R.layout.activity_auth);
      unbinder = ButterKnife.bind(this);

      if (getIntent() != null && getIntent().getExtras() != null) {
        // Extras are read only when present; without them the defaults mode 1 and action 16 apply
        // and attachmentUri stays null.
        signMode = getIntent().getIntExtra(KEY_SIGN_MODE, 1);
        signAction = getIntent().getIntExtra(KEY_SIGN_ACTION, 16);
        attachmentUri = (Uri) getIntent().getExtras().get(KEY_ATTACHMENT_URI);
      }

        switch (signMode) {
          case 1:
            showSignInDialog();
            break;

          case 2:
            showSignUpDialog();
            break;

          case 3:
            showIntroGuideDialog();
            break;

          // A mode other than 1, 2 or 3 shows no dialog and leaves the activity open with its
          // empty layout.
          default:
            break;
        }

    } catch (Exception e) {
      // Any failure while building the layout or a dialog ends the activity with a generic error
      // toast.
      ToastUtils.makeError(this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Dismisses the provider dialog before the activity goes away, so its window is not left
    // attached to a destroyed activity.
    dismissDialog(mainDialog);
    super.onDestroy();
    unbinder.unbind();
  }

  /**
   * Opens the given page in a WebDialogFragment on this activity's fragment manager, with the
   * supplied title.
   */
  private void showWebDialog(AppCompatActivity context, String url, String title) {

    new WebDialogFragment.Builder(url)
        .setTheme(R.style.BG_Theme_Activity)
        .setLayout(R.layout.fragment_web_dialog)
        .setNavigationIcon(R.drawable.ic_back)
        .setTitle(title)
        .show(context.getSupportFragmentManager());
  }

  /**
   * Schedules a cover update only when the cover feature is on and its image type is
   * CoverConst.TYPE_FAVORITE; otherwise it does nothing.
   */
  private void updateCoverSlider() {
    boolean isUse = PreferencesManager.getInstance().isUseCover(this);
    int type = PreferencesManager.getInstance().getCoverImageType(this);
    if (isUse && type == CoverConst.TYPE_FAVORITE) {
      CoverReceiver.scheduleCoverUpdate(this, false, false);
    }
  }

  /**
   * Invoked by name through ListenerUtils in the sign-in and intro dialogs, and directly by the
   * gated sign-up listener. The analytics send is wrapped so that a failure there cannot stop the
   * login.
   */
  @CalledByReflection
  public void onFacebook(View v) {

    try {
      String label = this.getAnalyticsLabel(this.signMode, this.signAction);
      AnalyticsManager.getInstance().sendSignIn(this, label, "Facebook");
    } catch (Exception ignored) {}

    // The login starts before the progress dialog is shown; the provider's callback later
    // dismisses that dialog through onSuccess, onError or onCancel.
    facebookAuth.login(this);
    showProcessingDialog();

  }

  /**
   * The Google flow starts with account picking instead of login, and it reports back through
   * onActivityResult and the same callbacks.
   */
  @CalledByReflection
  public void onGoogle(View v) {

    try {
      String label = this.getAnalyticsLabel(this.signMode, this.signAction);
      AnalyticsManager.getInstance().sendSignIn(this, label, "Google");
    } catch (Exception ignored) {}

    googleAuth.pickAccount(this);
    showProcessingDialog();
    
  }

  /**
   * The title of the web page comes from the text of the tapped TextView, so the view must be a
   * TextView.
   */
  @CalledByReflection
  public void onOperationPolicy(View v) {
    showWebDialog(this,
        "https://backend.example/api/v4/documents/management",
        ((TextView) v).getText().toString());
  }

  @CalledByReflection
  public void onPrivacyPolicy(View v) {
    showWebDialog(this,
        "https://backend.example/api/v4/documents/privacy_new",
        ((TextView) v).getText().toString());
  }

  /**
   * Reports a screen view named after this class on every start, and ignores analytics failures.
   */
  @Override
  protected void onStart() {
    super.onStart();

    try {
      AnalyticsManager.getInstance().sendScreenView(this, getClass().getSimpleName());

    } catch (Exception ignored) {}

  }

  @CalledByReflection
  public void onTermsOfService(View v) {
    showWebDialog(this,
        "https://backend.example/api/v4/documents/terms",
        ((TextView) v).getText().toString());
  }

  /**
   * Bound only when the locale is Chinese, through ListenerUtils or the gated sign-up listener.
   */
  @CalledByReflection
  public void onWeibo(View v) {
    try {
      String label = this.getAnalyticsLabel(this.signMode, this.signAction);
      AnalyticsManager.getInstance().sendSignIn(this, label, "Weibo");
    } catch (Exception ignored) {}

    weiboAuth.login(this);
    showProcessingDialog();
  }

  /**
   * Back presses do nothing here; leaving goes through a dialog's key listener or its close
   * button.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * SUCCESS CALLBACK : 소셜 인증이 끝나면 서버에 사용자 인증을 요청한다.
   *
   * @param path
   * @param authToken
   */
  @Override
  public void onSuccess(final String path, final String authToken) {
    // Handles the backend's login reply, which must carry a non-empty access token before anything
    // is saved.
    Response.Listener<User> listener = new Response.Listener<User>() {
      @Override
      public void onResponse(User response) {

        // The reply can arrive after the activity is gone, and in that case it is dropped before
        // any dialog or fragment work.
        if (ActivityUtils.isDestroyed(AuthActivity.this)) {
          return;
        }

        String accessToken = response.getAccessToken();

        // An empty token counts as a failure: the progress dialog closes and the provider dialog
        // stays open for a retry.
        if (TextUtils.isEmpty(accessToken)) {
          dismissDialog(processingDialog);
          ToastUtils.makeError(AuthActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred)
              .show();
          return;
        }
        PreferencesManager.getInstance().setSignInRequired(AuthActivity.this, false);

        // Records the provider by substring of the request path. If more than one name matched,
        // the last check, weibo, would win because each call overwrites the previous value.
        if (path.contains("google")) {
          UserManager.getInstance().setSecret("google");
        }
        if (path.contains("facebook")) {
          UserManager.getInstance().setSecret("facebook");
        }
        if (path.contains("weibo")) {
          UserManager.getInstance().setSecret("weibo");
        }

        // Token and user are stored together and then persisted, so that later launches see the
        // signed-in state.
        UserManager.getInstance().setToken(accessToken).setUser(response).persist(AuthActivity.this);
        // Close Sign in / Sign up dialog
        dismissDialog(mainDialog);
        dismissDialog(processingDialog);
        // New accounts go to the likes-migration fragment and stay in this activity; existing
        // accounts go straight to the next screen.
        if (response.isNew()) {
          showLikesMigration();
        } else {
          finishSignIn();
        }

        // Runs for both new and existing users after the dialogs are closed.
        updateCoverSlider();
      }
    };

    // Handles a network or server error from the login request.
    Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // A false return means no progress dialog was open or it could not be dismissed, and then
        // the error is dropped without a toast.
        if (!dismissDialog(processingDialog)) {
          return;
        }

        // Only sign-in treats a 404 as "not registered" and moves the user to the sign-up dialog;
        // the other modes fall through to the generic error.
        if (signMode == 1) {
          NetworkResponse response = error.networkResponse;

          // Not registered yet: switch to the sign-up dialog
          if (response != null && response.statusCode == 404) {
            dismissDialog(mainDialog);
            showSignUpDialog();
            ToastUtils.makeWarning(AuthActivity.this,
                                Toast.LENGTH_SHORT,
                                R.string.auth_sign_in_not_registered).show();
            return;
          }
        }

        // The provider dialog stays open, so the user can choose a provider again.
        ToastUtils.makeError(AuthActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();

      }
    };


    // The last parameter is true for sign-up and intro-guide modes, so the same endpoint is asked
    // to register instead of only sign in.
    Requests.requestByPostGuest(UrlFactory.loginSocialAuthUrl(),
                  ParamFactory.paramsForLogin(path, authToken, this.signMode != 1),
                  User.class,
                  listener,
                  errorListener);
  }

  /**
   * Replaces the content container with the migration fragment. The state-loss commit and the
   * swallowed exception keep a late reply from crashing the activity.
   */
  public void showLikesMigration() {
    try {
      getSupportFragmentManager().beginTransaction().replace(R.id.content, LikesMigrationFragment.newInstance()).commitAllowingStateLoss();
    } catch (Exception ignored) {
    }
  }

  /**
   * A provider-side failure shows a generic error and closes only the progress dialog, so the
   * provider dialog stays open.
   */
  @Override
  public void onError(final Exception e) {

    ToastUtils.makeError(AuthActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
    dismissDialog(processingDialog);
  }

}
