/*
 * Exercises LoginActivity's SMS code login against the server and the rules that refuse a login: a
 * malformed phone number, a code never requested, an unticked agreement box and a wrong code. A
 * successful login must store the token and user in SpfUtils and finish with RESULT_OK. WeChat and
 * QQ login must first require the agreement; when the share SDK reports an error they must leave
 * the screen usable and no token stored. The agreement link must open WebActivity.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 11: SMS code login against the server, the agreement box and its links, and WeChat/QQ
 * login through the share SDK stand-in, which has no platform app to sign in with.
 */
public class LoginActivityTest extends AppTest {

    /**
     * Each test uses its own number, so the server's last-code lookup by phone never returns
     * another test's code.
     */
    private static final String PHONE = "13800001101";
    private static final String PHONE2 = "13800001102";

    private Activity openLogin() {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @Test
    public void smsCodeLoginStoresTokenAndUserAndClosesWithOk() {
        Activity login = openLogin();
        ((EditText) login.findViewById(R.id.et_UserName)).setText(PHONE);
        login.findViewById(R.id.tv_FetchCode).performClick();
        // One second lets the code request return; the fetch button then stays disabled while its
        // countdown runs.
        host.run(Duration.ofSeconds(1));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse("no second code while counting down", login.findViewById(R.id.tv_FetchCode).isEnabled());

        ((EditText) login.findViewById(R.id.et_PhoneCode)).setText(Host.server().lastSmsCode(PHONE));
        ((CheckBox) login.findViewById(R.id.cb_AgreeProtocol)).setChecked(true);
        // The real code, read from the server for this number, and a ticked agreement box are both
        // needed before the login request is made.
        login.findViewById(R.id.btn_NextStep).performClick();
        host.run(Duration.ofSeconds(1));

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(SpfUtils.getInstance().getAccessToken().isEmpty());
        assertEquals(PHONE, SpfUtils.getInstance().getUserInfo().getTelephone());
    }

    @Test
    public void smsLoginIsRefusedUntilPhoneCodeAndAgreementAreRight() {
        Activity login = openLogin();
        EditText phone = login.findViewById(R.id.et_UserName);
        EditText code = login.findViewById(R.id.et_PhoneCode);
        // A seven-digit number fails the phone format check before any request is sent.
        phone.setText("1380000");
        login.findViewById(R.id.tv_FetchCode).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText(PHONE2);
        code.setText("123456");
        // A code typed without having fetched one is refused locally, before the server is asked.
        login.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请先获取手机验证码", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tv_FetchCode).performClick();
        host.run(Duration.ofSeconds(1));
        code.setText(Host.server().lastSmsCode(PHONE2));
        login.findViewById(R.id.btn_NextStep).performClick();
        // Now the code is real but the box is still unticked, so the agreement message is
        // expected.
        assertEquals("请先勾选同意协议后再进行登录", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.cb_AgreeProtocol)).setChecked(true);
        // This picks a code that surely differs from the real one: 111111 if the server sent
        // 000000, otherwise 000000.
        code.setText(Host.server().lastSmsCode(PHONE2).equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_NextStep).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // After a rejected code the screen stays open and no token is stored.
        assertTrue(SpfUtils.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void thirdPartyLoginNeedsAgreementAndSurvivesTheSdkError() {
        Activity login = openLogin();
        // Without agreement, a WeChat tap only shows the hint popup and starts no login.
        login.findViewById(R.id.tv_WeixinLogin).performClick();
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the agreement hint points at the box", hint != null && hint.isShowing());

        ((CheckBox) login.findViewById(R.id.cb_AgreeProtocol)).setChecked(true);
        login.findViewById(R.id.tv_WeixinLogin).performClick();
        login.findViewById(R.id.tv_QQLogin).performClick();
        // With agreement both platform logins run; the SDK finds no platform app and reports an
        // error, after which login must still be on top.
        assertSame(login, host.run(Duration.ofSeconds(1)));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("no loading dialog left spinning", loading == null || !loading.isShowing());
        assertFalse(login.isFinishing());
        assertTrue(SpfUtils.getInstance().getAccessToken().isEmpty());

        // The user agreement link opens WebActivity with the URL to load passed as an extra.
        login.findViewById(R.id.tv_UserProtocol).performClick();
        Activity web = host.run(Duration.ZERO);
        assertTrue(web instanceof WebActivity);
        assertNotNull(web.getIntent().getStringExtra(WebActivity.INPUT_LOAD_URL));
    }
}
