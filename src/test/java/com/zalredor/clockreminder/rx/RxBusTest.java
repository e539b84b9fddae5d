/*
 * Subscribes to two event types on the default bus and posts one TabSwitchEvent. The assertions
 * run right after post without running any looper, so they show delivery happens at once and only
 * to the subscriber of the matching type. Both subscriptions are disposed at the end so they do
 * not stay on the shared bus.
 */
package com.zalredor.clockreminder.rx;

import static org.junit.Assert.assertEquals;

import com.zalredor.clockreminder.rx.event.LoginResultEvent;
import com.zalredor.clockreminder.rx.event.TabSwitchEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Main's tab switching rests on RxBus handing a posted event to the subscribers of its type only.
 */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void postedEventReachesSubscribersOfItsTypeOnly() {
        List<Integer> pages = new ArrayList<>();
        List<Object> logins = new ArrayList<>();
        Disposable tabs = RxBus.getDefault().register(TabSwitchEvent.class)
                .subscribe(e -> pages.add(e.getPageIdx()));
        Disposable login = RxBus.getDefault().register(LoginResultEvent.class).subscribe(logins::add);

        // Page index 2 is what the TabSwitchEvent subscriber should record.
        RxBus.getDefault().post(new TabSwitchEvent(2));

        assertEquals(1, pages.size());
        assertEquals(2, (int) pages.get(0));
        assertEquals(0, logins.size());
        tabs.dispose();
        login.dispose();
    }
}
