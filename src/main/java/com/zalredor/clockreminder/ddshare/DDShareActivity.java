/*
 * Declares an activity whose behaviour comes entirely from the Umeng DingCallBack base class.
 */
package com.zalredor.clockreminder.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
