/*
 * Empty AppGlideModule subclass; it adds no registrations or options of its own.
 */
package com.obnovo.commons;

import com.bumptech.glide.module.AppGlideModule;

@SuppressWarnings("unused")
public class MyAppGlideModule extends AppGlideModule {
}
