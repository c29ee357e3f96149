/*
 * Groups radio buttons spread over several TableRows into one single-choice group. Each
 * RadioButton found in a row when the row is added gets this layout as its click listener and
 * joins the tracked list. One field holds the checked button, and both clicks and the setters
 * update it.
 */
package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

/**
 * This layout allows multi-line radio button groups
 *
 */
public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {
    private RadioButton checkedButton;

    /**
     * Every registered RadioButton, in the order its row and cell were added; the setters walk
     * this list to uncheck the others.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();

    public ToggleButtonGroupTableLayout(Context context) {
        super(context);
    }

    private void setChildrenOnClickListener(TableRow tableRow) {
        final int c = tableRow.getChildCount();
        for (int i = 0; i < c; i++) {
            final View v = tableRow.getChildAt(i);
            if (v instanceof RadioButton) {
                v.setOnClickListener(this);
                radioButtons.add((RadioButton) v);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Children must be TableRows, or the cast throws; buttons added to a row after this point
        // are not registered.
        setChildrenOnClickListener((TableRow) child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);

        setChildrenOnClickListener((TableRow) child);
    }

    public View getCheckedRadioButton() {
        if (checkedButton != null) return checkedButton;
        else return null;
    }

    public int getCheckedRadioButtonById() {
        if (checkedButton != null) return checkedButton.getId();
        else return -1;
    }

    @Override
    public void onClick(View v) {
        // Unchecks the previously checked button before checking the clicked one, so clicking
        // leaves at most one button checked.
        RadioButton clickedRb = (RadioButton) v;
        if (checkedButton != null) checkedButton.setChecked(false);
        clickedRb.setChecked(true);
        checkedButton = clickedRb;
    }

    public void setCheckedRadioButtonById(int id) {
        checkedButton = null;
        // A button with a matching id is checked and stored, and the rest are unchecked; with no
        // match nothing stays checked and getCheckedRadioButtonById then returns -1.
        for (RadioButton rb : radioButtons) {
            if (rb.getId() == id) {
                checkedButton = rb;
                rb.setChecked(true);
            } else rb.setChecked(false);
        }
    }

    public void setCheckedRadioButtonByTag(Object tag) {
        // A null tag leaves the selection untouched, while a tag that matches no button clears it.
        if (tag == null) return;
        checkedButton = null;

        for (RadioButton rb : radioButtons) {
            if (tag.equals(rb.getTag())) {
                checkedButton = rb;
                rb.setChecked(true);
            } else rb.setChecked(false);
        }
    }
}
