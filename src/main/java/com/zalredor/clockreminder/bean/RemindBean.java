/*
 * Describes one location reminder: it triggers on entering or leaving a Wi-Fi network or an
 * address, within a daily time window, on the weekdays in a bit mask, with alert styles in a
 * second bit mask and optional custom text, plus four linked actions (phone mode, media volume,
 * spoken text, SMS) and a list of titles. REPEAT and NOTICE_TYPE hold the bit values;
 * isEnableRepeat, setNoticeType and isEnableNoticeType test or change bits, while
 * packageRepeatSettingsText and the show and time getters turn the fields into display text. A new
 * instance starts enabled, triggers on entering, runs from 00:00 to 23:59 every day, and has
 * notification, sound and vibration turned on.
 */
package com.zalredor.clockreminder.bean;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class RemindBean {
    private long id;
    private boolean enable = true;
    /**
     * Shown only when address is empty; see getShowContent.
     */
    private String wifiName;
    private String address; //地址
    /**
     * true triggers on entering and false on leaving; it also chooses the leading word in
     * getShowContent.
     */
    private boolean isEnter = true; //进入或离开
    /**
     * By convention hours are 0–23 and minutes 0–59, but no setter checks the range.
     */
    private int startHour; //开始时（24） 0～23
    private int startMin;
    /**
     * With these defaults, the window covers the whole day, from 00:00 to 23:59.
     */
    private int endHour = 23; //结束时
    private int endMin = 59;
    /**
     * Bit mask of REPEAT values; the default ALL equals 127 and means every day, while 0 means no
     * weekday is set.
     */
    private int repeat = REPEAT.ALL; // 执行日(按位表示星期几)
    /**
     * Bit mask of NOTICE_TYPE values; the default 1 | 4 | 8 = 13 turns on notification, sound and
     * vibration but not the dialog.
     */
    private int noticeType = NOTICE_TYPE.NOTICE_NOTIFICATION | NOTICE_TYPE.NOTICE_SOUND | NOTICE_TYPE.NOTICE_VIBRATE;
    private String remindContent; //提醒内容
    /**
     * Each linked action object is created up front, so its getter returns a usable object unless
     * a setter replaces it with null.
     */
    private LinkSetPhoneMode linkSetPhoneMode = new LinkSetPhoneMode();
    private LinkSetMediaVolSet linkSetMediaVolSet = new LinkSetMediaVolSet();
    private LinkSetTTS linkSetTTS = new LinkSetTTS();
    private LinkSetSms linkSetSms = new LinkSetSms();

    /**
     * Starts as an empty mutable list; the getter returns this same list, so changes a caller
     * makes to it change this reminder.
     */
    private List<String> linkAutoTitles = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 提醒内容 优先显示 地址，地址如果为空 显示 WIFI 和范围
     *
     * @return
     */
    public String getShowContent() {
        // Example: with isEnter true, an empty address and wifiName "Office", the result is
        // 进入Office范围; when an address is set, it replaces the Wi-Fi text.
        return (isEnter() ? "进入" : "离开") + (TextUtils.isEmpty(getAddress()) ? getWifiName() + "范围" : getAddress());
    }

    /**
     * 标题
     *
     * @return
     */
    public String getShowTitle() {
        String remindContent = getRemindContent();
        // Falls back to getShowContent when remindContent is null or empty, so a title exists even
        // without custom text.
        return TextUtils.isEmpty(remindContent) ? getShowContent() : remindContent;
    }

    /**
     * 设置循环日期
     */
    public String packageRepeatSettingsText() {

        // Builds the weekday text in Monday-to-Sunday order, adding a separator before each day
        // except the first one appended.
        StringBuilder builder = new StringBuilder();

        // Only the exact full mask 127 gives the every-day text; any other mask lists the days
        // that are set.
        if (getRepeat() == REPEAT.ALL) {
            builder.append("每天");
        } else {
            if (isEnableRepeat(REPEAT.MONDAY)) {
                builder.append("一");
            }

            if (isEnableRepeat(REPEAT.TUESDAY)) {
                // A non-empty builder means an earlier day was already added, so a separator has
                // to go first.
                if (!TextUtils.isEmpty(builder)) {
                    builder.append("、");
                }
                builder.append("二");
            }

            if (isEnableRepeat(REPEAT.WEDNESDAY)) {
                if (!TextUtils.isEmpty(builder)) {
                    builder.append("、");
                }
                builder.append("三");
            }

            if (isEnableRepeat(REPEAT.THURSDAY)) {
                if (!TextUtils.isEmpty(builder)) {
                    builder.append("、");
                }
                builder.append("四");
            }

            if (isEnableRepeat(REPEAT.FRIDAY)) {
                if (!TextUtils.isEmpty(builder)) {
                    builder.append("、");
                }
                builder.append("五");
            }

            if (isEnableRepeat(REPEAT.SATURDAY)) {
                if (!TextUtils.isEmpty(builder)) {
                    builder.append("、");
                }
                builder.append("六");
            }

            if (isEnableRepeat(REPEAT.SUNDAY)) {
                if (!TextUtils.isEmpty(builder)) {
                    builder.append("、");
                }
                builder.append("日");
            }

            // With no weekday bit set (for example repeat 0), the result is the one-time text;
            // otherwise the weekly prefix goes in front, so MONDAY | WEDNESDAY = 5 becomes 每周一、三.
            if (TextUtils.isEmpty(builder)) {
                builder.append("仅一次");
            } else {
                builder.insert(0, "每周");
            }
        }
        return builder.toString();
    }

    public boolean isEnter() {
        return isEnter;
    }

    public void setEnter(boolean enter) {
        isEnter = enter;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public String getStartTime() {
        // Zero-padded to two digits; for example, hour 8 and minute 5 give 08:05.
        return String.format("%02d:%02d", getStartHour(), getStartMin());
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public String getEndTime() {
        return String.format("%02d:%02d", getEndHour(), getEndMin());
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * Replaces the whole mask; to add or remove a single day, combine the bits before calling.
     */
    public void setRepeat(@REPEAT int repeat) {
        this.repeat = repeat;
    }

    public boolean isEnableRepeat(@REPEAT int repeat) {
        // True if any bit of the argument is set in the stored mask, so passing several days at
        // once tests whether at least one of them is on.
        return (repeat & this.repeat) != 0;
    }

    public int getNoticeType() {
        return noticeType;
    }

    /**
     * Turns the given bits on or off and leaves the others alone; for example, starting from 13,
     * disabling NOTICE_SOUND (4) gives 13 & ~4 = 9, and then enabling NOTICE_DIALOG (2) gives 11.
     */
    public void setNoticeType(@NOTICE_TYPE int noticeType, boolean enable) {
        if (enable) {
            this.noticeType = this.noticeType | noticeType;
        } else {
            this.noticeType = this.noticeType & (~noticeType);
        }
    }

    public boolean isEnableNoticeType(@NOTICE_TYPE int noticeType) {
        // Uses the same any-bit test as isEnableRepeat, applied to the alert-style mask.
        return (noticeType & this.noticeType) != 0;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public LinkSetPhoneMode getLinkSetPhoneMode() {
        return linkSetPhoneMode;
    }

    public void setLinkSetPhoneMode(LinkSetPhoneMode linkSetPhoneMode) {
        this.linkSetPhoneMode = linkSetPhoneMode;
    }

    public LinkSetMediaVolSet getLinkSetMediaVolSet() {
        return linkSetMediaVolSet;
    }

    public void setLinkSetMediaVolSet(LinkSetMediaVolSet linkSetMediaVolSet) {
        this.linkSetMediaVolSet = linkSetMediaVolSet;
    }

    public LinkSetTTS getLinkSetTTS() {
        return linkSetTTS;
    }

    public void setLinkSetTTS(LinkSetTTS linkSetTTS) {
        this.linkSetTTS = linkSetTTS;
    }

    public LinkSetSms getLinkSetSms() {
        return linkSetSms;
    }

    public void setLinkSetSms(LinkSetSms linkSetSms) {
        this.linkSetSms = linkSetSms;
    }

    public List<String> getLinkAutoTitles() {
        return linkAutoTitles;
    }

    public void setLinkAutoTitles(List<String> linkAutoTitles) {
        this.linkAutoTitles = linkAutoTitles;
    }

    /**
     * The weekday flags are distinct powers of two, so they combine with | into one int without
     * overlapping; ALL is 1 + 2 + 4 + 8 + 16 + 32 + 64 = 127.
     */
    public @interface REPEAT {
        int MONDAY = 1;
        int TUESDAY = 2;
        int WEDNESDAY = 4;
        int THURSDAY = 8;
        int FRIDAY = 16;
        int SATURDAY = 32;
        int SUNDAY = 64;
        int ALL = MONDAY | TUESDAY | WEDNESDAY | THURSDAY | FRIDAY | SATURDAY | SUNDAY;
    }

    /**
     * The alert-style flags are also distinct powers of two, combined and tested the same way as
     * the weekday flags.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NOTICE_TYPE {
        int NOTICE_NOTIFICATION = 1;
        int NOTICE_DIALOG = 2;
        int NOTICE_SOUND = 4;
        int NOTICE_VIBRATE = 8;
    }

    /**
     * Each linked action pairs an enable switch with its own settings; as a non-static inner
     * class, every instance is tied to an enclosing RemindBean.
     */
    public class LinkSetPhoneMode {
        private boolean enable;
        /**
         * Starts at 2 rather than 0 when never set; this class gives the number no further
         * meaning.
         */
        private int mode = 2;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    public class LinkSetMediaVolSet {
        private boolean enable;
        /**
         * The volume is an int with no range check in this class, and it starts at 0.
         */
        private int volume;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }

    public class LinkSetTTS {
        private boolean enable;
        private String content;
        /**
         * content and audioPath are stored independently; nothing here decides which one is used.
         */
        private String audioPath;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAudioPath() {
            return audioPath;
        }

        public void setAudioPath(String audioPath) {
            this.audioPath = audioPath;
        }
    }

    public class LinkSetSms {
        private boolean enable;
        /**
         * The phone number and message text are stored exactly as given, with no format check.
         */
        private String phoneNum;
        private String content;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
