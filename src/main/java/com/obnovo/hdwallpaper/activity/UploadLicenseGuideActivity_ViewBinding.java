/*
 * Wires four views in UploadLicenseGuideActivity's layout, done, terms, privacy and management, to
 * their click handlers; no fields are assigned, only listeners. Done calls onClickClose with no
 * argument, while the other three handlers receive the clicked view. unbind detaches all four
 * listeners and may run only once.
 */
package com.obnovo.hdwallpaper.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UploadLicenseGuideActivity_ViewBinding implements Unbinder
{
  private UploadLicenseGuideActivity target;

  private View viewDone;
  private View viewTerms;
  private View viewPrivacy;
  private View viewManagement;

  public UploadLicenseGuideActivity_ViewBinding(final UploadLicenseGuideActivity target, View source)
  {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the layout, so a mismatch surfaces when binding
    // rather than on first click.
    view = Utils.findRequiredView(source, R.id.done, "method 'onClickClose'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "method 'onClickTerms'");
    viewTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickTerms(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onClickPrivacy'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickPrivacy(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.management, "method 'onClickManagement'");
    viewManagement = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickManagement(v);
      }
    });
  }

  @Override
  public void unbind()
  {
    // A second call finds target already null and throws; there are no fields to clear, only the
    // four stored views whose listeners are removed.
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    viewDone.setOnClickListener(null);
    viewDone = null;
    viewTerms.setOnClickListener(null);
    viewTerms = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewManagement.setOnClickListener(null);
    viewManagement = null;
  }
}
