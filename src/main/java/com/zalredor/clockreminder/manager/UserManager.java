/*
 * Answers login and profile queries from stored preferences. A user counts as logged in when the
 * stored access token is non-empty. Each getter returns the stored UserInfoBean field only when
 * logged in and a bean exists; otherwise it returns "" or 0. No state is cached here, so every
 * call re-reads preferences. init must run before getInstance, which returns null until then.
 */
package com.zalredor.clockreminder.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.clockreminder.bean.UserInfoBean;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.utils.CalendarUtil;

public class UserManager {

    private static UserManager sSingleton = null;

    private Context mContext;

    /**
     * Only the first call creates the singleton, and later contexts are ignored.
     */
    public static void init(Context context){

        synchronized (UserManager.class) {

            if (sSingleton == null) {
                synchronized (UserManager.class) {
                    if (sSingleton == null) {
                        sSingleton = new UserManager(context);
                    }
                }
            }
        }
    }

    public static synchronized UserManager getInstance() {
        return sSingleton;
    }

    private UserManager(Context context) {
        // The application context is kept so an activity is not retained.
        mContext = context.getApplicationContext();
    }

    public boolean isLogin(){

        return !TextUtils.isEmpty(SpfUtils.getInstance().getAccessToken());
    }

    /**
     * Returns true when logged in. Otherwise it opens the login screen and returns false, so
     * callers should stop the guarded action.
     */
    public boolean checkLoginValid(Activity activity){

        if(isLogin())
            return true;

        ActivityManager.gotoLoginActivity(activity);
        return false;
    }

    public String getUserNickname() {
        if (isLogin()) {
            UserInfoBean bean = SpfUtils.getInstance().getUserInfo();
            if (bean != null) {
                return bean.getUsersName();
            }
        }
        return "";
    }

    public String getAliPayAccount() {
        if (isLogin()) {
            UserInfoBean bean = SpfUtils.getInstance().getUserInfo();
            if (bean != null) {
                return bean.getUserAlipayId();
            }
        }
        return "";
    }

    public String getAliPayName() {
        if (isLogin()) {
            UserInfoBean bean = SpfUtils.getInstance().getUserInfo();
            if (bean != null) {
                return bean.getUserAlipayName();
            }
        }
        return "";
    }

    public int getCommissionRate() {
        if (isLogin()) {
            UserInfoBean bean = SpfUtils.getInstance().getUserInfo();
            if (bean != null) {
                // The rate is stored as a fraction and returned as a whole percent, truncated:
                // 0.125 becomes 12. The product is exact decimal, so 0.29 stays 29.
                return  (int) DoubleOperation.doubleMul(bean.getCommissionRate(), 100.0).getDouble();
            }
        }
        return 0;
    }

    public String getPhone() {
        if (isLogin()) {
            UserInfoBean bean = SpfUtils.getInstance().getUserInfo();
            if (bean != null) {
                return bean.getTelephone();
            }
        }
        return "";
    }

    public String getInviterCode() {
        if (isLogin()) {
            UserInfoBean bean = SpfUtils.getInstance().getUserInfo();
            if (bean != null) {
                return bean.getInviter();
            }
        }
        return "";
    }

    public String getSelfInviteCode() {
        if (isLogin()) {
            UserInfoBean bean = SpfUtils.getInstance().getUserInfo();
            if (bean != null) {
                return bean.getInviteCode();
            }
        }
        return "";
    }




    /**
     * 判断是否是VIP
     */
    public boolean isVip(){

        // False unless logged in, a bean exists, the VIP flag is positive and the parsed end time
        // is still in the future. For example, a flag of 1 with an end time one hour ago gives
        // false.
        boolean flag = false;

        if(isLogin()){

            UserInfoBean userInfoBean = SpfUtils.getInstance().getUserInfo();
            if(userInfoBean != null){

                flag = userInfoBean.getIsVip() > 0;
                // The end time is parsed only for a positive flag, so a flag of 0 never touches
                // the date string.
                if(flag){

                    // 判断时间
                    long time = CalendarUtil.getTimestampByFormatStr(userInfoBean.getVipEndTime());
                    flag = time > System.currentTimeMillis();
                }
            }
        }

        return flag;
    }

    /**
     * 获取到期时间字符串
     */
    public String getVipExpress(){

        if(isLogin()){

            UserInfoBean userInfoBean = SpfUtils.getInstance().getUserInfo();
            // An empty end time gives "" rather than a formatted date.
            if(userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getVipEndTime())){

                return CalendarUtil.dateToString(userInfoBean.getVipEndTime(), "yyyy-MM-dd HH:mm");
            }
        }

        return "";
    }

    /**
     * 获取到期时间
     */
    public long getVipExpressTimestamp() {

        // Returns 0 when not logged in, when no bean is stored or when the end time is empty.
        if(isLogin()){

            UserInfoBean userInfoBean = SpfUtils.getInstance().getUserInfo();
            if(userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getVipEndTime())){

                return CalendarUtil.getTimestampByFormatStr(userInfoBean.getVipEndTime());
            }
        }

        return 0;
    }

    /**
     * 退出登录
     */
    public void logout(){
        // Clearing is left entirely to SpfUtils, because this class holds no login state of its
        // own.
        SpfUtils.getInstance().logout();
    }
}
