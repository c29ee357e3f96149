/*
 * Lists popular wallpapers by reusing BackgroundsFragment and choosing its data URL and per-cell
 * extra text from a period number kept in the arguments. The same period picks which menu item is
 * checked. Choosing another item writes the new period back into the arguments and refreshes, so
 * getDataUrl and getExtra read it on the next load.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

/**
 * The explore tab's most downloaded wallpapers of a period: 0 daily, 1 weekly, 2 monthly, 3 all
 * time. Each cell shows its downloads in that period; the menu switches the period.
 */
public class PopularsFragment extends BackgroundsFragment {

    private static final String KEY_PERIOD = "KEY_CATEGORY";

    /**
     * Indexed by period, so period n checks MENU_IDS[n]; this order must match the switch cases
     * below.
     */
    private static final int[] MENU_IDS = {R.id.action_popular_daily, R.id.action_popular_weekly,
            R.id.action_popular_monthly, R.id.action_popular_all};

    public static Fragment newInstance(int period) {
        Fragment fragment = new PopularsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PERIOD, period);
        fragment.setArguments(args);
        return BaseModel.attachNewKey(fragment);
    }

    private int getPeriod() {
        return getArguments().getInt(KEY_PERIOD);
    }

    @Override
    protected String getDataUrl() {
        // Any period other than 0, 1 or 2 falls to the all-time URL.
        switch (getPeriod()) {
            case 0:
                return UrlFactory.popularDailyUrl();
            case 1:
                return UrlFactory.popularWeeklyUrl();
            case 2:
                return UrlFactory.popularMonthlyUrl();
            default:
                return UrlFactory.popularAllUrl();
        }
    }

    @Override
    protected String getExtra(Background background) {
        // Uses the same period mapping as getDataUrl, so the text shown matches the list loaded.
        switch (getPeriod()) {
            case 0:
                return background.getDownloadDailyText();
            case 1:
                return background.getDownloadWeeklyText();
            case 2:
                return background.getDownloadMonthlyText();
            default:
                return background.getDownloadCountText();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_populars, menu);
        // The index is capped at 3: period 7 gives min(7, 3) = 3 and checks the all-time item,
        // matching the default cases.
        menu.findItem(MENU_IDS[Math.min(getPeriod(), MENU_IDS.length - 1)]).setChecked(true);
    }

    /**
     * Another period loads the list again from its first page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        for (int period = 0; period < MENU_IDS.length; period++) {
            if (item.getItemId() == MENU_IDS[period]) {
                item.setChecked(true);
                // Written into the arguments so getDataUrl reads it during the refresh and the
                // choice survives recreation.
                getArguments().putInt(KEY_PERIOD, period);
                onRefresh();
                return true;
            }
        }
        // Items that do not pick a period go to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
