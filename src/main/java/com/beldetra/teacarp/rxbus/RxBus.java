/*
 * All events pass through one serialized PublishSubject of (code, object) pairs. For each
 * @Subscribe method with exactly one parameter, register builds a filtered subscription on the
 * thread that the method asks for, and collects these subscriptions in a CompositeDisposable keyed
 * by the subscriber. unregister removes and disposes that group. A PublishSubject only passes on
 * later items, so an event sent before a subscriber registers never reaches it. register and
 * unregister lock the bus, while send relies on the serialized subject.
 */
package com.beldetra.teacarp.rxbus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus: send(code, object) reaches every @Subscribe method of the registered objects whose
 * code matches and whose parameter type accepts the object, on the thread its ThreadMode asks for.
 */
public class RxBus {

    /**
     * volatile lets the double-checked locking in getDefault hand other threads a fully
     * constructed bus.
     */
    private static volatile RxBus sDefault;

    /**
     * toSerialized lets send run from several threads at once without overlapping onNext calls.
     */
    private final Subject<Event> mBus = PublishSubject.<Event>create().toSerialized();
    /**
     * This HashMap is only touched inside the synchronized register and unregister methods. Keys
     * are compared with the subscriber's equals and hashCode.
     */
    private final Map<Object, CompositeDisposable> mSubscriptions = new HashMap<>();

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        // Registering the same object a second time does nothing, so its methods are never
        // subscribed twice.
        if (mSubscriptions.containsKey(subscriber)) {
            return;
        }
        CompositeDisposable disposables = new CompositeDisposable();
        // getDeclaredMethods covers only methods declared in the subscriber's own class, private
        // ones included; inherited @Subscribe methods are not found.
        for (Method method : subscriber.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && method.getParameterTypes().length == 1) {
                disposables.add(subscribe(subscriber, method, subscribe));
            }
        }
        mSubscriptions.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = mSubscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void send(int code, Object object) {
        mBus.onNext(new Event(code, object));
    }

    private Disposable subscribe(final Object subscriber, final Method method, final Subscribe subscribe) {
        final Class<?> type = method.getParameterTypes()[0];
        // This lets private receiver methods be invoked.
        method.setAccessible(true);
        Observable<Event> observable = mBus.filter(new Predicate<Event>() {
            @Override
            public boolean test(Event event) {
                // A null object passes the type test, so it reaches every receiver with the
                // matching code. For example, send(5, "x") reaches @Subscribe(code = 5) void
                // f(String) but not f(Integer). A receiver left at the default code of -1 gets
                // only send(-1, ...).
                return event.code == subscribe.code() && (event.object == null || type.isInstance(event.object));
            }
        });
        // CURRENT_THREAD, the default, runs the receiver on the thread that called send.
        switch (subscribe.threadMode()) {
            case MAIN:
                observable = observable.observeOn(AndroidSchedulers.mainThread());
                break;
            case NEW_THREAD:
                observable = observable.observeOn(Schedulers.newThread());
                break;
            default:
                break;
        }
        // The returned Disposable goes into the subscriber's group, so unregister stops this
        // receiver.
        return observable.subscribe(new Consumer<Event>() {
            @Override
            public void accept(Event event) {
                // A failing receiver is only printed, so it stays subscribed.
                try {
                    method.invoke(subscriber, event.object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An immutable pair carried through the subject. It is private, so receivers only ever see the
     * object.
     */
    private static class Event {
        final int code;
        final Object object;

        Event(int code, Object object) {
            this.code = code;
            this.object = object;
        }
    }
}
