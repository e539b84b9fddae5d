/*
 * Checks that InvitedListActivity pages the signed-in user's invited friends 20 at a time from the
 * server. It first gets 21 numbers to accept the user's invite link. It then pulls up through Host
 * twice and finally triggers a refresh through SmartRefreshLayout.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.http.IServerApi;
import com.zalredor.clockreminder.http.RetrofitUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Job 14: the invited list, 20 friends a page from the server, newest first.
 */
public class InvitedListActivityTest extends AppTest {

    @Test
    public void invitedFriendsLoadAPageAtATimeAndRefreshStartsOver() throws Exception {
        String token = Host.signIn("13800001404");
        String link = RetrofitUtils.create(IServerApi.class).getInviteUrl(token).blockingFirst().data;
        for (int i = 0; i < 21; i++) {
            // %02d pads the index, so the numbers run from 13900001400 to 13900001420; the last
            // one to accept, ending in 1420, must be listed first.
            Host.acceptInvite(link, String.format("139000014%02d", i));
        }
        Activity invited = host.start(new Intent(RuntimeEnvironment.getApplication(), InvitedListActivity.class));
        host.run(Duration.ofSeconds(1));
        RecyclerView list = invited.findViewById(R.id.rv_list);
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue("newest first, phone masked", host.screen().contains("打卡用户1420\n  139****1420"));

        // The first pull-up brings page two with the one remaining friend, for 21 in all; the
        // second finds no further page and the count stays at 21.
        host.pullUp(list, invited.findViewById(R.id.xrv_refresh_view));
        assertEquals(21, list.getAdapter().getItemCount());
        host.pullUp(list, invited.findViewById(R.id.xrv_refresh_view));
        assertEquals("no more pages", 21, list.getAdapter().getItemCount());

        ((SmartRefreshLayout) invited.findViewById(R.id.xrv_refresh_view)).autoRefresh();
        host.run(Duration.ofSeconds(1));
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
