package com.obnovo.hdwallpaper.coverslider.bitmap;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops an avatar to the circle inside its square; Glide's CircleCrop does the work.
 */
public class CircleTransform extends CircleCrop {
}
