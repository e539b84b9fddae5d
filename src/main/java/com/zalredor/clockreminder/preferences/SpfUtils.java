/*
 * Typed access to a single app-wide key-value store, a SecurePreferences instance. Each setting is
 * a fixed string key with a getter that supplies a default and a setter that goes through
 * saveData. Lists and beans are stored as JSON strings through Utils, using Gson TypeTokens to
 * read them back. The WiFi history methods each read the whole stored list, change it in memory
 * and write the whole list back. init must run once with a Context before getInstance returns
 * anything but null.
 */
package com.zalredor.clockreminder.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zalredor.clockreminder.bean.AppConfiguration;
import com.zalredor.clockreminder.bean.AutoBean;
import com.zalredor.clockreminder.bean.InviteShareBean;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.bean.UserInfoBean;
import com.zalredor.clockreminder.bean.WifiBean;
import com.zalredor.clockreminder.utils.Utils;

import java.util.List;

public class SpfUtils {
    /**
     * Process-wide singleton, created only by init and null until then.
     */
    private static SpfUtils mPreferences;
    /**
     * Backing store for every key below; all reads and writes go through it.
     */
    private SecurePreferences mSharedPreferences;

    /**
     * These strings are the storage keys themselves, so renaming one makes existing installs lose
     * the value stored under the old key.
     */
    private static final String IS_FIRST_USE = "is_first_use";
    private static final String ACCESS_TOKEN = "login_token";
    private static final String USER_INFO = "user_info";
    private static final String CURRENT_APP_VERSION_CODE = "current_app_version_code";
    private static final String LOCATION_INTERVAL = "location_interval";
    private static final String ENABLE_FLOAT_VIEW = "enable_float_view";
    private static final String FETCH_USER_INFO_FAILED_COUNT = "fetch_user_info_failed_count";
    private static final String IS_SHOW_GUIDE = "is_show_guide";
    private static final String IS_SHOW_SEL_WIFI_POP = "is_show_sel_wifi_pop";
    private static final String ENABLE_FOREGROUND_NOTICE = "enable_foreground_notice";
    private static final String FOREGROUND_NOTICE_TITLE = "foreground_notice_title";
    private static final String SHOW_BATTERY_OPTS_GUIDE = "show_battery_opts_guide";
    private static final String SHOW_USE_SUMMARY = "show_use_summary";
    private static final String REMIND_LIST = "remind_list";
    private static final String AUTO_LIST = "auto_list";
    private static final String SHOW_HELP_HINT_GUIDE = "show_help_hint_guide";
    private static final String SHOW_WELCOME_DIALOG = "show_welcome_dialog";
    private static final String AUTO_REC_WIFI = "auto_rec_wifi";
    private static final String AUTO_SETTINGS_START_TYPE = "auto_settings_start_type";
    private static final String OVERLAY_END_STATUS = "overlay_end_status";
    private static final String AUTO_RESULT_REPORT = "auto_result_report";
    private static final String FOREGROUND_NOTICE_CONTENT = "foreground_notice_content";
    private static final String APP_CONFIGURATION = "app_configuration";
    private static final String HISTORY_WIFI_LIST = "history_wifi_list";
    private static final String INVITE_SHARE_CONTENT = "invite_share_content";
    private static final String IGNORE_UPGRADE_VERSION_CODE = "ignore_upgrade_version_code";
    private static final String START_LOCATION_TIME = "start_location_time";
    private static final String STOP_LOCATION_TIME = "stop_location_time";
    private static final String NOTICE_STYLE = "notice_style";
    private static final String IS_SHOW_BATTERY_OPT_DLG = "is_show_battery_opt_dlg";
    private static final String IS_SHOW_AUTO_SETTINGS_START_HINT = "is_show_auto_settings_start_hint";
    private static final String USER_AVATAR_URL = "user_avatar_url";
    private static final String REMIND_LIST_EXPAND_TYPE = "remind_list_expand_type";
    private static final String ALLOW_BACKGROUND_UI = "allow_background_ui";

    /**
     * Private so that the only way to create an instance is through init.
     */
    private SpfUtils(Context context) {
        mSharedPreferences = new SecurePreferences(context);
    }

    /**
     * Synchronized and null-checked so repeated or concurrent calls create one instance; later
     * calls ignore their Context.
     */
    public static synchronized void init(Context context) {
        if (mPreferences == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an Activity.
            mPreferences = new SpfUtils(context.getApplicationContext());
        }
    }

    public static synchronized SpfUtils getInstance() {
        // Returns null if init has not run yet, so callers that reach this first will fail on the
        // returned reference.
        return mPreferences;
    }

    public void disableFirstUse() {
        saveData(IS_FIRST_USE, false);
    }

    public boolean isFirstUse() {
        return getBoolean(IS_FIRST_USE, true);
    }

    public void setAccessToken(String token) {
        saveData(ACCESS_TOKEN, token);
    }

    public String getAccessToken() {
        return getString(ACCESS_TOKEN, "");
    }

    public void setUserInfo(UserInfoBean userInfoBean) {
        saveData(USER_INFO, Utils.convertObjectToJson(userInfoBean));
    }

    public UserInfoBean getUserInfo() {
        // With no stored user, "{}" is parsed, which is also what logout writes.
        String json = getString(USER_INFO, "{}");
        UserInfoBean userInfo = Utils.convertJsonToObject(
                json, new TypeToken<UserInfoBean>() {
                });
        return userInfo;
    }

    /**
     * get the old version (before update)
     *
     * @return old version code
     */
    public int getCurrentAppVersionCode(int currentVersionCode) {
        // Returns the stored code and then replaces it: with 12 stored, a call with 15 returns 12
        // and stores 15, so the next call returns 15. Passing 0 reads without storing anything.
        int savedVersionCode = getInt(CURRENT_APP_VERSION_CODE, 0);
        if (currentVersionCode != 0) {
            saveData(CURRENT_APP_VERSION_CODE, currentVersionCode);
        }
        return savedVersionCode;
    }

    public void setLocationInterval(int interval) {
        // Values below 60 are raised to 60: 30 is stored as 60, while 90 stays 90.
        saveData(LOCATION_INTERVAL, interval < 60 ? 60 : interval);
    }

    public int getLocationInterval() {
        // The default matches the lower bound enforced by the setter.
        return getInt(LOCATION_INTERVAL, 60);
    }

    public void setFloatViewEnable(boolean enable) {
        saveData(ENABLE_FLOAT_VIEW, enable);
    }

    public boolean enableFloatView() {
        return getBoolean(ENABLE_FLOAT_VIEW, false);
    }

    public void setFetchUserInfoFailedCount(int count) {
        saveData(FETCH_USER_INFO_FAILED_COUNT, count);
    }

    public int getFetchUserInfoFailedCount() {
        // Defaults to 5 when nothing has been stored under this key.
        return getInt(FETCH_USER_INFO_FAILED_COUNT, 5);
    }

    public void setShowGuideEnable(boolean enable) {
        saveData(IS_SHOW_GUIDE, enable);
    }

    public boolean isShowGuide() {
        return getBoolean(IS_SHOW_GUIDE, true);
    }

    public void setShowAllowBackgroundUiDlg(boolean isShow) {
        saveData(ALLOW_BACKGROUND_UI, isShow);
    }

    public boolean isShowAllowBackgroundUiDlg() {
        return getBoolean(ALLOW_BACKGROUND_UI, true);
    }

    public void setIsShowSelWifiPop(boolean isShow) {
        saveData(IS_SHOW_SEL_WIFI_POP, isShow);
    }

    public boolean isShowSelWifiPop() {
        return getBoolean(IS_SHOW_SEL_WIFI_POP, true);
    }

    public void setForegroundNoticeEnable(boolean enable) {
        saveData(ENABLE_FOREGROUND_NOTICE, enable);
    }

    public boolean enableForegroundNotice() {
        return getBoolean(ENABLE_FOREGROUND_NOTICE, true);
    }

    public void setForegroundNoticeTitle(String title) {
        saveData(FOREGROUND_NOTICE_TITLE, title);
    }

    public String getForegroundNoticeTitle() {
        // Empty string when no title has been stored.
        return getString(FOREGROUND_NOTICE_TITLE, "");

    }

    public void setShowBatteryOptsGuide(boolean isShow) {
        saveData(SHOW_BATTERY_OPTS_GUIDE, isShow);
    }

    public boolean isShowBatteryOptsGuide() {
        return getBoolean(SHOW_BATTERY_OPTS_GUIDE, true);
    }

    public void setShowUseSummary(boolean isShow) {
        saveData(SHOW_USE_SUMMARY, isShow);
    }

    public boolean isShowUseSummary() {
        return getBoolean(SHOW_USE_SUMMARY, true);
    }

    /**
     * Synchronized on the instance together with getRemindList, setAutoList and getAutoList, so
     * these four never interleave with each other.
     */
    public synchronized void setRemindList(List<RemindBean> remindBeans) {
        String json = Utils.convertObjectToJson(remindBeans);
        // An empty serialization is replaced by "[]" so that the getter always has a JSON array to
        // parse.
        if (TextUtils.isEmpty(json)) {
            json = "[]";
        }
        saveData(REMIND_LIST, json);
    }

    public synchronized List<RemindBean> getRemindList() {
        String json = getString(REMIND_LIST, "[]");
        // Covers a stored empty string, which the default alone does not catch because the key
        // exists.
        if (TextUtils.isEmpty(json)) {
            json = "[]";
        }
        return Utils.convertJsonToObject(
                json, new TypeToken<List<RemindBean>>() {
                });
    }

    /**
     * Same pattern as the remind list: serialize, fall back to "[]", then store.
     */
    public synchronized void setAutoList(List<AutoBean> autoBeans) {
        String json = Utils.convertObjectToJson(autoBeans);
        if (TextUtils.isEmpty(json)) {
            json = "[]";
        }
        saveData(AUTO_LIST, json);
    }

    /**
     * Same empty-string guard as getRemindList, applied to the auto list.
     */
    public synchronized List<AutoBean> getAutoList() {
        String json = getString(AUTO_LIST, "[]");
        if (TextUtils.isEmpty(json)) {
            json = "[]";
        }
        return Utils.convertJsonToObject(
                json, new TypeToken<List<AutoBean>>() {
                });
    }

    public void setShowHelpHintGuide(boolean isShow) {
        saveData(SHOW_HELP_HINT_GUIDE, isShow);
    }

    public boolean isShowHelpHintGuide() {
        return getBoolean(SHOW_HELP_HINT_GUIDE, true);
    }

    public void setShowWelcomeDialog(boolean isShow) {
        saveData(SHOW_WELCOME_DIALOG, isShow);
    }

    public boolean isShowWelcomeDialog() {
        return getBoolean(SHOW_WELCOME_DIALOG, true);
    }

    public void setAutoRecWifi(boolean isAuto) {
        saveData(AUTO_REC_WIFI, isAuto);
    }

    public boolean isAutoRecWifi() {
        return getBoolean(AUTO_REC_WIFI, true);
    }

    public void setAutoSettingsStartType(int type) {
        saveData(AUTO_SETTINGS_START_TYPE, type);
    }

    public int getAutoSettingsStartType() {
        return getInt(AUTO_SETTINGS_START_TYPE, 0);
    }

    public void setOverlayEndStatus(int status) {
        saveData(OVERLAY_END_STATUS, status);
    }

    public int getOverlayEndStatus() {
        return getInt(OVERLAY_END_STATUS, 0);
    }

    public void setAutoResultReport(boolean isAuto) {
        saveData(AUTO_RESULT_REPORT, isAuto);
    }

    public boolean isAutoResultReport() {
        return getBoolean(AUTO_RESULT_REPORT, true);
    }

    public void setForegroundNoticeContent(String content) {
        saveData(FOREGROUND_NOTICE_CONTENT, content);
    }

    public String getForegroundNoticeContent() {
        return getString(FOREGROUND_NOTICE_CONTENT, "");
    }

    public void setAppConfiguration(AppConfiguration configuration) {
        saveData(APP_CONFIGURATION, Utils.convertObjectToJson(configuration));
    }

    public AppConfiguration getAppConfiguration() {
        // With no stored configuration, "{}" is parsed as an empty object.
        String json = getString(APP_CONFIGURATION, "{}");
        return Utils.convertJsonToObject(
                json, new TypeToken<AppConfiguration>() {
                });
    }

    /**
     * Moves a network to the front of the history: a match found by WifiBean.equals is removed
     * before the bean is put at index 0, so no duplicate remains. The list is then capped at 50.
     */
    public void addHistoryWifi(WifiBean wifiBean) {
        List<WifiBean> historyWifiList = getHistoryWifiList();
        int length = historyWifiList.size();
        // The loop stops at the first match, so only one earlier copy is removed.
        for (int i = 0; i < length; i++) {
            WifiBean w = historyWifiList.get(i);
            if (w.equals(wifiBean)) {
                historyWifiList.remove(i);
                break;
            }
        }
        historyWifiList.add(0, wifiBean);
        // Adding at most one entry can push the size to 51, and dropping the last entry removes
        // the oldest one. A list of 50 plus a new network keeps the newest 50.
        if (historyWifiList.size() > 50) {
            historyWifiList.remove(historyWifiList.size() - 1);
        }
        saveData(HISTORY_WIFI_LIST, Utils.convertObjectToJson(historyWifiList));
    }

    /**
     * Unlike addHistoryWifi, an existing equal entry keeps its position and nothing is written.
     */
    public void addHistoryWifiIfNo(WifiBean wifiBean) {
        List<WifiBean> historyWifiList = getHistoryWifiList();
        int length = historyWifiList.size();
        for (int i = 0; i < length; i++) {
            WifiBean w = historyWifiList.get(i);
            if (w.equals(wifiBean)) {
                // Returning here skips both the insert and the save.
                return;
            }
        }
        historyWifiList.add(0, wifiBean);
        if (historyWifiList.size() > 50) {
            historyWifiList.remove(historyWifiList.size() - 1);
        }
        saveData(HISTORY_WIFI_LIST, Utils.convertObjectToJson(historyWifiList));
    }

    /**
     * Matches by name only. TextUtils.equals also treats two nulls as equal. Only the first match
     * is removed.
     */
    public void removeHistoryWifi(String wifiName) {
        List<WifiBean> historyWifiList = getHistoryWifiList();
        int length = historyWifiList.size();
        for (int i = 0; i < length; i++) {
            WifiBean w = historyWifiList.get(i);
            if (TextUtils.equals(w.getWifiName(), wifiName)) {
                historyWifiList.remove(i);
                break;
            }
        }
        // The list is written back even when no entry matched.
        saveData(HISTORY_WIFI_LIST, Utils.convertObjectToJson(historyWifiList));
    }

    /**
     * Changes the address on the first entry whose name matches. The bean belongs to the freshly
     * parsed list, so the change only persists through the save below.
     */
    public void modifyHistoryWifiAddress(String wifiName, String address) {
        List<WifiBean> historyWifiList = getHistoryWifiList();
        int length = historyWifiList.size();
        for (int i = 0; i < length; i++) {
            WifiBean w = historyWifiList.get(i);
            if (TextUtils.equals(w.getWifiName(), wifiName)) {
                w.setHisAddress(address);
                break;
            }
        }
        saveData(HISTORY_WIFI_LIST, Utils.convertObjectToJson(historyWifiList));
    }

    /**
     * Read-only name lookup; it never writes.
     */
    public boolean containHistoryWifi(String wifiName) {
        List<WifiBean> historyWifiList = getHistoryWifiList();
        int length = historyWifiList.size();
        for (int i = 0; i < length; i++) {
            WifiBean w = historyWifiList.get(i);
            if (TextUtils.equals(w.getWifiName(), wifiName)) {
                return true;
            }
        }
        return false;
    }

    public List<WifiBean> getHistoryWifiList() {
        // Unlike the remind and auto lists, a stored empty string is passed to the parser as is.
        String json = getString(HISTORY_WIFI_LIST, "[]");
        return Utils.convertJsonToObject(
                json, new TypeToken<List<WifiBean>>() {
                });
    }

    public void setInviteShareContent(InviteShareBean shareBean) {
        saveData(INVITE_SHARE_CONTENT, Utils.convertObjectToJson(shareBean));
    }

    public InviteShareBean getInviteShareContent() {
        // "{}" default gives an empty share bean when nothing has been saved.
        String json = getString(INVITE_SHARE_CONTENT, "{}");
        return Utils.convertJsonToObject(
                json, new TypeToken<InviteShareBean>() {
                });
    }

    public int getIgnoreUpgradeVersionCode() {
        // Defaults to 0 when no version has been stored.
        return getInt(SpfUtils.IGNORE_UPGRADE_VERSION_CODE, 0);
    }

    public void setIgnoreUpgradeVersionCode(int versionCode) {
        saveData(IGNORE_UPGRADE_VERSION_CODE, versionCode);
    }

    public void setStartLocationTime(String time) {
        saveData(START_LOCATION_TIME, time);
    }

    public String getStartLocationTime() {
        // With the defaults for start and stop, the window covers the whole day.
        return getString(START_LOCATION_TIME, "00:00:00");
    }

    public void setStopLocationTime(String time) {
        saveData(STOP_LOCATION_TIME, time);
    }

    public String getStopLocationTime() {
        return getString(STOP_LOCATION_TIME, "23:59:59");
    }

    public void setForegroundNoticeStyle(int style) {
        saveData(NOTICE_STYLE, style);
    }

    public int getForegroundNoticeStyle() {
        return getInt(NOTICE_STYLE, 0);
    }

    /**
     * One-way switch: there is no setter that turns this flag back on, so only clearing the key
     * restores the true default.
     */
    public void disableShowBatteryOptDlg() {
        saveData(IS_SHOW_BATTERY_OPT_DLG, false);
    }

    public boolean isShowBatteryOptDlg() {
        return getBoolean(IS_SHOW_BATTERY_OPT_DLG, true);
    }

    /**
     * Same one-way pattern as the battery dialog flag.
     */
    public void disableShowAutoSettingsStartHint() {
        saveData(IS_SHOW_AUTO_SETTINGS_START_HINT, false);
    }

    public boolean isShowAutoSettingsStartHint() {
        return getBoolean(IS_SHOW_AUTO_SETTINGS_START_HINT, true);
    }

    public void setUserAvatarUrl(String avatarUrl) {
        saveData(USER_AVATAR_URL, avatarUrl);
    }

    public String getUserAvatarUrl() {
        return getString(USER_AVATAR_URL, "");
    }

    public void setRemindListExpandType(int type) {
        saveData(REMIND_LIST_EXPAND_TYPE, type);
    }

    public int getRemindListExpandType() {
        return getInt(REMIND_LIST_EXPAND_TYPE, 0);
    }

    /**
     * Empty values are written rather than keys removed, because saveData skips null. Storing "{}"
     * makes getUserInfo parse an empty object. The analytics sign-off runs after the local data is
     * cleared.
     */
    public void logout() {
        setAccessToken("");
        setUserAvatarUrl("");
        saveData(USER_INFO, "{}");
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Every setter funnels through here. A null value returns early, so it leaves any previous
     * value in place rather than removing it: setAccessToken(null) keeps the old token.
     */
    private void saveData(String key, Object obj) {
        if (obj == null) {
            return;
        }
        final SecurePreferences.Editor editor = mSharedPreferences.edit();
        // Only Integer, Boolean, String, Float and Long are accepted, matching the typed getters
        // below. Any other boxed type, such as Double, reaches the throw and nothing is written.
        if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            throw new IllegalArgumentException("unknown type");
        }
        // apply is called only after exactly one put has succeeded.
        editor.apply();
    }

    public void clearData(String key) {
        // Removes a single key, so the next read of it returns the getter's default. This uses
        // commit, whereas saveData uses apply.
        mSharedPreferences.edit().remove(key).commit();
    }

    /*
     * use it wisely
     */
    private void clearAllData() {
        // Wipes every key, after which all getters fall back to their defaults, including
        // isFirstUse returning true again.
        mSharedPreferences.edit().clear().commit();
        getCurrentAppVersionCode(0);
    }

    /**
     * This and the following typed getters are public and take any key. Reading a key with a
     * getter of a different type than the one it was stored with depends on SecurePreferences.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Used by every int setting above, each passing its own default.
     */
    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Used for plain strings as well as the JSON that holds lists and beans.
     */
    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * No named setting in this class stores a float, but saveData can write one.
     */
    public float getFloat(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * Long values are likewise supported by saveData, though no named setting here uses them.
     */
    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }
}
