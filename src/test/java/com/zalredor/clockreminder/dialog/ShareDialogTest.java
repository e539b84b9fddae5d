/*
 * Signs a user in, opens the share dialog from the My tab and checks the two ways the invite link
 * leaves it: the clipboard and a send-text intent to the com.tencent.mm package. The copied text
 * is split into lines, with the app name first and the link on the third line. That link is then
 * accepted for a second phone number on the test server, so the invited-list screen shows one
 * entry. A second test rotates the activity to check that the dialog's copy action still has the
 * link after recreation.
 */
package com.zalredor.clockreminder.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.activity.InvitedListActivity;
import com.zalredor.clockreminder.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Job 14 (and the My tab's Share row, job 15): the share sheet with the server's share texts
 * and the user's invite link, handed to WeChat through the share SDK stand-in or copied; a friend
 * who takes the link shows up in the invited list.
 */
@Config(application = Host.LocationGranted.class)
public class ShareDialogTest extends AppTest {

    @Test
    public void inviteLinkIsSharedOrCopiedAndTheFriendWhoTakesItIsListed() throws Exception {
        Host.signIn("13800001402");
        // The receiving app is installed with a plain-text send filter before the dialog opens.
        installWeixin();
        Activity main = host.startMain();
        host.tab(R.id.rbtn_TAB4, MyFragment.class);
        main.findViewById(R.id.ll_AppShare).performClick();
        host.run(Duration.ofSeconds(1));
        ShareDialog share = Host.dialog(main, ShareDialog.class);

        share.getDialog().findViewById(R.id.ll_ShareCopy).performClick();
        String[] copied = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString().split("\n");
        assertEquals("打卡提醒APP", copied[0]);
        String link = copied[2];
        assertTrue(link, link.startsWith(Host.server().baseUrl() + "invite/"));

        share.getDialog().findViewById(R.id.ll_ShareWechat).performClick();
        // The handed-off intent is read from the application shadow, and its text must end with
        // the same link that was copied.
        Intent handed = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", handed.getPackage());
        assertTrue(handed.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        // The test server records the link as taken by 13800001403, so the invited list gets one
        // entry, shown as the fixed prefix plus the last four digits, 1403.
        Host.acceptInvite(link, "13800001403");
        share.getDialog().findViewById(R.id.tv_InviteHint).performClick();
        host.run(Duration.ZERO);
        // The hint opens a confirm dialog, and btn_Left is the choice that leads to the invited
        // list.
        host.dialog(CustomDialog.class).getDialog().findViewById(R.id.btn_Left).performClick();
        Activity invited = host.run(Duration.ofSeconds(1));
        assertTrue(invited instanceof InvitedListActivity);
        RecyclerView list = invited.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(host.screen().contains("打卡用户1403"));
    }

    @Test
    public void shareSheetStillCopiesTheInviteLinkAfterARotation() {
        Host.signIn("13800001406");
        Activity main = host.startMain();
        host.tab(R.id.rbtn_TAB4, MyFragment.class);
        main.findViewById(R.id.ll_AppShare).performClick();
        host.run(Duration.ofSeconds(1));

        // rotate returns the recreated activity, so the dialog is looked up from the new activity
        // rather than the old reference.
        main = host.rotate();
        Host.dialog(main, ShareDialog.class).getDialog().findViewById(R.id.ll_ShareCopy).performClick();
        String copied = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains(Host.server().baseUrl() + "invite/"));
    }

    /** WeChat is on the phone and takes shared text. */
    private static void installWeixin() throws Exception {
        // Registers a text/plain ACTION_SEND filter on the LaunchActivity component, so an
        // implicit text share can resolve to it.
        Host.installApp("com.tencent.mm");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.tencent.mm", "com.tencent.mm.LaunchActivity"), send);
    }
}
