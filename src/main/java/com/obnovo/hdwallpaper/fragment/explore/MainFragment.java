/*
 * Hosts the explore tab's first page as a child fragment. onViewCreated puts a CategoriesFragment
 * for the categories URL into the explore_content container, and onScrollTop passes the
 * scroll-to-top request on to whatever child sits there.
 */
package com.obnovo.hdwallpaper.fragment.explore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.CategoriesFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

/**
 * The first page of the explore tab: the top-level categories, shown by a CategoriesFragment for
 * the server's categories list.
 */
public class MainFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored child is kept.
        if (getChildFragmentManager().findFragmentById(R.id.explore_content) == null) {
            // replace leaves exactly one child in the container. It only runs when the lookup
            // above found none.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.explore_content, CategoriesFragment.newInstance(UrlFactory.categoriesUrl()))
                    .commit();
        }
    }

    @Override
    public void onScrollTop() {
        Fragment categories = getChildFragmentManager().findFragmentById(R.id.explore_content);
        // instanceof is also false for null, so a call before the child transaction has run does
        // nothing.
        if (categories instanceof BaseFragment) {
            ((BaseFragment) categories).onScrollTop();
        }
    }
}
