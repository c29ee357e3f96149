/*
 * Callback contract that hands the slide view to its owner when an animation starts, ends, is
 * cancelled or repeats.
 */
package com.obnovo.hdwallpaper.coverslider.animations;

import android.view.View;

public abstract interface BaseAnimationInterface
{
  public abstract void onAnimationEnd(View view);

  public abstract void onAnimationCancel(View view);

  public abstract void onAnimationRepeat(View view);

  public abstract void onAnimationStart(View view);
}
