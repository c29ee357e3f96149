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
     * A callback that returns true is removed. Removing through the iterator keeps the loop valid.
     * Calling addCallback or removeCallback on this host from inside a callback would make the
     * ArrayList iterator throw.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator<Callback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onActivityResult(requestCode, resultCode, data)) {
                iterator.remove();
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
