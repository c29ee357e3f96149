/*
 * Shows and hides a slide's caption and drives its Ken Burns image from the animation callbacks.
 * On start it fades in the description_layout view over 500 ms, schedules a delayed re-show of it,
 * and resumes the image. On end or cancel it hides the caption and pauses the image stored by the
 * last start.
 */
package com.obnovo.hdwallpaper.coverslider.animations;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.obnovo.hdwallpaper.coverslider.R;
import com.obnovo.hdwallpaper.coverslider.kenburns.KenBurnsView;

public class DescriptionAnimation implements BaseAnimationInterface
{
  private final int animationDuration = 500;
  private KenBurnsView kenBurnsView;
  private Handler handler;
  /**
   * pendingShow and pendingDescription hold the last scheduled re-show and its view, so that a
   * later end or cancel on the same view can remove it.
   */
  private Runnable pendingShow;
  private View pendingDescription;

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void onAnimationEnd(View v)
  {
    View description = v.findViewById(R.id.description_layout);

    // Only the re-show scheduled for this same view is removed. Otherwise the delayed runnable
    // would make the hidden caption visible again once the fade time has passed.
    if (description != null && description == this.pendingDescription && this.pendingShow != null)
      this.handler.removeCallbacks(this.pendingShow);

    if (description != null)
      description.setVisibility(View.INVISIBLE);

    // This is the image found by the last onAnimationStart. It is still null if start has not run
    // yet.
    if (this.kenBurnsView != null)
      this.kenBurnsView.pause();

    return;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void onAnimationCancel(View v)
  {
    View description = v.findViewById(R.id.description_layout);

    if (description != null && description == this.pendingDescription && this.pendingShow != null)
      this.handler.removeCallbacks(this.pendingShow);

    if (description != null)
      description.setVisibility(View.INVISIBLE);

    if (this.kenBurnsView != null)
      this.kenBurnsView.pause();

    return;
  }

  public void onAnimationRepeat(View v)
  {
  }

  public void onAnimationStart(View v)
  {
    final View description = v.findViewById(R.id.description_layout);

    if (description != null)
    {
      description.setVisibility(View.VISIBLE);
      AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
      fadeIn.setDuration(animationDuration);
      description.startAnimation(fadeIn);
      // The description is made VISIBLE for the fade and again after the 500 ms fade has finished.
      // new Handler() binds to the calling thread's looper, so this must run on a looper thread.
      this.handler = new Handler();
      this.pendingDescription = description;
      this.pendingShow = new Runnable()
      {
        public void run()
        {
          if (description != null)
            description.setVisibility(View.VISIBLE);
        }
      };
      this.handler.postDelayed(this.pendingShow, animationDuration);
    }

    // The image is stored here so that end and cancel pause the same view that start resumed.
    this.kenBurnsView = v.findViewById(R.id.ogqcorp_slider_image);
    this.kenBurnsView.resume();
  }
}
