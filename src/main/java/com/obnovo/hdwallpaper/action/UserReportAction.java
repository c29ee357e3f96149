/*
 * Shows a report dialog and posts the chosen reason with a message. Callers configure a Builder,
 * and show() creates the action from it and calls execute(null, null). doAction reads only the
 * builder and opens a dialog with one radio button per option plus a message field. The positive
 * button collects a tag and the text, wraps them with the UUID through
 * ParamFactory.paramsForReport and sends an authenticated POST. The optional listener gets true on
 * a response and false on a Volley error.
 */
package com.obnovo.hdwallpaper.action;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableRow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.DisplayManager;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.view.ToggleButtonGroupTableLayout;

import java.util.HashMap;

public class UserReportAction extends BaseAction {
  public interface OnResultListener {
    void onResult(Boolean result);
  }

  public static class Builder {
    private Context context;
    /**
     * Maps each visible label to the tag sent for it; it must be non-null because createRadioGroup
     * iterates its keys.
     */
    private HashMap<String, String> options;
    /**
     * Tag checked when the dialog opens, and sent when no button is checked.
     */
    private String defaultTag;
    private OnResultListener resultListener;
    private String url;
    /**
     * Passed with the tag and message to paramsForReport.
     */
    private String uuid;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setOptions(HashMap<String, String> options) {
      this.options = options;
      return this;
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    public Builder setUuid(String uuid) {
      this.uuid = uuid;
      return this;
    }

    public Builder setDefaultTag(String tag) {
      this.defaultTag = tag;
      return this;
    }

    public Builder setResultListener(OnResultListener resultListener) {
      this.resultListener = resultListener;
      return this;
    }

    public void show() {
      // Each call makes a new action that shares this builder, and the click handler reads uuid
      // and defaultTag at click time. Setter calls made before the button is pressed therefore
      // change what is sent.
      new UserReportAction(this).execute(null, null);
    }
  }

  private Builder builder;

  private UserReportAction(Builder builder) {
    this.builder = builder;
  }

  @Override
  protected void doAction(Fragment fragment, Background background) {
    showReportDialog(builder.url);
  }

  private void showReportDialog(final String url) {
    LayoutInflater layoutInflater = LayoutInflater.from(builder.context);
    View dialogHolder = layoutInflater.inflate(R.layout.dialog_report, null);
    final TextInputEditText messageInput = dialogHolder.findViewById(R.id.message);
    ViewGroup radioGroupHolder = dialogHolder.findViewById(R.id.radio_group);
    final ToggleButtonGroupTableLayout radioGroup = createRadioGroup(builder.options, builder.defaultTag);
    radioGroupHolder.addView(radioGroup);

    MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(builder.context);
    mBuilder.title(R.string.action_report);
    mBuilder.customView(dialogHolder, true);
    mBuilder.canceledOnTouchOutside(true);
    mBuilder.autoDismiss(true);
    mBuilder.positiveText(R.string.ok);
    mBuilder.negativeText(R.string.cancel);
    // Runs on the positive button. The checked button's tag (or the default tag when none is
    // checked) and the trimmed-free message text are sent as they are.
    mBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        RadioButton selectedRadio = (RadioButton) radioGroup.getCheckedRadioButton();
        String tag = selectedRadio != null ? (String) selectedRadio.getTag() : builder.defaultTag;
        String msgText = messageInput.getText().toString();
        HashMap<String, Object> params = ParamFactory.paramsForReport(builder.uuid, tag, msgText);
        sendReport(url, params);
      }
    });
    mBuilder.show();
  }

  private ToggleButtonGroupTableLayout createRadioGroup(HashMap<String, String> options, String defaultTag) {
    ToggleButtonGroupTableLayout radioGroup = new ToggleButtonGroupTableLayout(builder.context);
    TableRow row = new TableRow(builder.context);

    // Labels come from a HashMap key set, so buttons appear in hash order, not in the order the
    // options were put in.
    String titles[] = options.keySet().toArray(new String[0]);
    // With perRow at 1, options {A→a, B→b} give two rows of one button each, padded 8 dp top and
    // bottom, tagged a and b.
    int perRow = 1;

    for (int i = 0; i < titles.length; i++) {
      String title = titles[i];
      RadioButton radioButton = new RadioButton(builder.context);
      radioButton.setText(title);
      radioButton.setTextColor(ContextCompat.getColor(builder.context, R.color.grey_700));
      radioButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
      radioButton.setTag(options.get(title));
      row.addView(radioButton);

      // Always true: every option is placed in its own row.
      if (i % perRow >= 0) {
        int padding = DisplayManager.getInstance().dpToPxInt(builder.context, 8.0f);
        row.setPadding(0, padding, 0, padding);
        radioGroup.addView(row);
        // Replacing the row right after adding it keeps each TableRow attached to the group only
        // once.
        row = new TableRow(builder.context);
      }
    }

    // Selection is made by tag value, not by label.
    radioGroup.setCheckedRadioButtonByTag(defaultTag);
    return radioGroup;
  }

  private void sendReport(String url, HashMap<String, Object> params) {
    // The response body is read as a plain Object and ignored. Only success or failure reaches the
    // listener, and nothing is reported when no listener is set.
    Requests.requestByPostAuth(
        url,
        params,
        Object.class,
        new Response.Listener<Object>() {
          @Override
          public void onResponse(Object response) {
            if (builder.resultListener != null) {
              builder.resultListener.onResult(true);
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            if (builder.resultListener != null) {
              builder.resultListener.onResult(false);
            }
          }
        }
    );
  }
}
