/*
 * Process-wide event bus: post() records the event as the latest and pushes it to a serialized
 * PublishSubject, doSubscribe() filters by class, and disposables are grouped per host object so
 * unSubscribe(host) cancels them all at once. Subscribers only see events posted after they
 * subscribe; earlier ones are reachable only through getLastEvent().
 */
package com.vallaria.tok.store;

import java.util.IdentityHashMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/// 话题事件总线: 卡片的应约事件 (SwipeCardAdapter.Talent) 发给订阅者; 订阅按宿主对象保存, 退出时取消
public class TopicRxBus {
    private static volatile TopicRxBus instance;
    /**
     * toSerialized lets post be called from several threads while the subject still delivers one
     * event at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    /**
     * Keyed by identity, so two hosts that are equal() still get separate groups.
     */
    private final IdentityHashMap<Object, CompositeDisposable> subscriptions = new IdentityHashMap<>();
    /// 最近一次发出的事件, 应约弹窗从这里取当前卡片
    private Object lastEvent;

    public static TopicRxBus getIntanceBus() {
        if (instance == null) {
            synchronized (TopicRxBus.class) {
                if (instance == null) {
                    instance = new TopicRxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        lastEvent = event;
        bus.onNext(event);
    }

    public Object getLastEvent() {
        return lastEvent;
    }

    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next, Consumer<Throwable> error) {
        return bus.ofType(type).subscribe(next, error);
    }

    public void addSubscription(Object o, Disposable disposable) {
        CompositeDisposable set = subscriptions.get(o);
        if (set == null) {
            set = new CompositeDisposable();
            subscriptions.put(o, set);
        }
        set.add(disposable);
    }

    public void unSubscribe(Object o) {
        CompositeDisposable set = subscriptions.remove(o);
        if (set != null) {
            set.dispose();
        }
    }
}
