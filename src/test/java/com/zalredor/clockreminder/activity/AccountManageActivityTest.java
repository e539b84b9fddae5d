/*
 * Exercises AccountManageActivity for a user signed in through Host.signIn, checking both the
 * widgets and the server's record of the account. Helpers open the screen for a phone number, read
 * the user back from the server with a blocking IServerApi call, and press the right button of the
 * showing CustomDialog. Each test acts on a view, then advances the host clock so responses and
 * toasts arrive. It then asserts on the widgets, the access token stored in SpfUtils and the
 * server record. The cases covered are the nickname save and logout, the two-press account
 * deletion, the weixin and QQ bind rows and the phone binding dialog.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.UserInfoBean;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.dialog.DeleteUserDialog;
import com.zalredor.clockreminder.dialog.PhoneNumBindDialog;
import com.zalredor.clockreminder.http.IServerApi;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 12: the account screen of a signed-in user: nickname, cache, logout, the two-step account
 * deletion, WeChat/QQ binding and the phone number binding dialog.
 */
public class AccountManageActivityTest extends AppTest {

    /**
     * Signs in before starting the screen so the activity finds a stored token when it loads the
     * profile.
     */
    private Activity open(String phone) {
        Host.signIn(phone);
        return host.start(new Intent(RuntimeEnvironment.getApplication(), AccountManageActivity.class));
    }

    /**
     * blockingFirst waits for the server's first reply, so the assertion sees the state left by
     * the UI's request. data is null once the token no longer resolves to a user, which the logout
     * test checks.
     */
    private static UserInfoBean serverUser(String token) {
        return RetrofitUtils.create(IServerApi.class).getUserInfo(token).blockingFirst().data;
    }

    /**
     * Expects a CustomDialog to be showing; if host.dialog found none this would throw instead of
     * failing an assertion.
     */
    private static void confirm(Host host) {
        host.dialog(CustomDialog.class).getDialog().findViewById(R.id.btn_Right).performClick();
    }

    @Test
    public void nicknameIsSavedToServerAndLogoutSignsOut() {
        Activity account = open("13800001201");
        // Kept before logout, because logout empties the stored token and the last assertion still
        // needs the old one to query the server.
        String token = SpfUtils.getInstance().getAccessToken();
        EditText nickname = account.findViewById(R.id.et_Nickname);
        assertEquals("打卡用户1201", nickname.getText().toString());
        assertEquals("13800001201", ((TextView) account.findViewById(R.id.tv_PhoneNum)).getText().toString());
        View save = account.findViewById(R.id.tv_Right);
        // The save action stays hidden until the nickname is edited; setText below is what makes
        // it visible.
        assertEquals(View.INVISIBLE, save.getVisibility());

        nickname.setText("小王");
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // One second of host time lets the save request finish and its success toast appear.
        host.run(Duration.ofSeconds(1));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小王", serverUser(token).getUsersName());

        account.findViewById(R.id.ll_ClearCache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        account.findViewById(R.id.btn_Logout).performClick();
        // Lets the logout confirmation attach before confirm presses its right button.
        host.run(Duration.ZERO);
        confirm(host);
        host.run(Duration.ofSeconds(1));
        assertEquals("账号已退出", ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        assertTrue(SpfUtils.getInstance().getAccessToken().isEmpty());
        assertNull("the server dropped the token", serverUser(token));
    }

    @Test
    public void leavingWhileTheNicknameIsSavingLeavesNoLoadingDialog() {
        Host.signIn("13800001207");
        // Uses its own controller instead of host.start so the test can pause, stop and destroy
        // the activity straight after the save click.
        ActivityController<AccountManageActivity> account = Robolectric.buildActivity(AccountManageActivity.class).setup();
        host.run(Duration.ofSeconds(1));
        ((EditText) account.get().findViewById(R.id.et_Nickname)).setText("小李");
        account.get().findViewById(R.id.tv_Right).performClick();
        // The screen is left and destroyed before the clock advances, so the save's response only
        // arrives after the activity is gone.
        account.get().onBackPressed();
        account.pause().stop().destroy();
        host.run(Duration.ofSeconds(1));
        // A slow first load may have shown and hidden the dialog already; none may stay shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
    }

    @Test
    public void deletingTheAccountTakesTwoConfirmations() {
        Activity account = open("13800001202");
        account.findViewById(R.id.ll_DeleteUser).performClick();
        host.run(Duration.ZERO);
        View delete = host.dialog(DeleteUserDialog.class).getDialog().findViewById(R.id.btn_Delete);
        // The first press only arms the deletion: afterwards the button text changes and the token
        // is still stored.
        delete.performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals("确认注销", ((TextView) delete).getText().toString());
        assertFalse(SpfUtils.getInstance().getAccessToken().isEmpty());

        // The second press on the same button performs the deletion.
        delete.performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        assertTrue(SpfUtils.getInstance().getAccessToken().isEmpty());
        // isRegister reports false, so the number is free on the server again.
        assertFalse(RetrofitUtils.create(IServerApi.class).isRegister("13800001202").blockingFirst().data);
    }

    @Test
    public void weixinBindSurvivesTheSdkErrorAndQqBindingIsRemoved() {
        String token = Host.signIn("13800001203");
        // Binds a qq id directly on the server before the screen opens, so the QQ row starts as
        // bound.
        RetrofitUtils.create(IServerApi.class).youmengBind(token, "", "qq-1203", "QQ").blockingFirst();
        Activity account = open("13800001203");
        TextView weixin = account.findViewById(R.id.tv_WeixinBindStatus);
        TextView qq = account.findViewById(R.id.tv_QQBindStatus);
        assertEquals("去绑定", weixin.getText().toString());
        assertEquals("已绑定 | 解绑", qq.getText().toString());

        // The weixin bind cannot complete in the test sandbox; the row must stay unbound and the
        // activity must stay open.
        account.findViewById(R.id.ll_WeixinBind).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals("去绑定", weixin.getText().toString());
        assertFalse(account.isFinishing());

        // Tapping a bound row asks for confirmation before unbinding, and confirm accepts it.
        account.findViewById(R.id.ll_QQBind).performClick();
        host.run(Duration.ZERO);
        confirm(host);
        host.run(Duration.ofSeconds(1));
        assertEquals("去绑定", qq.getText().toString());
        assertNull(serverUser(SpfUtils.getInstance().getAccessToken()).getQqid());
    }

    @Test
    public void phoneBindingRefusesATakenNumberAndBindsANewOneWithItsCode() {
        // Registers 13800001204 as a separate account so the number counts as taken when the
        // second user tries to bind it.
        Host.signIn("13800001204");
        Activity account = open("13800001205");
        // The dialog is shown directly with the activity's fragment manager rather than through a
        // row on the screen.
        PhoneNumBindDialog.newInstance().show(((AccountManageActivity) account).getSupportFragmentManager());
        host.run(Duration.ZERO);
        // The decor view gives findViewById access to the whole dialog layout.
        View dialog = host.dialog(PhoneNumBindDialog.class).getDialog().getWindow().getDecorView();
        EditText phone = dialog.findViewById(R.id.et_UserName);
        View fetch = dialog.findViewById(R.id.tv_FetchCode);

        phone.setText("13800001204");
        fetch.performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals("该手机号已被注册，无法绑定", ShadowToast.getTextOfLatestToast());
        // The fetch button is still enabled after the refusal, so no code countdown has started.
        assertTrue("another number can be tried", fetch.isEnabled());

        phone.setText("13800001206");
        fetch.performClick();
        host.run(Duration.ofSeconds(1));
        ((EditText) dialog.findViewById(R.id.et_PhoneCode)).setText(Host.server().lastSmsCode("13800001206"));
        dialog.findViewById(R.id.btn_Login).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // After a successful bind the dialog is gone.
        assertNull(host.dialog(PhoneNumBindDialog.class));
        assertEquals("13800001206", serverUser(SpfUtils.getInstance().getAccessToken()).getTelephone());
    }
}
