/*
 * Pairs a ResolveInfo with the Intent that matched it, so both can travel in a Bundle as one
 * Parcelable. writeToParcel and the Parcel constructor must keep the same order, resolveInfo then
 * intent, or reading back fails.
 */
package com.obnovo.commons.resolve;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * ResolveInfo extended holding also the Intent that can create it
 */
public class ResolveExInfo implements Parcelable {

    final ResolveInfo resolveInfo;
    final Intent intent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(resolveInfo, 0);
        dest.writeParcelable(intent, 0);
    }

    /**
     * Package-private, so instances come from this package or from CREATOR.
     */
    ResolveExInfo(ResolveInfo info, Intent intent) {
        this.resolveInfo = info;
        this.intent = intent;
    }

    private ResolveExInfo(Parcel source) {
        // Read back in the same order writeToParcel wrote them, each with its own class loader.
        resolveInfo = source.readParcelable(ResolveInfo.class.getClassLoader());
        intent = source.readParcelable(Intent.class.getClassLoader());
    }

    public static final Creator<ResolveExInfo> CREATOR
            = new Creator<ResolveExInfo>() {
        @Override
        public ResolveExInfo createFromParcel(Parcel in) {
            return new ResolveExInfo(in);
        }

        @Override
        public ResolveExInfo[] newArray(int size) {
            return new ResolveExInfo[size];
        }
    };
}
