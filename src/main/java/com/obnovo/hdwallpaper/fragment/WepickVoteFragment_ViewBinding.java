/*
 * Binds the vote fragment's layout views to its fields and wires its guide click handler, using
 * ButterKnife's Unbinder contract. The constructor looks up each view in the source hierarchy by
 * ID and assigns it to the matching fragment field, so the fragment's fields are usable only after
 * construction. unbind reverses this by nulling every field and detaching the click listener.
 * unbind may run once per binding.
 */
package com.obnovo.hdwallpaper.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.view.vote.Koloda;

public class WepickVoteFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private WepickVoteFragment fragment;

  /**
   * Kept separately so unbind can still detach the listener after fragment.m_guide has been
   * cleared.
   */
  private View guideView;

  public WepickVoteFragment_ViewBinding(final WepickVoteFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredView fails with the quoted description when the ID is missing from the source
    // hierarchy.
    fragment.m_root = Utils.findRequiredView(source, R.id.root, "field 'm_root'");
    View view;
    view = Utils.findRequiredView(source, R.id.guide, "field 'm_guide' and method 'onClickGuide'");
    fragment.m_guide = view;
    guideView = view;
    // The debouncing listener drops rapid repeat taps before passing the view to onClickGuide.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClickGuide(v);
      }
    });
    fragment.m_defaultBgView = Utils.findRequiredView(source, R.id.bg_view_intro, "field 'm_defaultBgView'");
    fragment.m_finishBgView = Utils.findRequiredView(source, R.id.bg_view_finish, "field 'm_finishBgView'");
    // findRequiredViewAsType also checks the view's class, so a layout whose R.id.content1 is not
    // a TextView fails here.
    fragment.m_guideText1 = Utils.findRequiredViewAsType(source, R.id.content1, "field 'm_guideText1'", TextView.class);
    fragment.m_guideText2 = Utils.findRequiredViewAsType(source, R.id.content2, "field 'm_guideText2'", TextView.class);
    fragment.m_guideText3 = Utils.findRequiredViewAsType(source, R.id.content3, "field 'm_guideText3'", TextView.class);
    fragment.m_bgImage = Utils.findRequiredViewAsType(source, R.id.photo, "field 'm_bgImage'", ImageView.class);
    fragment.m_bgTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_bgTitle'", TextView.class);
    fragment.m_bgSubtitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'm_bgSubtitle'", TextView.class);
    fragment.m_guideBoxIcon = Utils.findRequiredViewAsType(source, R.id.box, "field 'm_guideBoxIcon'", ImageView.class);
    fragment.m_guideHandIcon = Utils.findRequiredViewAsType(source, R.id.hand, "field 'm_guideHandIcon'", ImageView.class);
    fragment.m_count = Utils.findRequiredViewAsType(source, R.id.count, "field 'm_count'", TextView.class);
    fragment.m_total = Utils.findRequiredViewAsType(source, R.id.total, "field 'm_total'", TextView.class);
    fragment.m_actionVote = Utils.findRequiredViewAsType(source, R.id.action_vote, "field 'm_actionVote'", ShineButton.class);
    fragment.m_voteView = Utils.findRequiredViewAsType(source, R.id.vote, "field 'm_voteView'", Koloda.class);
    fragment.m_progresload = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'm_progresload'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    // Reading and nulling the field first makes any later unbind throw instead of clearing twice.
    WepickVoteFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.m_root = null;
    fragment.m_guide = null;
    fragment.m_defaultBgView = null;
    fragment.m_finishBgView = null;
    fragment.m_guideText1 = null;
    fragment.m_guideText2 = null;
    fragment.m_guideText3 = null;
    fragment.m_bgImage = null;
    fragment.m_bgTitle = null;
    fragment.m_bgSubtitle = null;
    fragment.m_guideBoxIcon = null;
    fragment.m_guideHandIcon = null;
    fragment.m_count = null;
    fragment.m_total = null;
    fragment.m_actionVote = null;
    fragment.m_voteView = null;
    fragment.m_progresload = null;

    // Detaching the listener drops the anonymous class's reference to the fragment.
    guideView.setOnClickListener(null);
    guideView = null;
  }
}
