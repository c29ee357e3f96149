/*
 * Acts as a single scroll listener that can be attached to list views, recycler views and nested
 * scroll views. It fans each callback out to the listeners registered for that kind of view. Each
 * kind keeps its listeners in its own Observable subclass. Each callback method calls that
 * subclass's dispatch method, which walks the listeners from the last registered to the first
 * while holding the lock on the observer list.
 */
package com.obnovo.commons;

import android.database.Observable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

import com.obnovo.commons.view.ObservableScrollView;

/**
 * Helper class to distribute scroll callbacks from one listener to multiple registered listeners,
 * using the observer pattern defined in {@link Observable}.
 *
 * This listener can handle {@link AbsListView.OnScrollListener}, {@link RecyclerView.OnScrollListener}
 * and {@link NestedScrollView.OnScrollChangeListener}.
 */
public final class OnScrollListenerDistributor extends RecyclerView.OnScrollListener
		implements AbsListView.OnScrollListener, ObservableScrollView.OnScrollListener, NestedScrollView.OnScrollChangeListener {
	/**
	 * One observer list per kind of view, created with the distributor and kept for its whole
	 * life; a listener only hears callbacks from the kind it was added under.
	 */
	private ObservableForListView listObservable = new ObservableForListView();
	private ObservableForScrollView scrollViewObservable = new ObservableForScrollView();
	private ObservableForNestedScrollView nestedScrollObservable = new ObservableForNestedScrollView();
	private ObservableForRecyclerView recyclerObservable = new ObservableForRecyclerView();

	/* handle {@link RecyclerView.OnScrollListener} */
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		recyclerObservable.dispatchScrollStateChanged(recyclerView, newState);
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		recyclerObservable.dispatchScrolled(recyclerView, dx, dy);
	}

	/* handle {@link AbsListView.OnScrollListener} */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listObservable.dispatchScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listObservable.dispatchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/* handle {@link NestedScrollView.OnScrollChangeListener} */
	@Override
	public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		nestedScrollObservable.dispatchScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
	}

	/**
	 * registerObserver from android.database.Observable throws IllegalArgumentException for null
	 * and IllegalStateException if the listener is already registered, so each listener can be
	 * added only once per kind.
	 */
	public void addNestedScrollListener(final NestedScrollView.OnScrollChangeListener listener) {
		nestedScrollObservable.registerObserver(listener);
	}

	/**
	 * unregisterObserver throws IllegalStateException if the listener was never added or has
	 * already been removed.
	 */
	public void removeNestedScrollListener(final NestedScrollView.OnScrollChangeListener listener) {
		nestedScrollObservable.unregisterObserver(listener);
	}

	public void addRecyclerListener(final RecyclerView.OnScrollListener listener) {
		recyclerObservable.registerObserver(listener);
	}

	public void removeRecyclerListener(final RecyclerView.OnScrollListener listener) {
		recyclerObservable.unregisterObserver(listener);
	}

	public void addListListener(final AbsListView.OnScrollListener listener) {
		listObservable.registerObserver(listener);
	}

	public void removeListListener(final AbsListView.OnScrollListener listener) {
		listObservable.unregisterObserver(listener);
	}

	private class ObservableForListView extends Observable<AbsListView.OnScrollListener> {
		/**
		 * Dispatch scroll state changes. Go backwards so observers may unregister
		 * themselves during dispatch.
		 *
		 * @param view        the view that has changed scroll
		 * @param scrollState the status to dispatch
		 */
		public void dispatchScrollStateChanged(AbsListView view, int scrollState) {
			// Observable locks this same list in register and unregister. Java locks are
			// reentrant, so a listener that unregisters itself on the dispatching thread does not
			// block, while such calls from other threads wait until dispatch ends.
			synchronized (mObservers) {
				final int size = mObservers.size();
				for (int i = size - 1; i >= 0; i--) {
					mObservers.get(i).onScrollStateChanged(view, scrollState);
				}
			}
		}

		/**
		 * Dispatch scroll calls. Go backwards so observers may unregister
		 * themselves during dispatch.
		 */
		public void dispatchScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			synchronized (mObservers) {
				final int size = mObservers.size();
				for (int i = size - 1; i >= 0; i--) {
					mObservers.get(i).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		}
	}

	private class ObservableForScrollView extends Observable<ObservableScrollView.OnScrollListener> {
	}

	private class ObservableForNestedScrollView extends Observable<NestedScrollView.OnScrollChangeListener> {
		public void dispatchScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			synchronized (mObservers) {
				// Same reverse order as the list dispatches: with listener A registered before B,
				// B is called first.
				final int size = mObservers.size();
				for (int i = size - 1; i >= 0; i--) {
					mObservers.get(i).onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
				}
			}
		}
	}

	private class ObservableForRecyclerView extends Observable<RecyclerView.OnScrollListener> {
		public void dispatchScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Listeners added through addRecyclerListener get both RecyclerView callbacks in
			// reverse registration order, under the same lock.
			synchronized (mObservers) {
				final int size = mObservers.size();
				for (int i = size - 1; i >= 0; i--) {
					mObservers.get(i).onScrollStateChanged(recyclerView, newState);
				}
			}
		}

		public void dispatchScrolled(RecyclerView recyclerView, int dx, int dy) {
			synchronized (mObservers) {
				final int size = mObservers.size();
				for (int i = size - 1; i >= 0; i--) {
					mObservers.get(i).onScrolled(recyclerView, dx, dy);
				}
			}
		}
	}
}
