package com.telvovan.androidlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtils {

	private static final String CLASS_NAME = "ToolUtils";

	/**
	 * 金额格式化，去除,0.00
	 *
	 * @param money
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String formatMoneyNoSeparator(double money) {
		DecimalFormat df = new DecimalFormat();
		// The cast matches only whole values inside the int range, so 12.0 gives "12" and 12.5
		// gives "12.50". Whole amounts beyond int range still get two decimals.
		if ((int) money == money) {
			df.applyPattern("#####################");
		} else {
			df.applyPattern("####################0.00");
		}
		return df.format(money);
	}

	/**
	 * 格式化金额
	 *
	 * @param money
	 *            输入金额
	 * @return 格式化后的字符串
	 */
	@SuppressLint("DefaultLocale")
	public static String formatMoney(double money) {
		DecimalFormat df = new DecimalFormat();

		// Separator and decimal symbols follow the default locale. 1234567.891 gives
		// "1,234,567.89" in an English locale.
		df.applyPattern("###,###,###,###,###,###,##0.00");
		return df.format(money);
	}

	@SuppressLint("DefaultLocale")
	public static String formatMoneySelfAdaptive(double money) {
		DecimalFormat df = new DecimalFormat();
		if ((int) money == money) {
			df.applyPattern("###,###,###,###,###,###,###");
		} else {
			df.applyPattern("###,###,###,###,###,###,##0.00");
		}
		return df.format(money);
	}

	/**
	 * 格式化金额（整数）
	 *
	 * @param money
	 * @return
	 */
	public static String formatMoney(long money) {
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("###,###,###,###,###,###,###");
		return df.format(money);
	}

	/**
	 * 格式化剩余时间
	 *
	 * @param milliseconds
	 * @return
	 */
	public static String formatCountdownTime(final long milliseconds) {
		// Hours are not wrapped at 24: 90061000 ms gives "25时01分01秒". Only negative input makes
		// the hour or minute checks skip a part.
		long totalSeconds = milliseconds / 1000;
		int nowHour = (int) Math.floor(totalSeconds / 3600);
		int nowMin = (int) Math.floor((totalSeconds % 3600) / 60);
		int nowSec = (int) Math.floor(totalSeconds % 60);
		StringBuffer buffer = new StringBuffer();
		if (nowHour >= 0) {
			buffer.append(String.format("%02d", nowHour));
			buffer.append("时");
		}
		if (nowMin >= 0) {
			buffer.append(String.format("%02d", nowMin));
			buffer.append("分");
		}
		buffer.append(String.format("%02d", nowSec));
		buffer.append("秒");
		return buffer.toString();
	}

	/**
	 * 格式化百分比
	 *
	 * @param percent
	 *            输入百分比
	 * @return 格式化后的字符串
	 */
	public static String formatPercent(float percent) {
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("##0.00");
		return df.format(percent);
	}

	/**
	 * 格式化百分比
	 *
	 * @param percent
	 * @return
	 */
	public static String formatPercent(double percent) {
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("##0.00");
		return df.format(percent);
	}

	/**
	 * 字符串某段隐藏
	 *
	 * @param str
	 *            需要隐藏的字符串
	 * @param start
	 *            需要隐藏的起始位置
	 * @param end
	 *            需要隐藏的结束位置
	 * @return 处理后的字符串
	 */
	public static String hideSensitiveChar(String str, int start, int end) {
		return hideSensitiveChar(str, start, end, 0);
	}

	/**
	 * 字符串某段隐藏
	 *
	 * @param str
	 *            需要隐藏的字符串
	 * @param start
	 *            需要隐藏的起始位置
	 * @param end
	 *            需要隐藏的结束位置
	 * @param maxHide
	 *            隐藏字符的最大数
	 * @return 处理后的字符串
	 */
	public static String hideSensitiveChar(String str, int start, int end, int maxHide) {
		// 如果记录为空或者超出数组的范围，则直接返回
		if (TextUtils.isEmpty(str) || end > str.length() || start >= end
			|| start < 0) {
			return str;
		}
		StringBuilder stringBuilder = new StringBuilder();
		// maxHide caps the stars, but the whole start..end range is still replaced, so the string
		// can shrink. "13812345678" with 3, 7 gives "138****5678"; with maxHide 2 it gives
		// "138**5678".
		for (int x = start; x < end; x++) {
			if (maxHide > 0 && (x - start) >= maxHide) {
				break;
			}
			stringBuilder.append("*");
		}
		String displayStr = stringBuilder.toString();
		return new StringBuilder(str).replace(start, end, displayStr)
			.toString();
	}

	/**
	 * 判断输入的手机号码是否符合规则，目前只支持中国
	 *
	 * @param num
	 *            手机号码
	 *            1)号码位数是否是为11位；2)号码是否以1起始；3)号码是否全部为数字构成
	 * @return 是否合格
	 */
	public static boolean isValidPhoneNum(String num) {
		if (num == null) {
			return false;
		}
		if (num.length() == 0) {
			return false;
		}
		if (num.length() != 11) {
			return false;
		}
		if (num.charAt(0) != '1') {
			return false;
		}
		try {
			// The first char is already '1', so this only rejects non-digits. Eleven digits always
			// fit in a long.
			Long.valueOf(num);
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
			.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am
			.getRunningAppProcesses();
		if (runningApps == null) {
			// Returns null when no process list is available or no process has this pid.
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public static SpannableStringBuilder createStringSize(String str, int sp) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		if (sp != 0) {
			// The size is read as density-independent, not as raw pixels. Zero means no span is
			// added.
			ssb.setSpan(new AbsoluteSizeSpan(sp, true), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	public static SpannableStringBuilder createStringColor(String str,
		int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		// A color of 0 cannot be applied, because it doubles as "no color".
		if (color != 0) {
			ssb.setSpan(new ForegroundColorSpan(color), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ssb;
	}

	/**
	 * 获取窗口宽度
	 *
	 * @param activity
	 * @return
	 */
	public static int getWindowWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		return dm.widthPixels;
	}

	/**
	 * 获取窗口高度
	 *
	 * @param activity
	 * @return
	 */
	public static int getWindowHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的高度
		return dm.heightPixels;
	}

	/**
	 * 获取Manifest中的versionCode
	 *
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		// This value is kept when the package lookup fails.
		int vc = 400;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);
			vc = pi.versionCode;
		} catch (NameNotFoundException e) {
		}
		return vc;
	}

	/**
	 * 获取Manifest中的versionName
	 *
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// This value is kept when the package lookup fails.
		String vn = "4.0.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);
			vn = pi.versionName;
		} catch (NameNotFoundException e) {
		}
		return vn;
	}

	/**
	 * MD5摘要，返回十六进制字符串
	 *
	 * @param encodeStr
	 * @return
	 */
	public static String encoderByMD5(String encodeStr) {
		// The empty string is returned only if MD5 is unavailable.
		String signStr = "";
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the default charset, so the digest of non-ASCII text depends on it.
			messageDigest.update(encodeStr.getBytes());
			byte[] digest = messageDigest.digest();
			StringBuffer hexString = new StringBuffer("");
			String strHex = "";
			int nTempByte;
			for (int i = 0; i < digest.length; i++) {
				nTempByte = digest[i];
				if (nTempByte < 0) {
					// This maps the signed byte into 0..255. The padding below keeps two digits
					// per byte, so 0x0a becomes "0a" and the result is always 32 hex chars.
					nTempByte = 256 + nTempByte;
				}
				if (nTempByte < 16) {
					hexString.append("0");
				}
				strHex = Integer.toHexString(nTempByte);
				hexString.append(strHex);
			}
			signStr = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return signStr;
	}

	/**
	 * 获取设备标识码
	 *
	 * @param mContext
	 * @return
	 */
	public static String getIMEI(Context mContext) {
		String mIMEI = "";
		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, including a missing permission, leaves the empty string.
			mIMEI = mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
		}
		return mIMEI;
	}

	/**
	 * 判断网络是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
			Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network must report both isConnected and the CONNECTED state to count.
			if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * object转成json格式的字符串
	 * 
	 * @param object
	 * @return
	 */
	public static String toJSONString(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	/**
	 * String转换成JSONObject
	 */
	public static JSONObject string2JSON(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON yields an empty object rather than an exception.
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}

	/**
	 * 获取meta-data中的值
	 * 
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static String getMetaData(Context context, String metaKey) {
		String result = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			String value = ai.metaData.getString(metaKey);
			// Numeric meta-data values are stored as ints, so getString gives null for them. The
			// fallback turns 123 into "123", and a missing key into "0".
			if (TextUtils.isEmpty(value)) {
				value = "" + ai.metaData.getInt(metaKey);
			}
			result = value;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取友盟渠道
	 * 
	 * @param context
	 * @return
	 */
	public static String getUmengChannel(Context context) {
		return getMetaData(context, "UMENG_CHANNEL");
	}

	/**
	 * URL编码
	 *
	 * @param s
	 * @return
	 */
	public static String getUrlencodeString(String s) {
		try {
			// URLEncoder turns spaces into '+', not "%20".
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * URL解码
	 *
	 * @param s
	 * @return
	 */
	public static String getUrlDecodeString(String s) {
		try {
			return URLDecoder.decode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 将图片的byte[]根据长度进行缩放
	 * 
	 * @param bitmap
	 *            需要返回的图片描述
	 * @param length
	 *            需要的图片长度
	 * @return
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, int length) {
		if (length != 0) {
			int bLen = bitmap.getByteCount();
			if (length < bLen) {
				// Byte count grows with pixel count, so each side is scaled by the square root of
				// the ratio. A 4,000,000-byte bitmap with length 1,000,000 is scaled by 0.5 per
				// side. length bounds the raw pixel bytes, not the PNG size.
				double scale = Math.sqrt(length) / Math.sqrt(bitmap.getByteCount());
				Matrix m = new Matrix();
				m.postScale((float) scale, (float) scale);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, false);
			}
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
		}
		return result;
	}
}
