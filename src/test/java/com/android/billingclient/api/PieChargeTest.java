/*
 * Runs one purchase against the local server that TestHost starts. setUp puts a single store
 * product on sale and signs in before the test runs, and tearDown takes both back. The test opens
 * the pie link and waits until the pie count shows 0. It then waits for the charge list's first
 * buy button, checks that it shows the store price and taps it. Last, it checks the balance on
 * screen and asks the server for it directly.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.pie.PieChargeFragment;
import com.obnovo.hdwallpaper.pie.PieInfoFragment;
import com.obnovo.hdwallpaper.spirit.data.PieEliminateAds;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Charging pies from the pie screen: the store sells the item, but the server does not take the
 * store's order as paid, so no pies are credited and the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
public class PieChargeTest {

    @Before
    public void setUp() throws Exception {
        // Puts the seed's ten pies on sale, so the charge list shows them.
        BillingClient.testProducts.put("pie_10", "$0.99");
        TestHost.start();
        TestHost.signIn("weibo-oauth2", "sora-weibo-token");
    }

    @After
    public void tearDown() {
        // testProducts is static and outlives the test, so the product is removed here to keep
        // later tests from seeing it on sale.
        BillingClient.testProducts.clear();
        TestHost.stop();
    }

    @Test
    public void pieChargeEndsUnpaidAndTheBalanceStays() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://pie"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestHost.idle();
        PieInfoFragment info = (PieInfoFragment) activity.getTabStackHelper().getCurrentFragment();
        final TextView pies = info.getView().findViewById(R.id.pie);
        // The count comes from the server on Volley's threads; waitFor keeps running the main
        // looper until it reads "0", or fails after 10 s.
        TestHost.waitFor(() -> pies.getText().toString().equals("0"));

        // The charge screen is a child of the info fragment; if it is absent, get() throws and the
        // test fails there.
        Fragment charge = info.getChildFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof PieChargeFragment).findFirst().get();
        final RecyclerView list = charge.getView().findViewById(R.id.list);
        TestHost.waitFor(() -> button(list) != null);
        // The button shows the price that setUp gave the product.
        assertEquals("$0.99", ((TextView) button(list)).getText().toString());

        button(list).performClick();
        TestHost.idle();
        TestHost.waitForRequests();

        assertEquals("0", pies.getText().toString());
        // A one-element array lets the listener lambda store the answer; an error is dropped, so a
        // failed request ends as waitFor's timeout.
        final PieEliminateAds[] balance = new PieEliminateAds[1];
        Requests.requestByGetAuth(UrlFactory.pieInfoUrl(), PieEliminateAds.class, response -> balance[0] = response, error -> { });
        TestHost.waitFor(() -> balance[0] != null);
        assertEquals(0, balance[0].getPie());
    }

    /**
     * RecyclerView creates its rows only in a layout pass, so the list is measured and laid out at
     * an exact 480 by 800 before its children are searched; returns the first row's button, or
     * null while no row has one.
     */
    private static View button(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.button);
            if (button != null) {
                return button;
            }
        }
        return null;
    }
}
