package com.zalredor.clockreminder.rx.event;

/**
 * Base class of all event provided by RxBus
 */
public abstract class Event {
    @Override
    public String toString() {
        // Fixed text, so subclass fields appear only if a subclass overrides this.
        return "Event{}";
    }
}
