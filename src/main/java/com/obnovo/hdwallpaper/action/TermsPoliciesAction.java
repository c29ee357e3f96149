/*
 * Shows the terms and policies list as this action's pre-action, while doAction does nothing. The
 * constructor registers a Runnable through setPreAction that builds a three-item MaterialDialog.
 * Choosing an item opens a WebDialogFragment for the matching document URL, titled with the item's
 * text.
 */
package com.obnovo.hdwallpaper.action;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.WebDialogFragment;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;

public final class TermsPoliciesAction extends BaseAction {
  public TermsPoliciesAction(final AppCompatActivity activity) {
    setPreAction(null, new Runnable() {
      @Override
      public void run() {
        showTermsDialog(activity);
      }
    });
  }

  private void showTermsDialog(final AppCompatActivity activity) {
    final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
    dialogBuilder.title(R.string.p_terms_title);
    dialogBuilder.items(new CharSequence[] {
        activity.getString(R.string.p_terms_policy_terms),
        activity.getString(R.string.p_terms_policy_privacy),
        activity.getString(R.string.p_terms_policy_management),
    });
    dialogBuilder.itemsCallback(new MaterialDialog.ListCallback() {
      @Override
      public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // The index follows the order of the items array: 0 is terms, 1 is privacy and 2 is
        // management; any other index opens nothing.
        switch (i) {
          case 0: {
            openWebDialog(activity, "https://docs.example/api/v4/documents/terms", charSequence.toString());
            break;
          }
          case 1: {
            openWebDialog(activity, "https://docs.example/api/v4/documents/privacy_new", charSequence.toString());
            break;
          }
          case 2: {
            openWebDialog(activity, "https://docs.example/api/v4/documents/management", charSequence.toString());
            break;
          }
        }
      }
    });
    dialogBuilder.show();
  }

  private void openWebDialog(AppCompatActivity actionBarActivity, String url, String title) {
    // Uses the activity's support fragment manager, so the dialog does not depend on the fragment
    // passed to doAction.
    new WebDialogFragment.Builder(url).setTheme(R.style.BG_Theme_Activity)
        .setLayout(R.layout.fragment_web_dialog).setNavigationIcon(R.drawable.ic_back)
        .setTitle(title).show(actionBarActivity.getSupportFragmentManager());
  }

  @Override
  protected void doAction(Fragment fragment, Background background) {
  }
}
