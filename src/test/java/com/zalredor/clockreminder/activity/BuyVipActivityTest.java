/*
 * Drives BuyVipActivity against the server's product list and both payment routes under
 * Robolectric. The first test picks a product, pays through Alipay, then pays through WeChat by
 * sending pay responses into the app's WeChat pay entry. It checks that membership starts only
 * when the server confirms it, and the server never does here. The second test compares the total
 * before and after the signed-in user joins through another user's invite link. Both tests read
 * the amount from the bar that holds the next-step button.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.dialog.GradeFavorDialog;
import com.zalredor.clockreminder.http.IServerApi;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.manager.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 13: membership products from the server and payment through Alipay or WeChat, whose
 * served SDKs answer unpaid here; WeChat's own answer comes back through the app's pay entry.
 */
public class BuyVipActivityTest extends AppTest {

    @Test
    public void paymentThroughAlipayOrWeixinNeverStartsMembershipByItself() {
        Host.signIn("13800001301");
        FragmentActivity buy = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class));
        RecyclerView products = buy.findViewById(R.id.rv_PayList);
        // The server offers three products and the last one, at position 2, is preselected at ¥68;
        // tapping position 1 switches the total to ¥25.
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("the last product is preselected", "¥68", total(buy));
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("¥25", total(buy));

        buy.findViewById(R.id.btn_NextStep).performClick();
        // Two seconds give the Alipay SDK's asynchronous answer time to come back and be handled;
        // it reports unpaid, so no thank-you dialog appears.
        host.run(Duration.ofSeconds(2));
        assertNull("Alipay answered unpaid", Host.dialog(buy, GradeFavorDialog.class));

        // WeChat is selected before the next step, so the second request goes to WeChat's SDK.
        buy.findViewById(R.id.ll_WeixinPay).performClick();
        buy.findViewById(R.id.btn_NextStep).performClick();
        host.run(Duration.ofSeconds(1));
        // An errCode of -2, WeChat's user-cancel code, must only show the cancel toast, with no
        // dialog and the screen still open.
        weixinPays(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertNull(Host.dialog(buy, GradeFavorDialog.class));
        assertFalse(buy.isFinishing());

        // An errCode of 0 makes the app ask the server to confirm; the server holds no payment, so
        // the dialog shows the not-yet-credited hint.
        weixinPays(0);
        GradeFavorDialog thanks = Host.dialog(buy, GradeFavorDialog.class);
        assertNotNull("WeChat paid: the server is asked to confirm", thanks);
        assertTrue("the server has no payment yet",
                ((TextView) thanks.getDialog().findViewById(R.id.tv_Content)).getText().toString().contains("如会员未到账"));
        // Closing that dialog finishes the purchase screen.
        thanks.getDialog().findViewById(R.id.btn_Cannel).performClick();
        assertTrue(buy.isFinishing());

        // A fresh fetch of the user from the server still shows no membership, because nothing was
        // really paid.
        MyApplication.getInstance().refreshUserInfo();
        host.run(Duration.ofSeconds(1));
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void aFriendWhoJoinedThroughTheInviteLinkGetsTheDiscount() throws Exception {
        // signIn returns the access token, which is later used to fetch this user's invite link.
        String token = Host.signIn("13800001303");
        MyApplication.getInstance().refreshUserInfo();
        host.run(Duration.ZERO);
        Activity buy = host.start(new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class));
        assertEquals("no inviter, no discount", View.GONE, buy.findViewById(R.id.ll_InviterDeduct).getVisibility());
        assertEquals("¥68", total(buy));

        // The second number accepts the first user's invite link, then signs in as itself; its
        // total drops from 68 to 68 × 0.9 = 61.20.
        Host.acceptInvite(RetrofitUtils.create(IServerApi.class).getInviteUrl(token).blockingFirst().data, "13900001303");
        Host.signIn("13900001303");
        MyApplication.getInstance().refreshUserInfo();
        host.run(Duration.ZERO);
        buy = host.start(new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.ll_InviterDeduct).getVisibility());
        assertEquals("the server's 10% off", "¥61.20", total(buy));
    }

    /** WeChat answers the pay request to the app's pay entry, as WeChat's SDK sends it. */
    private void weixinPays(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The target is the wxapi.WXPayEntryActivity class under the app's own package, which is
        // where WeChat's SDK delivers pay results.
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // One second lets the entry activity handle the response and pass the result on to the
        // purchase screen.
        host.run(Duration.ofSeconds(1));
    }

    /**
     * tv_PayMoney is looked up inside the next-step button's parent, so this reads the total in
     * the bottom bar and never another view with the same id.
     */
    private static String total(Activity buy) {
        View bar = (View) buy.findViewById(R.id.btn_NextStep).getParent();
        return ((TextView) bar.findViewById(R.id.tv_PayMoney)).getText().toString();
    }
}
