/*
 * Process-wide event bus. One serialized PublishProcessor receives every posted Event, and each
 * register call returns a view of it filtered to one event class with the chosen backpressure
 * handling. Subscribers see only events posted after they subscribe, because a PublishProcessor
 * does not replay.
 */
package com.zalredor.clockreminder.rx;

import com.zalredor.clockreminder.rx.event.Event;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureError;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 基于RxJava的事件总线
 */
public class RxBus {
    private FlowableProcessor<Event> mFlowableBus;
    private static volatile RxBus sDefaultInstance;

    private RxBus() {
        // toSerialized lets post be called from several threads at once without breaking the
        // processor's signal ordering rules.
        mFlowableBus = PublishProcessor.<Event>create().toSerialized();
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static RxBus getDefault() {
        if (sDefaultInstance == null) {
            synchronized (RxBus.class) {
                if (sDefaultInstance == null) {
                    sDefaultInstance = new RxBus();
                }
            }
        }
        return sDefaultInstance;
    }

    public void post(Event event) {
        mFlowableBus.onNext(event);
    }

    public <T extends Event> Flowable<T> register(Class<T> eventType) {
        return register(eventType, BackpressureStrategy.BUFFER);
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> Flowable<T> register(Class<T> eventType, BackpressureStrategy strategy) {
        // ofType also passes subclasses of eventType, cast to T.
        Flowable<T> flowable = mFlowableBus.ofType(eventType);
        switch (strategy) {
            case ERROR:
                // Fails the stream with MissingBackpressureException when events arrive while the
                // subscriber has nothing requested.
                return RxJavaPlugins.onAssembly(new FlowableOnBackpressureError<T>(flowable));
            case DROP:
                return flowable.onBackpressureDrop();
            case LATEST:
                return flowable.onBackpressureLatest();
            case MISSING:
                return flowable;
            default:
                return flowable.onBackpressureBuffer();
        }
    }
}
