/*
 * Provides a process-wide device identifier and a stored force-upgrade version code, each kept in
 * three places: Settings.System, a key=value text file on external storage, and a private
 * SharedPreferences file. Reads try the three stores in that order and take the first non-empty
 * value. Writes go to all three, and each store is skipped without notice when its permission or
 * medium is missing or it throws. getDid caches the identifier in memory. On a miss it falls back
 * to the UMConfigure UMID and then to an MD5 of device values, and writes whatever it picks back
 * to every store. Failures are swallowed, so callers get empty or default values instead of
 * exceptions.
 */
package com.zalredor.clockreminder.manager;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.zalredor.clockreminder.utils.DevicesId.PackageManagerWrapper;
import com.zalredor.clockreminder.utils.DevicesId.SystemUtils;
import com.zalredor.clockreminder.utils.LogUtils;
import com.zalredor.clockreminder.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备ID管理器
 * <p>
 *     设备ID依次保存在系统配置、sd卡文件和SP文件中。
 * </p>
 */
public class DeviceManager {

    /** 本地存储文件名称 */
    private static final String STORAGE_FILE_NAME = "clock_reminder_did.db";
    /** 本地存储文件在sd卡下保存的文件夹的名称 */
    private static final String STORAGE_FILE_DIR = ".ClockReminderConfig";
    /** 默认的SP文件名称 */
    private static final String SP_FILE_NAME = "clock_reminder_did_sp";

    /**
     * Key under which the device id is kept in all three stores; in the external file it is the
     * text before '=' on its line.
     */
    private static final String GZ_SETTING_DID_KEY = "CLOCK_REMINDER_SETTING_DID_KEY";


    /** 单例 */
    private static volatile DeviceManager instance = null;
    /** 上下文 */
    private Context context;

    /** 设备ID */
    private String gzDid;

    /**
     * Key for the force-upgrade version code, kept in the same three stores as the id, so the
     * external file holds one line for each key.
     */
    private static final String FORCE_UPGRADE_VER_CODE = "force_upgrade_ver_code";

    /** 私有构造器 */
    private DeviceManager(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // process-wide singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取单例DeviceManager对象
     * @param context {@link Context} 上下文对象 最好传入一个Application的上下文
     * @return DeviceManager
     */
    public static DeviceManager getInstance(Context context) {
        // Double-checked locking works here because instance is volatile; only the first caller's
        // context is used and later ones are ignored.
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager(context);
                }
            }
        }

        return instance;
    }


    /**
     * 获取设备ID
     * <p>
     *     优先从本地获取 本地没有获取到，则使用友盟UMID，仍为空则根据设备信息生成
     * </p>
     * @return 设备ID
     */
    public synchronized String getDid() {
        // Once an id is cached, calls return here without touching the stores; if the id stayed
        // empty, the next call tries the whole lookup again.
        if(isValidId(gzDid)){
            return gzDid;
        }

        // Returns null when no store has the key and "" on an unexpected error; isValidId treats
        // both as missing.
        String localDid = getIdFromLocalByKey(GZ_SETTING_DID_KEY);
        if (isValidId(localDid)) {
            gzDid = localDid;
        } else {
            // Only reached when no store has an id; the UMID may be empty, hence the generated
            // fallback below.
            gzDid = UMConfigure.getUMIDString(context);
            if (TextUtils.isEmpty(gzDid)) {
                gzDid = generateDid();
            }
        }
        // Written back even when the id came from one store, so a store that lost its copy gets it
        // again; empty ids, such as a null from getMD5Str, are not saved.
        saveIdToLocalByKey(gzDid, GZ_SETTING_DID_KEY);
        return gzDid;
    }

    /**
     * 设置需要强制升级的版本号
     * @param versionCode 版本号
     */
    public void setForceUpgradeVerCode(int versionCode){
        // Stored as decimal text, e.g. 25 becomes "25", in the same three stores as the id.
        saveIdToLocalByKey(versionCode+"", FORCE_UPGRADE_VER_CODE);
    }

    /**
     * 获取需要强制升级的版本号
     * @return 版本号
     */
    public int getForceUpgradeVerCode(){
        // A missing value or text that does not parse as an int (e.g. "abc") gives 0, so 0 covers
        // both missing and unreadable.
        String verCode = getIdFromLocalByKey(FORCE_UPGRADE_VER_CODE);
        if(!TextUtils.isEmpty(verCode)){
            try {
                return Integer.valueOf(verCode);
            }catch (Exception e){
                return 0;
            }
        }
        return 0;
    }

    /**
     * 根据key从本地获取ID
     * @param key key
     * @return 本地ID真实值
     */
    private String getIdFromLocalByKey(String key) {
        // Order matters: a value in Settings.System hides one in the file, which in turn hides one
        // in SharedPreferences, even if the later store is newer.
        try {
            String localDid = getIdFromSettings(key);
            if (TextUtils.isEmpty(localDid)) {
                localDid = getIdFromStorage(key);
                if (TextUtils.isEmpty(localDid)) {
                    localDid = getIdFromSp(key);
                    if (TextUtils.isEmpty(localDid)) {
                        return null;
                    }
                }
            }
            return localDid;
        } catch (Throwable ignore) {
        }
        return "";
    }

    /**
     * 根据key保存指定ID数据到本地
     * @param value did值
     * @param key key
     */
    private void saveIdToLocalByKey(String value, String key){
        // Empty values are never written, so this method never clears a store.
        try {
            if (!TextUtils.isEmpty(value)) {
                saveIdToSp(key, value);
                saveIdToStorage(key, value);
                saveIdToSettings(key, value);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 存储到系统配置
     * @param key did key
     * @param did did值
     */
    private void saveIdToSettings(String key, String did) {
        try {
            // The permission is checked through PackageManagerWrapper; any throw from putString is
            // still swallowed, leaving this store without the value.
            if (new PackageManagerWrapper(context)
                    .hasPermission(Manifest.permission.WRITE_SETTINGS)) {
                Settings.System.putString(context.getContentResolver(), key, did);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 存储到外部sd卡
     * @param key did key
     * @param did did值
     */
    private void saveIdToStorage(String key, String did) {
        try {
            String appPath;
            if (new PackageManagerWrapper(context)
                    .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && StorageUtils.writable()) {
                // Same path as in getIdFromStorage: the external storage root, then
                // .ClockReminderConfig, then clock_reminder_did.db.
                appPath = Environment.getExternalStorageDirectory() + File.separator
                        + STORAGE_FILE_DIR + File.separator + STORAGE_FILE_NAME;
                // Read-modify-write keeps the other keys' lines; writing only the new pair would
                // drop the id or the version code.
                HashMap<String, String> ids = readFileToMap(appPath, "UTF-8");
                ids.put(key, did);
                writeFile(appPath, ids);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 存储到到SP文件中
     * @param key did key
     * @param did did值
     */
    private void saveIdToSp(String key, String did) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(key, did).apply();
        } catch (Throwable ignore) {
        }
    }

    /**
     * 从系统配置中读取did
     * @param key 配置项的key
     * @return did
     */
    private String getIdFromSettings(String key) {
        try {
            // getString returns null for a key that was never set, which the caller treats as
            // missing.
            return Settings.System.getString(context.getContentResolver(), key);
        } catch (Throwable ignore) {
        }

        return "";
    }

    /**
     * 从sd卡里面读取did
     * @param key 配置项的key
     * @return did
     */
    private String getIdFromStorage(String key) {
        try {
            String appPath;
            if (new PackageManagerWrapper(context)
                    .hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && StorageUtils.readable()) {
                appPath = Environment.getExternalStorageDirectory() + File.separator
                        + STORAGE_FILE_DIR + File.separator + STORAGE_FILE_NAME;
                HashMap<String, String> ids = readFileToMap(appPath, "UTF-8");
                // Null when the file lacks the key, including when the file does not exist and the
                // map is empty.
                return ids.get(key);
            }
        } catch (Throwable ignore) {
        }

        return "";
    }

    /**
     * 从SP文件中读取did
     * @param key 配置项的key
     * @return did
     */
    private String getIdFromSp(String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getString(key, "");
        } catch (Throwable ignore) {
        }

        return "";
    }

    /**
     * 判断是否为有效的did值
     * @param did did值
     * @return true 表示是有效值 false表示是无效值
     */
    private boolean isValidId(String did) {
        return !TextUtils.isEmpty(did);
    }

    /**
     * 根据设备信息生成did
     * @return did
     */
    private String generateDid() {
        //根据一些硬件和软件信息生成did
        String did = SystemUtils.getMacAddress(context)
                + SystemUtils.getImei(context)
                + SystemUtils.getImsi(context)
                + SystemUtils.getAndroidId(context);
        // 得到的DID转MD5存储
        return getMD5Str(did);
    }



    /**
     * 读取指定路径文件到Map中
     * @param path   文件全路径（含文件名）
     * @param charsetName 指定字符编码
     * @return 读取出的Map
     */
    private HashMap<String, String> readFileToMap(String path, String charsetName) {
        File file = new File(path);
        HashMap<String, String> retMap = new HashMap<>();
        // A missing path or a directory gives an empty map, which saveIdToStorage then fills and
        // writes as a new file.
        if (!file.isFile()) {
            return retMap;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), charsetName));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Split on every '=': "k=v" gives k→v, "k=a=b" keeps only a, and "k=" or a line
                // without '=' is skipped because split drops trailing empty pieces.
                String[] vs = line.split("=");
                if (vs.length > 1) {
                    retMap.put(vs[0], vs[1]);
                }
            }
        } catch (IOException e) {
            // On a read error the lines parsed so far are returned.
            LogUtils.e("IOException occurred. ", e);
        } finally {
            closeQuietly(reader);
        }
        return retMap;
    }

    /**
     * 关闭资源
     * @param c {@link Closeable} 可关闭资源
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
                // ignore close exception
            }
        }
    }

    /**
     * 覆盖写文件，路径不存在则创建，具有容错处理
     * @param path 文件全路径（含文件名）
     * @param map  被写入文件的 Map 集合
     * @return 是否写入成功
     */
    private boolean writeFile(String path, HashMap<String, String> map) {
        return writeFile(path, map, false);
    }

    private String getFolderName(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return filepath;
        }

        int filePos = filepath.lastIndexOf(File.separator);
        // E.g. "/a/b/f.db" gives "/a/b"; a path with no separator gives "", which makes makeDirs
        // return false.
        return (filePos == -1) ? "" : filepath.substring(0, filePos);
    }

    private boolean makeDirs(String filePath) {
        String folderName = getFolderName(filePath);
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    /**
     * 写文件，指定进行追加还是覆盖写入，路径不存在则创建，具有容错处理
     * @param path   文件全路径（含文件名）
     * @param map     被写入文件的 Map 集合
     * @param append 是否是以追加的方式写入，false 是覆盖写入
     * @return 是否写入成功
     */
    private boolean writeFile(String path, HashMap<String, String> map, boolean append) {
        // A null or empty map writes nothing and returns false, so an existing file is never
        // truncated to nothing.
        if(map != null && map.size() >= 1){
            FileWriter writer = null;

            try {
                // The result is not checked; if the folder cannot be made, the FileWriter
                // constructor throws IOException, which is logged and gives false.
                makeDirs(path);
                writer = new FileWriter(path, append);

                int offset = 0;
                for (Map.Entry<String, String> resultEntry : map.entrySet()) {
                    // The separator goes before every entry but the first, so there is no trailing
                    // line break; readLine accepts the \r\n endings. Line order follows HashMap
                    // iteration and is not fixed.
                    if (offset++ > 0) {
                        writer.write("\r\n");
                    }

                    String key = resultEntry.getKey();
                    String value = resultEntry.getValue();
                    writer.write(key + '=' + value);
                }

                return true;
            } catch (IOException e) {
                LogUtils.e("IOException occurred. ", e);
            } finally {
                closeQuietly(writer);
            }
        }
        return false;
    }

    /**
     * 获取32位的MD5数据
     * @param str    字符串
     * @return md5数据字符串
     */
    private String getMD5Str(String str){
        byte[] digest = null;
        // getBytes uses the platform default charset, so the digest depends on it for non-ASCII
        // input.
        byte[] strTemp = str.getBytes();
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Throwable e) {
            LogUtils.e(e);
        }

        // Null when MD5 is unavailable; getDid then saves nothing and retries on its next call.
        if (messageDigest == null) {
            return null;
        }

        messageDigest.update(strTemp);
        digest = messageDigest.digest();
        //MD5摘要为16个字节，每个字节转成两个十六进制字符，所以定义一个长度为32的char数组
        char[] charArray = new char[32];
        int index = 0;
        //对遍历字节数组，通过移位运算，逐字节将加密后内容，转换成新的16进制字节内容
        for (int i = 0; i < 16; i++) {
            byte b = digest[i];
            // b is sign-extended to int, but the mask after the shift keeps only the high nibble:
            // for b = (byte)0xA3, b >>> 4 is 0x0FFFFFFA and & 0xf gives 0xa, so 'a' then '3' are
            // written.
            charArray[index++] = hexDigits[b >>> 4 & 0xf];
            charArray[index++] = hexDigits[b & 0xf];
        }

        //将字符数组转换成字符串
        String md5Str = new String(charArray);
        return md5Str;
    }

}
