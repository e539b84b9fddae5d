/*
 * Drives the Records tab end to end. Each test signs in through Host and seeds events on the
 * server with upload, then opens Main on the second tab with openRecords. It reads the adapter's
 * flattened list back through shown, and every list assertion compares against that string, so its
 * format ties the expected text to the adapter's data order. In the first test the uploads come
 * before openRecords, because the list loads as the tab opens. The second test checks a load that
 * happens when the user returns to the tab after signing in.
 */
package com.zalredor.clockreminder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.RemindEventListAdapter;
import com.zalredor.clockreminder.http.IServerApi;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

/**
 * Job 6: the Records tab lists the signed-in user's events from the server by day, page after
 * page, with sections that expand and collapse and the expand-mode popup; logged out it asks for
 * login.
 */
public class RecordFragmentTest extends AppTest {

    /**
     * Starts Main, then selects the rbtn_TAB2 button and passes RecordFragment to Host.tab.
     * Callers find the tab's views through the returned activity.
     */
    private Activity openRecords() {
        Activity main = host.startMain();
        host.tab(R.id.rbtn_TAB2, RecordFragment.class);
        return main;
    }

    /** A view of the Records tab. */
    private static <T extends View> T view(Activity main, int id) {
        // T is inferred from the caller's assignment, so asking for the wrong view type fails with
        // a ClassCastException at the call site.
        return Host.fragment(main, RecordFragment.class).getView().findViewById(id);
    }

    /**
     * Posts count events on one day of May 2024, with the i-th at 08:i. With count 41 the latest
     * is at 08:40, the time the first test looks for on screen. blockingFirst finishes each insert
     * before the next, so the server holds them all before the tab loads. Each title "day-i" is
     * unique.
     */
    private static void upload(String token, int day, int count) {
        IServerApi api = RetrofitUtils.create(IServerApi.class);
        for (int i = 0; i < count; i++) {
            Calendar c = Calendar.getInstance();
            // Clears the current time first, so seconds and milliseconds are zero and each event
            // falls on an exact minute.
            c.clear();
            c.set(2024, Calendar.MAY, day, 8, i);
            api.insertRemindEvent(token, day + "-" + i, "公司WiFi", "进入公司", c.getTimeInMillis()).blockingFirst();
        }
    }

    /** Each day section in the list with the number of its rows shown below it. */
    private static String shown(Activity main) {
        // Walks the adapter data in order. Each Section closes the one before it by writing "=rows
        // " and then its own title, and rows are counted until the next Section. For example,
        // [Section 02, row, row, Section 01] gives "02=2 01=0". Rows ahead of the first Section
        // are never reported, because the count resets without being written.
        RecyclerView list = view(main, R.id.rv_RemindList);
        StringBuilder out = new StringBuilder();
        int rows = 0;
        for (MultiItemEntity item : ((RemindEventListAdapter) list.getAdapter()).getData()) {
            if (item instanceof RemindEventListAdapter.Section) {
                out.append(out.length() == 0 ? "" : "=" + rows + " ").append(((RemindEventListAdapter.Section) item).title);
                rows = 0;
            } else {
                rows++;
            }
        }
        // Empty data gives an empty string. Otherwise the last section's count is added here,
        // since no later Section writes it.
        return out.length() == 0 ? "" : out + "=" + rows;
    }

    @Test
    public void eventsArePagedIntoDaySectionsThatExpandAndCollapse() {
        // Day 2 holds 41 events and day 1 holds 2. A page of 40 fills with day 2's newest events,
        // 08:40 down to 08:01, and leaves 08:00 and all of day 1 for the next page.
        String token = Host.signIn("13800001301");
        upload(token, 2, 41);
        upload(token, 1, 2);
        Activity main = openRecords();
        assertEquals("first page of 40, the first day expanded", "2024年05月02日=40", shown(main));
        // 08:40 is the event with i = 40, the newest one, so seeing it shows the page starts from
        // the latest time.
        assertTrue(host.screen().contains("08:40"));

        // Pulling up loads page two. Its 08:00 row joins day 2's existing section, making 41, and
        // day 1 arrives collapsed with 0 rows shown.
        host.pullUp((RecyclerView) view(main, R.id.rv_RemindList), view(main, R.id.xrv_refresh_view));
        assertEquals("the next page's row of the same day shows in its section",
                "2024年05月02日=41 2024年05月01日=0", shown(main));

        // The settings icon shows a popup, and Robolectric's shadow application returns the most
        // recently shown one.
        view(main, R.id.iv_ListSettings).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RadioGroup modes = popup.getContentView().findViewById(R.id.rg_ContinueCap);
        // Choosing the second radio option expands every section, so day 1 now shows both its
        // rows, and the choice is stored in SpfUtils as 1.
        modes.getChildAt(1).performClick();
        assertEquals("2024年05月02日=41 2024年05月01日=2", shown(main));
        assertEquals(1, SpfUtils.getInstance().getRemindListExpandType());

        RecyclerView list = view(main, R.id.rv_RemindList);
        // Scrolling to the top and running 100 ms lets the list lay out and bind the holder for
        // position 0, so findViewHolderForAdapterPosition returns a holder.
        list.scrollToPosition(0);
        host.run(Duration.ofMillis(100));
        // Position 0 is day 2's section header. Clicking it collapses that day to 0 rows and
        // leaves day 1 open.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2024年05月02日=0 2024年05月01日=2", shown(main));
    }

    @Test
    public void loggedOutItAsksForLoginAndLoadsOnceSignedIn() {
        // No one has signed in, so the tab shows the login prompt instead of a list.
        Activity main = openRecords();
        assertTrue(host.screen().contains("登录后才能使用提醒记录功能"));

        // Signing in after the tab has shown means the tab must load again to pick up the day 3
        // event.
        upload(Host.signIn("13800001302"), 3, 1);
        // Leaving for the first tab and coming back triggers the reload. The one-second run lets
        // the request finish before the list is read.
        main.findViewById(R.id.rbtn_TAB1).performClick();
        host.run(Duration.ZERO);
        main.findViewById(R.id.rbtn_TAB2).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals("2024年05月03日=1", shown(main));
    }
}
