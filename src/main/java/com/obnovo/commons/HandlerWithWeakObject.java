/*
 * Handler that holds its target only through a weak reference, so queued messages do not keep the
 * target reachable; messages arriving after the target was collected are dropped.
 */
package com.obnovo.commons;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class HandlerWithWeakObject<E> extends Handler {
	protected final WeakReference<E> reference;

	public HandlerWithWeakObject(E target) {
		reference = new WeakReference<>(target);
	}

	protected E getReference() {
		return reference.get();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void handleMessage(Message msg) {
		E objectRef = getReference();
		if (objectRef != null) {
			onMessage(msg, objectRef);
		}
	}

	public abstract void onMessage(Message msg, E objectRef);
}
