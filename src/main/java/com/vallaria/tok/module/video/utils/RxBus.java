/*
 * Process-wide event bus for the video module. post pushes any object into one serialized
 * PublishSubject, and toObservable filters that stream down to a single event class. Subscribers
 * only get events posted after they subscribe.
 */
package com.vallaria.tok.module.video.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/// 视频模块的事件总线
public class RxBus {
    private static volatile RxBus defaultInstance;
    /**
     * toSerialized allows post from several threads at once without interleaving onNext calls.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    /**
     * Double-checked locking on the volatile field creates the one instance lazily, with no lock
     * taken once it exists.
     */
    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
