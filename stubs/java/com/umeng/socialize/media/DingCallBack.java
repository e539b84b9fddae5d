// Stand-in for UMeng share's DingTalk callback activity, written from this app's callers.
package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/**
 * Screen without a view that DingTalk opens to deliver a share's outcome. It passes the
 * response to the share listener that is waiting and closes.
 */
public class DingCallBack extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onDingResponse(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UMShareAPI.get(this).onDingResponse(intent);
        finish();
    }
}
