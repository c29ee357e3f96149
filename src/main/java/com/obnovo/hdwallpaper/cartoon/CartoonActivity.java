/*
 * Hosts one cartoon link and fills the content area once, choosing a fragment from the link's
 * type. `launch` puts the link and uuid into the intent under the same keys `onCreate` reads back.
 * An iframe-type link gets `IframeFragment` and a comics-type link gets `ImageFragment`. A missing
 * link, an empty type or any other type leaves the area empty.
 */
package com.obnovo.hdwallpaper.cartoon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Link;

public final class CartoonActivity extends AppCompatActivity
{
    /**
     * `Link` goes in as a parcelable extra; `onCreate` reads it back with `getParcelableExtra`
     * under the same key.
     */
    public static void launch(final Context context, final Link link,
            final String uuid)
    {
        final Intent intent = new Intent(context, CartoonActivity.class);
        intent.putExtra("KEY_LINK", link);
        intent.putExtra("KEY_UUID", uuid);
        context.startActivity(intent);
    }

    private void showIframe(final Link link, final String uuid)
    {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fragment = IframeFragment.newInstance(link, uuid);
        // `replace` drops whatever fragment is in `R.id.content`. `commitAllowingStateLoss` lets
        // the commit run even after state has been saved.
        fragmentManager.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    private void showImage(final Link link, final String uuid)
    {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fragment = ImageFragment.newInstance(link, uuid);
        fragmentManager.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon);

        // On recreation the fragment manager restores the fragment already shown. Replacing it
        // again would discard that fragment's restored state.
        if (null != savedInstanceState)
            return;

        final Intent intent = getIntent();
        final Link link = intent.getParcelableExtra("KEY_LINK");
        final String uuid = intent.getStringExtra("KEY_UUID");

        if (null == link || TextUtils.isEmpty(link.getType()))
            return;

        if (Link.TYPE_COMICS_IFRAME_KEY.equals(link.getType()))
            showIframe(link, uuid);
        else if (Link.TYPE_COMICS_KEY.equals(link.getType()))
            showImage(link, uuid);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
