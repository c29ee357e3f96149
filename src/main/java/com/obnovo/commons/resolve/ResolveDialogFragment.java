/*
 * Shows, in a bottom sheet with a three-column grid, the activities that Builder collected.
 * Tapping an item starts that activity with its source intent, and a long press opens the owning
 * app's launch intent. onContentViewCreated reads the PackageManager and the list from the
 * arguments, and the adapter needs both, so binding only works after that. Icons and labels load
 * on AsyncTasks and are cached per item in displayInfoCache; a null entry marks a load in progress
 * and binds blank views until onPostExecute stores the result and refreshes the grid.
 */
package com.obnovo.commons.resolve;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovo.commons.BottomSheetDialogFragmentEx;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.R;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Dialog that shows a list of available apps able to handle a given Intent.
 */
@SuppressWarnings("unused")
public class ResolveDialogFragment extends BottomSheetDialogFragmentEx {
    /**
     * Created with the fragment but attached only in setupRecycler, after the fields it reads are
     * set.
     */
    private final RecyclerView.Adapter<ViewHolder> adapter = new RecyclerView.Adapter<ViewHolder>() {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            this.bindItem(resolveInfos.get(position), holder);
        }

        @Override
        public int getItemCount() {
            return resolveInfos.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The layout id doubles as the view type, so onCreateViewHolder can inflate viewType
            // directly.
            return R.layout.item_resolve;
        }

        // Found by name through ListenerUtils in ViewHolder, so renaming it breaks taps.
        @CalledByReflection
        public void onClickItem(View v) {
            ResolveExInfo info = (ResolveExInfo) v.getTag();
            launchResolved(info);
        }

        @CalledByReflection
        public boolean onLongClickItem(View v) {
            ResolveExInfo info = (ResolveExInfo) v.getTag();
            return ResolveDialogFragment.this.onItemLongClicked(info);
        }

        private void bindItem(ResolveExInfo info, ViewHolder holder) {
            // The tag lets the click handlers recover the item from the view.
            holder.itemView.setTag(info);
            // get the cached DisplayInfo
            if (!displayInfoCache.containsKey(info)) {
                // if not available kickoff a LoadDisplayInfoTask to do the work
                displayInfoCache.put(info, null);
                // The null placeholder stored just before makes containsKey true, so rebinding
                // this item while its task runs starts no second load.
                new LoadDisplayInfoTask().execute(info);
            }
            DisplayInfo displayInfo = displayInfoCache.get(info);
            if (displayInfo != null) {
                holder.icon.setImageDrawable(displayInfo.icon);
                holder.label.setText(displayInfo.label);
            } else {
                // Clears recycled views so they don't show a previous item's icon and label.
                holder.icon.setImageDrawable(null);
                holder.label.setText(null);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
            return new ViewHolder(v, this);
        }
    };
    /**
     * ResolveExInfo does not override equals, so entries are keyed by object identity.
     */
    private HashMap<ResolveExInfo, DisplayInfo> displayInfoCache;
    private ArrayList<ResolveExInfo> resolveInfos;
    private PackageManager packageManager;

    public static class Builder extends BaseBuilder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public ResolveDialogFragment show(FragmentManager fragmentManager) {
            ResolveDialogFragment dialog = new ResolveDialogFragment();
            dialog.setArguments(buildArguments());
            dialog.show(fragmentManager, ResolveDialogFragment.class.getSimpleName());
            return dialog;
        }
    }

    private static class DisplayInfo {
        private final Drawable icon;
        private final CharSequence label;

        private DisplayInfo(PackageManager packageManager, ResolveInfo info) {
            this.icon = info.loadIcon(packageManager);
            this.label = info.loadLabel(packageManager);
        }
    }

    private class LoadDisplayInfoTask extends AsyncTask<ResolveExInfo, Void, Object> {
        private ResolveExInfo info;

        @Override
        protected Object doInBackground(ResolveExInfo... params) {
            // Kept so that onPostExecute, which runs on the main thread, knows which cache entry
            // to fill.
            info = params[0];
            return new DisplayInfo(packageManager, params[0].resolveInfo);
        }

        @Override
        protected void onPostExecute(Object o) {
            displayInfoCache.put(info, (DisplayInfo) o);
            // Rebinds the whole grid; each rebind then reads the filled cache entry.
            adapter.notifyDataSetChanged();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;

        /**
         * listener is the adapter, whose onClickItem and onLongClickItem are bound by name.
         */
        public ViewHolder(View itemView, Object listener) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.label = itemView.findViewById(R.id.label);
            ListenerUtils.setOnClickListener(itemView, listener, "onClickItem");
            ListenerUtils.setOnLongClickListener(itemView, listener, "onLongClickItem");
        }
    }

    private Intent createAppIntent(ResolveExInfo info) {
        // Opens the package's launch activity, not the activity that was resolved.
        return PackageUtils.getLaunchIntent(info.resolveInfo.activityInfo.packageName);
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the Builder
     * is used to supply its arguments.
     */
    @Deprecated
    public ResolveDialogFragment() {
    }

    private void setTitleFromArguments() {
        String title = getArguments().getString("KEY_TITLE");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    protected int getPeekHeight() {
        // The sheet peeks at 300 dp converted to pixels for this display.
        return DisplayManager.getInstance().dpToPxInt(getContext(), 300.0F);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resolve, container, false);
    }

    protected void startAppActivity(ResolveInfo resolveInfo, Intent intent) {
        getActivity().startActivity(intent);
    }

    private void setupRecycler(View content) {
        RecyclerView recyclerView = content.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onContentViewCreated(View content, Bundle savedInstanceState) {
        packageManager = getActivity().getPackageManager();
        // Filled by Builder.buildArguments under the same key.
        resolveInfos = getArguments().getParcelableArrayList("KEY_RESOLVE_EX_INFOS");
        displayInfoCache = new HashMap<>();
        setTitleFromArguments();
        setupRecycler(content);
    }

    private void launchResolved(ResolveExInfo info) {
        // The sheet is dismissed first, and a failed launch is swallowed with no feedback.
        dismiss();
        // launch the item
        try {
            Intent intent = createLaunchIntent(info);
            startActivityForResult(info.resolveInfo, intent);
        } catch (Exception ignored) {
            // ignore dead or unavailable item
        }
    }

    private Intent createLaunchIntent(ResolveExInfo info) {
        // create actual intent from ResolveExInfo
        ActivityInfo activityInfo = info.resolveInfo.activityInfo;
        ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
        // Cloned so the intent stored in the arguments keeps its own flags. For example, a source
        // with NEW_TASK and GRANT_READ_URI_PERMISSION ends up with PREVIOUS_IS_TOP,
        // RESET_TASK_IF_NEEDED and GRANT_READ_URI_PERMISSION, with NEW_TASK dropped.
        Intent intent = (Intent) info.intent.clone();
        // setFlags replaces the source intent's flags, keeping only its URI grant flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | (intent.getFlags()
                & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)));
        // The explicit component makes the intent start the chosen activity directly.
        intent.setComponent(componentName);
        return intent;
    }

    protected void startActivityForResult(ResolveInfo resolveInfo, Intent intent) {
        // A code of -1 starts the activity without asking for a result; otherwise the result goes
        // back through the parent fragment.
        int requestCode = getArguments().getInt("KEY_REQUEST_CODE", -1);
        getActivity().startActivityFromFragment(getParentFragment(), intent, requestCode);
    }

    public boolean onItemLongClicked(ResolveExInfo info) {
        try {
            // try to create the intent for the info
            Intent intent = createAppIntent(info);
            startAppActivity(info.resolveInfo, intent);
        } catch (Exception ignored) {
            // ignore dead or unavailable item
        }
        // Always true, so the long press is consumed and no tap follows it.
        return true;
    }
}
