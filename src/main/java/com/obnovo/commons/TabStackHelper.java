package com.obnovo.commons;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.BundleUtils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps one back stack shared by all tabs. Fragments are not kept; they are rebuilt from class
 * name, arguments and saved state.
 */
public final class TabStackHelper {

    private static final String KEY_CURRENT_TAB = "KEY_CURRENT_TAB";
    private static final String KEY_CURRENT_ITEM = "KEY_CURRENT_ITEM";
    private static final String KEY_BACK_STACK = "KEY_BACK_STACK";

    private FragmentActivity activity;
    private TabStackAdapter adapter;

    /**
     * -1 means no tab has been selected yet.
     */
    private int currentTab = -1;
    private Item currentItem;
    private Fragment currentFragment;
    /**
     * The most recent entry comes first: pushes use addFirst, and pops read from the head.
     */
    private LinkedList<Item> backStack = new LinkedList<>();

    /**
     * Callbacks used by this class.
     * <p>
     * The activity hosting this class should implement this interface.
     */
    public interface TabStackAdapter {

        /**
         * @return resource id of the container used for the fragment
         */
        int getContainerId();

        /**
         * Show the given fragment
         *
         * @param fragment the fragment to show
         * @param show     true when the fragment was just placed into the container
         */
        void showFragment(Fragment fragment, boolean show);

        /**
         * Called when the current tab is reselected while no tab has been selected yet
         */
        void popToRoot();

        /**
         * Get a fragment for a specific tab. Called when the selected tab has no entry on the
         * back stack.
         */
        Fragment getTabFragment(int tabIndex);

        void onTabChanged(int oldTabIndex, int newTabIndex, Fragment tabFragment);
    }

    public interface TabFragmentListener {

        /**
         * Called when the fragment is replaced while popping the back stack
         */
        void onRelease();

        /**
         * Called when the current tab is selected again and there was nothing to pop for it
         */
        void onScrollTop();
    }

    /**
     * Create a TabStackHelper for the given activity.
     *
     * @param _activity should implement TabStackAdapter
     */
    public TabStackHelper(FragmentActivity _activity) {
        activity = _activity;
        // If the activity does not implement TabStackAdapter, adapter stays null and every method
        // that calls it fails.
        if (activity instanceof TabStackAdapter) {
            adapter = (TabStackAdapter) activity;
        }
    }

    /**
     * Restore saved instance state
     */
    public void restoreState(Bundle instanceState) {
        readState(instanceState);
    }

    /**
     * Save instance state
     */
    public void saveState(Bundle savedInstanceState) {
        writeState(savedInstanceState);
    }

    /**
     * Call this method from the associated activity when back pressed.
     *
     * @return true if nothing could be popped from the back stack
     */
    public boolean onBackPressed() {
        // Returns true only when the stack is empty, so the activity handles back itself.
        return !popBackStack();
    }

    /**
     * Release objects held by this class.
     */
    public void release() {
        // After this, any method that touches the activity or the stack throws, so call it only at
        // the end of the helper's life.
        activity = null;
        currentItem = null;
        currentFragment = null;
        backStack = null;
    }

    /**
     * Call this method from the associated activity when the current tab is selected again.
     */
    public void reselectCurrentTab() {
        if (currentTab == -1) {
            adapter.popToRoot();
        } else if (currentFragment != null) {
            adapter.showFragment(currentFragment, false);
        } else {
            // the current fragment is not known, look it up in the container
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.executePendingTransactions();
            currentFragment = fm.findFragmentById(adapter.getContainerId());
            adapter.showFragment(currentFragment, true);
        }
    }

    /**
     * Removes all back stack entries of the given tab and shows the last of them.
     *
     * @return true if an entry was found for the tab
     */
    private boolean popTab(int tabIndex) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        // With remove true, every entry of the tab is dropped. The last match is returned, which
        // is the oldest entry and so the tab's root. The current fragment is not pushed and gets
        // onRelease.
        Item tabItem = findItemForTab(tabIndex, true);
        if (tabItem == null) {
            return false;
        }
        showItem(fm, tabItem, false);
        return true;
    }

    /**
     * Selects a tab. Call this method from the associated activity when a tab is selected.
     */
    public void selectTab(int tabIndex) {
        int oldTabIndex = currentTab;

        // was this just reselecting the current tab?
        if (oldTabIndex != -1 && oldTabIndex == tabIndex) {
            // If tab was popped, then we are done
            if (!popTab(tabIndex)) {
                // Tab wasn't popped. See if current fragment wants to do something with a scroll
                // tap.
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment instanceof TabFragmentListener) {
                    ((TabFragmentListener) currentFragment).onScrollTop();
                }
            }
            return;
        }

        // currentTab is set before pushing, so the new item records this tab.
        currentTab = tabIndex;
        // The current fragment is pushed, and the tab's most recent entry (its first match from
        // the head) is restored.
        if (!showStackedTab(tabIndex)) {
            Fragment newFragment = adapter.getTabFragment(tabIndex);
            if (newFragment != null) {
                pushFragment(newFragment);
            }
        }

        // currentFragment can still be null if nothing was stacked and getTabFragment returned
        // null.
        adapter.onTabChanged(oldTabIndex, currentTab, currentFragment);
    }

    /**
     * @return true if the current tab is not referenced by any item in the back stack
     */
    public boolean isTabUnused() {
        // Only the stack is checked; the current item is not part of it.
        for (Item i : backStack) {
            if (i.tabIndex == currentTab) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the first back stack entry of the given tab, pushing the current fragment.
     *
     * @return true if an entry was found and its fragment recreated
     */
    private boolean showStackedTab(int tabIndex) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        Item tabItem = findItemForTab(tabIndex, false);
        if (tabItem == null) {
            return false;
        }
        // recreate the tab fragment
        showItem(fm, tabItem, true);
        return true;
    }

    private void writeState(Bundle instanceState) {
        instanceState.putInt(KEY_CURRENT_TAB, currentTab);
        instanceState.putParcelable(KEY_CURRENT_ITEM, currentItem);
        // currentFragment is not saved. After a restore it is null until reselectCurrentTab or a
        // push looks it up in the container.
        BundleUtils.putList(instanceState, KEY_BACK_STACK, backStack);
    }

    private void readState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key gives -1, meaning no tab is selected. A null bundle leaves all fields
            // unchanged.
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB, -1);
            currentItem = savedInstanceState.getParcelable(KEY_CURRENT_ITEM);
            backStack = BundleUtils.getList(savedInstanceState, KEY_BACK_STACK);
        }
    }

    public void pushFragment(Fragment newFragment) {
        // When the activity is inactive, nothing is shown and no item is recorded.
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        // This must run before currentItem is replaced, because showFragment pushes the old
        // currentItem onto the stack.
        showFragment(fm, newFragment, true);
        currentItem = new Item();
        currentItem.tabIndex = currentTab;
        currentItem.fragmentClassName = newFragment.getClass().getName();
        Bundle args = newFragment.getArguments();
        // The top-level entries are copied, so later changes to the fragment's own bundle do not
        // alter the stored item.
        currentItem.arguments = args == null ? null : new Bundle(args);
    }

    /**
     * Shows the previous back stack entry, as the back key does.
     */
    public void pop() {
        popBackStack();
    }

    /**
     * Drops the current tab's back stack entries and shows its first fragment again.
     */
    public void popToRoot() {
        popTab(currentTab);
    }

    /**
     * @return the current fragment, may be null
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    private boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        // The current tab's most recent entry is preferred. Otherwise the most recent entry of any
        // tab is taken, which may switch tabs.
        currentItem = findItemForTab(currentTab, false);
        if (currentItem == null) {
            currentItem = backStack.removeFirst();
        }
        int oldTabIndex = currentTab;
        currentTab = currentItem.tabIndex;
        // Popping does not push the current fragment. Its state is discarded after onRelease.
        Fragment fragment = instantiateFragment(currentItem);
        showFragment(fm, fragment, false);
        adapter.onTabChanged(oldTabIndex, currentTab, currentFragment);
        return true;
    }

    /**
     * Remove entries of tabIndex from the back stack. If remove is true, all matching entries are
     * removed and the last one is returned. If remove is false, only the first matching entry is
     * removed and returned, leaving the rest of the stack alone.
     */
    private Item findItemForTab(int tabIndex, boolean remove) {
        Iterator<Item> iterator = backStack.iterator();
        Item foundItem = null;
        while (iterator.hasNext()) {
            Item item = iterator.next();
            if (item.tabIndex == tabIndex) {
                iterator.remove();
                foundItem = item;
                if (!remove) {
                    break;
                }
            }
        }
        return foundItem;
    }

    private Fragment instantiateFragment(Item item) {
        // first create the fragment using the stored class name and arguments
        Fragment fragment = Fragment.instantiate(activity, item.fragmentClassName, item.arguments);
        // restore fragment state
        fragment.setInitialSavedState(item.savedState);
        return fragment;
    }

    private void showItem(FragmentManager fm, Item item, boolean push) {
        Fragment fragment = instantiateFragment(item);
        showFragment(fm, fragment, push);
        // Assigned after showFragment, which still needs the previous currentItem to push it.
        currentItem = item;
    }

    private void showFragment(FragmentManager fm, Fragment fragment, boolean push) {
        // when pushing, save the state of the current fragment onto the back stack
        if (push) {
            if (currentFragment == null && currentItem != null) {
                // after a restore the current fragment is only known to the container
                currentFragment = fm.findFragmentById(adapter.getContainerId());
            }
            if (currentFragment != null) {
                // currentItem is expected to be non-null whenever currentFragment is, since
                // pushFragment and showItem set them together.
                currentItem.savedState = fm.saveFragmentInstanceState(currentFragment);
                backStack.addFirst(currentItem);
            }
        } else
            // when popping, let the replaced fragment release its resources
            if (currentFragment instanceof TabFragmentListener) {
                ((TabFragmentListener) currentFragment).onRelease();
            }

        int containerId = adapter.getContainerId();

        // finally show the fragment in the container
        currentFragment = fragment;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, currentFragment);
        ft.commitAllowingStateLoss();
        adapter.showFragment(currentFragment, true);
    }

    /**
     * The fields must be read back in exactly the order writeToParcel writes them.
     */
    private static class Item implements Parcelable {

        private int tabIndex;
        private String fragmentClassName;
        private Bundle arguments;
        private Fragment.SavedState savedState;

        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            public Item createFromParcel(Parcel src) {
                return new Item(src);
            }

            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        public Item() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(tabIndex);
            dest.writeString(fragmentClassName);
            dest.writeBundle(arguments);
            dest.writeParcelable(savedState, 0);
        }

        public Item(Parcel _src) {
            tabIndex = _src.readInt();
            fragmentClassName = _src.readString();
            arguments = _src.readBundle();
            savedState = _src.readParcelable(Fragment.SavedState.class.getClassLoader());
        }
    }
}
