/*
 * An app-wide event bus. post pushes any object into one serialized publish subject, and each
 * subscription filters for an exact class and casts before calling its action. Subscriptions are
 * remembered per class so they can later be cancelled by type or all at once.
 */
package com.obnovo.hdwallpaper.system;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * A publish subject delivers only events posted after a subscriber attaches; the serialized
     * wrapper orders concurrent post calls.
     */
    private SerializedSubject<Object, Object> subject = new SerializedSubject<Object, Object>(PublishSubject.create());

    private Map<Class, Subscription> subscriptions = new HashMap<Class, Subscription>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public <T> Subscription subscribeOnMainThread(final Class<T> type, Action1<T> action) {
        Subscription subscription = subject
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        // Exact class match: an instance of a subclass is not delivered to a
                        // subscriber of its parent type.
                        return o.getClass().equals(type);
                    }
                })
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object o) {
                        return (T) o;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
        // Only the latest subscription per class is kept. An earlier one for the same type stays
        // active but can no longer be cancelled through unsubscribe.
        subscriptions.put(type, subscription);

        return subscription;
    }

    /**
     * Works like subscribeOnMainThread except that the action runs on whichever thread calls post.
     */
    public <T> Subscription subscribe(final Class<T> type, Action1<T> action) {
        Subscription subscription = subject
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o.getClass().equals(type);
                    }
                })
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object o) {
                        return (T) o;
                    }
                })
                .subscribe(action);
        subscriptions.put(type, subscription);

        return subscription;
    }

    public void unsubscribe(Class type) {
        Subscription subscription = subscriptions.get(type);
        if (subscription != null) {
            subscription.unsubscribe();
            subscriptions.remove(type);
        }
    }

    public void unsubscribeAll() {
        for (Class type : subscriptions.keySet()) {
            Subscription subscription = subscriptions.get(type);
            subscription.unsubscribe();
        }

        subscriptions.clear();
    }

    public void post(Object o) {
        subject.onNext(o);
    }
}
