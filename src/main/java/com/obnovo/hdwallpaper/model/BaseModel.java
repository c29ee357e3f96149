package com.obnovo.hdwallpaper.model;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;

import java.util.Random;

/**
 * Keyed store of per-fragment data objects. A long key is written into the fragment's arguments
 * under KEY_DATA_KEY and later read back to find or lazily create that fragment's DATA entry. A
 * key must be attached with attachKey or attachNewKey before getKey, removeFragmentData or the
 * fragment overload of getOrCreateData is used, otherwise getKey throws. The package-private
 * parcel methods store the whole map as a count followed by key and value pairs.
 */
public abstract class BaseModel<DATA> {

    LongSparseArray<DATA> entries = new LongSparseArray<> ();

    public static Fragment attachKey(Fragment fragment, long val){
        Bundle args = fragment.getArguments();
        if(args == null){
            args = new Bundle ();
        }

        // A value of 0 is reserved for "no key", because getKey treats 0 as missing. It triggers a
        // generated key instead.
        if(val == 0){
            // Low bits from the current time, high bits random
            long time = System.currentTimeMillis ()  & 0xFFFFFFFFFL;
            // The mask keeps 36 bits of the time and the random part is shifted to start at bit
            // 40, so bits 36 to 39 are always zero.
            val = time  | new Random ().nextLong () << 40;
        }

        args.putLong ("KEY_DATA_KEY", val);
        fragment.setArguments (args);

        return fragment;
    }

    public static Fragment attachNewKey(Fragment fragment){
        return attachKey (fragment, 0);
    }

    public void removeFragmentData(Fragment fragment){
        removeData (getKey (fragment));
    }

    public static long getKey(Fragment fragment){

        long key = 0;

        if(fragment.getArguments () != null) {
            key = fragment.getArguments ().getLong ("KEY_DATA_KEY", 0);
        }

        // Missing arguments and a stored 0 both end here.
        if(key == 0){
            throw new IllegalArgumentException ("KEY_DATA_KEY is not exists.");
        }

        return key;
    }

    public DATA getOrCreateData(Fragment fragment, DataCreator<DATA> creator){
        return getOrCreateData (getKey (fragment), creator);
    }

    public DATA getOrCreateData(long id, DataCreator<DATA> creator){
        DATA e = entries.get (id);
        // Creates the entry on the first lookup for this id; later calls return the same object
        // until removeData is called.
        if(e == null){
            e = creator.newInstance ();
            entries.put (id, e);
        }

        return e;
    }

    public void removeData(long id){
        entries.delete (id);
    }

    void readFromParcel (Parcel in, ClassLoader classLoader) {
        int length = in.readInt ();

        // A negative count (written for a null map) leaves the current entries untouched.
        if(length >= 0) {
            entries = new LongSparseArray<> (length);
            for (int i = 0; i < length; i++) {
                long key = in.readLong ();
                Object val = in.readValue (classLoader);
                // append is valid here because writeToParcel emits keys in keyAt order, which is
                // ascending.
                entries.append (key, (DATA) val);
            }
        }
    }

    void writeToParcel (Parcel dest) {
        // Writes -1 for a null map, so the loop below does not run.
        int length = entries == null ? -1: entries.size ();
        dest.writeInt (length);
        for(int i=0; i<length; i++){
            long key = entries.keyAt (i);
            DATA val = entries.valueAt (i);

            dest.writeLong (key);
            dest.writeValue (val);
        }
    }

    public interface DataCreator<DATA>{
        DATA newInstance();
    }
}
