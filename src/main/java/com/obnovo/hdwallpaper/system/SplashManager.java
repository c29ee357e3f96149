/*
 * Keeps one cached splash configuration, fetched from the server at most once a day and otherwise
 * read back from a private file. init stores the context and calls loadSplash, which either sends
 * a GET or restores the last saved bytes through a Parcel. On a successful GET, the success
 * listener records the fetch time and writes the result to disk. File and preference calls all use
 * the context field, so init must run before the other methods; hasDefaultSplash and getSplashs
 * read whatever splashData holds at the moment.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.os.Parcel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.hdwallpaper.spirit.data.SplashData;
import com.obnovo.hdwallpaper.spirit.data.Splashs;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class SplashManager
{
    private static final SplashManager instance = new SplashManager();
    
    public static SplashManager getInstance() {
        return instance;
    }
    
    Context context;
    SplashData splashData;
    
    protected Response.Listener<SplashData> successListener
        = new Response.Listener<SplashData>() {
        @Override
        public void onResponse(SplashData response) {
            // A null response leaves both the data and the update time unchanged, so the next init
            // requests again.
            if (response != null) {
                splashData = response;
                PreferencesManager.getInstance().setSplashUpdateTime(context, System.currentTimeMillis());
                persistSplashData();
            }
        }
    };
    
    protected Response.ErrorListener errorListener
        = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    
    private File getSplashFile() {
        return new File(context.getFilesDir(), "splash.data");
    }
    
    private void loadSplash() {
        try {
            long updateTime = PreferencesManager.getInstance().getSplashUpdateTime(context);
            
            // The cutoff is one day in milliseconds (86,400,000). While a request is pending,
            // splashData is not restored from the file, so it stays as it was until the response
            // arrives.
            if (System.currentTimeMillis() - updateTime >= 24 * 60 * 60 * 1000L) {
                Requests.requestByGet(UrlFactory.splashImageUrl(), SplashData.class,
                    successListener, errorListener);
            } else {
                restoreFromFile();
            }
        } catch (Exception e) {}
    }
    
    private void restoreFromFile() {
        byte[] bytes = readFileBytes();
        
        if (bytes == null) {
            return;
        }
        
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data; rewinding to 0 lets readValue
        // start at the type tag that writeValue stored.
        parcel.setDataPosition(0);
        splashData = (SplashData) parcel.readValue(SplashData.class.getClassLoader());
        parcel.recycle();
    }
    
    private void persistSplashData() {
        if (splashData == null) {
            return;
        }
        
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(splashData);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        
        writeFileBytes(bytes);
    }
    
    // Can return null.
    private byte[] readFileBytes() {
        byte[] bytes = null;
        
        try {
            bytes = FileUtils.readFileToByteArray(getSplashFile());
        } catch (IOException ex) {
            // A missing or unreadable file is logged and yields null, which restoreFromFile treats
            // as nothing to restore.
            ex.printStackTrace();
        }
        
        return bytes;
    }
    
    private void writeFileBytes(byte[] bytes) {
        try {
            FileUtils.writeByteArrayToFile(getSplashFile(), bytes);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public boolean hasDefaultSplash() {
        return splashData != null
            && splashData.getSplashs() != null
            && splashData.getSplashs().getDefault() != null;
    }
    
    public void init(Context context) {
        this.context = context;
        loadSplash();
    }
    
    public Splashs getSplashs() {
        try {
            // Any exception, such as splashData still being null, ends in a null return.
            return splashData.getSplashs();
        } catch (Exception e) {}
        
        return null;
    }
    
}
