/*
 * Collects the activities that can handle one or more intents and packs them, with a title and a
 * request code, into the Bundle the dialog fragment reads. Each addIntent call queries the package
 * manager, removes the entries the optional filter accepts, and appends the rest paired with their
 * source intent. buildArguments first passes the live list to onResolveInfosLoaded, so subclasses
 * can adjust it before it is stored. The same activity can appear twice if it matches two added
 * intents.
 */
package com.obnovo.commons.resolve;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builder for creating dialog/bottom sheet fragments.
 */
@SuppressWarnings("unchecked")
public abstract class BaseBuilder<T extends BaseBuilder> {
    private int requestCode = -1;
    private String title;
    private final Context context;
    private final ArrayList<ResolveExInfo> resolveInfos;

    /**
     * Removal filter: returning true removes the info.
     */
    public interface Filter {
        /** Returns true for infos that must be left out. */
        public boolean accept(ResolveInfo info);
    }

    public BaseBuilder(Context context) {
        this.context = context;
        resolveInfos = new ArrayList<>();
    }

    public T setTitle(int titleId) {
        title = context.getResources().getString(titleId);
        return (T) this;
    }

    public T addIntent(Intent intent) {
        addIntent(intent, null);
        return (T) this;
    }

    /**
     * Queried with flags 0, and the result list is edited in place by the filter.
     */
    public T addIntent(Intent intent, Filter filter) {
        // get matching resolve infos and filter
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (filter != null) {
            Iterator<ResolveInfo> iter = infoList.iterator();
            while (iter.hasNext()) {
                ResolveInfo info = iter.next();
                if (filter.accept(info)) {
                    iter.remove();
                }
            }
        }
        // add to infos
        for(ResolveInfo info : infoList) {
            ResolveExInfo exInfo = new ResolveExInfo(info, intent);
            resolveInfos.add(exInfo);
        }
        return (T) this;
    }

    /**
     * Receives the same list that goes into the Bundle, so changes made here are what the dialog
     * shows.
     */
    protected void onResolveInfosLoaded(ArrayList<ResolveExInfo> resolveInfos) {

    }

    protected Bundle buildArguments() {
        onResolveInfosLoaded(resolveInfos);
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        // These keys must match the ones ResolveDialogFragment reads in onContentViewCreated and
        // startActivityForResult.
        args.putParcelableArrayList("KEY_RESOLVE_EX_INFOS", resolveInfos);
        args.putInt("KEY_REQUEST_CODE", requestCode);
        return args;
    }
}
