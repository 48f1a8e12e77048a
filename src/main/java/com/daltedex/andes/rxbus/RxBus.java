/*
 * Provides one process-wide event bus. post pushes any object to every current subscriber, and
 * toObservable hands a subscriber only the events that are instances of the requested class.
 */
package com.daltedex.andes.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Carries events from where they happen to whoever listens for their class.
 */
public class RxBus {
    private static final RxBus sDefault = new RxBus();
    /**
     * Serialized so that post may be called from several threads at once; as a PublishSubject, it
     * gives late subscribers none of the earlier events.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
