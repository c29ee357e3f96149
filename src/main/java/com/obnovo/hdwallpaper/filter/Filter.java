/*
 * Base for bitmap filters; equality and hashing use only getName, so two filters with the same
 * name are equal whatever their class or settings.
 */
package com.obnovo.hdwallpaper.filter;

import android.content.Context;
import android.graphics.Bitmap;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class Filter {
	/**
	 * Percent blend strength, which subclasses scale to an alpha of 0-255, so 100 means 255.
	 */
	protected int opacity = 100;

    public abstract Bitmap apply(Context context, Bitmap sourceBitmap);

    public abstract String getName();

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Filter)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        final Filter otherObj = (Filter) other;
        return new EqualsBuilder().append(getName(), otherObj.getName())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getName()).toHashCode();
    }

}
