/*
 * A RecyclerView scroll listener for paged loading. The subclass reports whether a load is
 * running, whether more pages exist and the last visible position. onLoadNext fires when scrolling
 * settles with the last item visible, or when check finds the last item already visible.
 */
package com.obnovo.hdwallpaper.system;

import android.support.v7.widget.RecyclerView;

public abstract class PageScrollAdapter extends RecyclerView.OnScrollListener {

	private boolean m_isReachBottom = false;

	protected abstract boolean isLoading();
	protected abstract boolean hasNext();
	protected abstract int findLastVisibleItemPosition();
	
	protected void onLoadNext(){
	}

	/**
	 * The check is posted so it runs after pending layout. This lets a list that shows its last
	 * item without scrolling still request the next page.
	 */
	public void check(final RecyclerView recyclerView){
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				if(hasNext() && !isLoading()){
					// An empty adapter gives lastIndex -1, so any reported position, even -1,
					// triggers a load.
					int lastIndex = recyclerView.getAdapter().getItemCount() - 1;
					int lastVisibleItemPos = findLastVisibleItemPosition();
					if(lastVisibleItemPos >= lastIndex){
						onLoadNext();
					}
				}				
			}
		});
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if(hasNext()){
			if(!isLoading()){
				int lastIndex = recyclerView.getAdapter().getItemCount() - 1;
				int lastVisibleItemPos = findLastVisibleItemPosition();
				// The flag is updated only while nothing is loading. During a load it keeps its
				// previous value.
				m_isReachBottom = lastVisibleItemPos >= lastIndex;				
			}
		}		
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView,	int newState) {
		if(hasNext()){
			if(!isLoading()){
				// A load is requested only when the list comes to rest after a scroll that reached
				// the bottom.
				if(m_isReachBottom && newState == RecyclerView.SCROLL_STATE_IDLE){
					onLoadNext();
				}
			}
		}		
	}
}
