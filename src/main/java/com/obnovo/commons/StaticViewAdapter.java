/*
 * Wraps one fixed view as a RecyclerView adapter with exactly one item. Each instance takes its
 * own view type from a static counter, and isViewType lets other code recognise types from that
 * range.
 */
package com.obnovo.commons;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class StaticViewAdapter extends RecyclerView.Adapter<StaticViewAdapter.ViewHolder> {

    private View view;

    /**
     * Types count upward from MIN_VALUE + 1000, far below the usual non-negative view types.
     */
    private static int BASE_VIEW_TYPE = Integer.MIN_VALUE + 1000;

    private static int nextViewType = BASE_VIEW_TYPE;

    private int viewType;

    public StaticViewAdapter(View view) {
        this.view = view;
        viewType = nextViewType++;
    }

    public static boolean isViewType(int viewType) {
        // Accepts types from the base up to -2.
        return viewType >= BASE_VIEW_TYPE && viewType < -1;
    }

    View findView(int id) {
        return view.findViewById(id);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder wraps the same view instance, which works only because there is a single
        // item.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
