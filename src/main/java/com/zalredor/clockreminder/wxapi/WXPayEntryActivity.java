/*
 * Takes the result that WeChat hands back through the launching intent, forwards each payment
 * response on the app's RxBus as a WXPaySuccessEvent carrying its error code, and closes at once.
 */
package com.zalredor.clockreminder.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.event.WXPaySuccessEvent;

/**
 * 微信支付结果页面</br>
 * 微信支付结束后由微信打开，把支付结果以WXPaySuccessEvent发给会员购买页，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the intent and calls this activity's onReq or onResp.
        WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID").handleIntent(getIntent(), this);
        // The activity sets no layout, so it finishes right after handling the intent.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are posted; other response types are dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RxBus.getDefault().post(new WXPaySuccessEvent(resp.errCode));
        }
    }
}
