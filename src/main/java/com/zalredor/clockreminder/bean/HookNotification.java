/*
 * Captures one posted status-bar notification as a Parcelable value: its package, id, tag, key,
 * the Notification itself, the post time and a missed flag. An instance can be built from a
 * StatusBarNotification, from explicit fields stamped with the current time, or from a Parcel;
 * writeToParcel and readFromParcel must keep the same field order. Equality and hashing use only
 * package, id and tag, so two captures of the same notification with different post times compare
 * equal.
 */
package com.zalredor.clockreminder.bean;

import android.app.Notification;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;

/**
 * 表示截取到的通知栏
 * <p>
 * v4.4以下没有key或者key为null
 */
public class HookNotification implements Parcelable {

    /**
     * 包名
     */
    private String pkg;

    /**
     * Together with pkg and tag, this forms the identity used by equals and hashCode.
     */
    private int id;

    private String tag;

    /**
     * Copied from StatusBarNotification only on KITKAT_WATCH (API 20) and newer; on older versions
     * it stays null.
     */
    private String key;

    private Notification notification;

    private long postTime;

    /**
     * Of the constructors, only the Parcel one sets this flag; otherwise callers mark it through
     * setMissedNotification.
     */
    private boolean isMissedNotification = false;

    public HookNotification() {
    }

    public HookNotification(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Copies fields out of the system record, so postTime is the system's post time and not the
     * moment of capture.
     */
    public HookNotification(StatusBarNotification statusBarNotification) {
        tag = statusBarNotification.getTag();
        id = statusBarNotification.getId();
        pkg = statusBarNotification.getPackageName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            key = statusBarNotification.getKey();
        }
        notification = statusBarNotification.getNotification();

        postTime = statusBarNotification.getPostTime();
    }

    /**
     * Unlike the StatusBarNotification constructor, this one leaves key null and uses the current
     * clock for postTime.
     */
    public HookNotification(String tag, int id, String pkg, Notification notification) {
        this.tag = tag;
        this.id = id;
        this.pkg = pkg;
        this.notification = notification;
        this.postTime = System.currentTimeMillis();
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the tag and the notification are
     * each preceded by an int marker in which 0 means absent.
     */
    public void readFromParcel(Parcel parcel) {
        this.pkg = parcel.readString();
        this.id = parcel.readInt();
        this.key = parcel.readString();
        this.postTime = parcel.readLong();
        // A nonzero marker means a tag string follows; zero means the writer had a null tag and
        // wrote nothing more for it.
        if (parcel.readInt() != 0) {
            this.tag = parcel.readString();
        } else {
            this.tag = null;
        }
        // Uses the same marker scheme for the notification, which is rebuilt with Notification's
        // Parcel constructor.
        this.notification = parcel.readInt() != 0 ? new Notification(parcel) : null;
        // Only the exact value 1 restores true, which matches what writeToParcel emits.
        this.isMissedNotification = parcel.readInt() == 1;
    }

    /**
     * Writes in order: pkg, id, key, postTime, tag marker and tag, notification marker and
     * notification, missed flag.
     * readFromParcel depends on that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkg);
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeLong(this.postTime);
        if (this.tag != null) {
            dest.writeInt(1);
            dest.writeString(this.tag);
        } else {
            dest.writeInt(0);
        }
        if (notification != null) {
            dest.writeInt(1);
            notification.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        // Written as 1 or 0 so that readFromParcel can compare it against 1.
        dest.writeInt(isMissedNotification ? 1 : 0);
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getPackageName() {
        return pkg;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getKey() {
        return key;
    }

    public long getPostTime() {
        return postTime;
    }

    public boolean isMissedNotification() {
        return isMissedNotification;
    }

    public void setMissedNotification(boolean missedNotification) {
        isMissedNotification = missedNotification;
    }

    // 是否是常驻通知栏
    public boolean isPermanent() {
        // The notification must be non-null here, because its flags are read directly. Either the
        // ongoing-event flag or the foreground-service flag makes it permanent; for example, flags
        // with only FLAG_FOREGROUND_SERVICE set still return true.
        int flag = this.getNotification().flags;
        return (flag & Notification.FLAG_ONGOING_EVENT) != 0
                || (flag & Notification.FLAG_FOREGROUND_SERVICE) != 0;
    }

    @Override
    public String toString() {
        return "HookNotification{" +
                "pkg='" + pkg + '\'' +
                ", id=" + id +
                ", tag='" + tag + '\'' +
                ", notification=" + notification +
                ", key='" + key + '\'' +
                ", postTime=" + postTime +
                ", isPermanent=" + isPermanent() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HookNotification that = (HookNotification) o;

        // Identity is pkg, id and tag only; key, postTime, the notification and the missed flag
        // are ignored. A null tag matches only another null tag.
        return id == that.id && pkg.equals(that.pkg) && (tag != null ? tag.equals(that.tag) : that.tag == null);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals using the usual multiply-by-31 scheme, so equal
        // objects hash alike; a null tag contributes 0.
        int result = pkg.hashCode();
        result = 31 * result + id;
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel and Bundle recreate instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<HookNotification> CREATOR = new Parcelable.Creator<HookNotification>() {
        @Override
        public HookNotification createFromParcel(Parcel source) {
            return new HookNotification(source);
        }

        @Override
        public HookNotification[] newArray(int size) {
            return new HookNotification[size];
        }
    };
}
