package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Per-host list of callbacks, fed by the host's activity-result and destroy events.
 */
public final class ActivityResultManager {

    private ArrayList<Callback> callbacks = new ArrayList<>();

    /**
     * Does nothing when context is not a Host. The same callback can be added twice.
     */
    public static void addCallback(Context context, Callback callback) {
        if (context instanceof Host) {
            ((Host) context).getResultManager().callbacks.add(callback);
        }
    }

    public static void removeCallback(Context context, Callback callback) {
        if (context instanceof Host) {
            ((Host) context).getResultManager().callbacks.remove(callback);
        }
    }

    /**
     * A callback that returns true is removed. The loop walks a copy, so a callback may add or
     * remove callbacks of this host (a screen it opens or closes); one added gets the next result.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            if (callback.onActivityResult(requestCode, resultCode, data)) {
                callbacks.remove(callback);
            }
        }
    }

    public void dispatchDestroy() {
        Iterator<Callback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onDestroy()) {
                iterator.remove();
            }
        }
    }

    public interface Host {
        ActivityResultManager getResultManager();
    }

    public interface Callback {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);

        boolean onDestroy();
    }

}
