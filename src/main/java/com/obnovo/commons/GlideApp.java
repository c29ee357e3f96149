package com.obnovo.commons;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry point for Glide loads whose requests are GlideRequest. Glide builds its request managers
 * as GlideRequests (see GeneratedAppGlideModuleImpl), so each one is handed out as such.
 */
public final class GlideApp {
	private GlideApp() {
	}

	public static GlideRequests with(Context context) {
		return (GlideRequests) Glide.with(context);
	}

	public static GlideRequests with(Fragment fragment) {
		return (GlideRequests) Glide.with(fragment);
	}
}
