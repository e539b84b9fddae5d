// Stand-in for the sahooz country picker's Country, written from this app's callers.
package com.sahooz.library.countrypicker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A country or region with its international calling code. The list is loaded once with
 * {@link #load}, read with {@link #getAll()} and released with {@link #destroy()}.
 */
public class Country {

    /**
     * Every entry, in list order. No code is a prefix of another, so a number's "+code" prefix
     * finds one country (+1 is shared by the US and Canada).
     */
    private static final Country[] ALL = {
            new Country(86, "中国"),
            new Country(852, "中国香港"),
            new Country(853, "中国澳门"),
            new Country(886, "中国台湾"),
            new Country(1, "美国"),
            new Country(1, "加拿大"),
            new Country(44, "英国"),
            new Country(81, "日本"),
            new Country(82, "韩国"),
            new Country(65, "新加坡"),
            new Country(60, "马来西亚"),
            new Country(66, "泰国"),
            new Country(84, "越南"),
            new Country(63, "菲律宾"),
            new Country(62, "印度尼西亚"),
            new Country(95, "缅甸"),
            new Country(855, "柬埔寨"),
            new Country(856, "老挝"),
            new Country(976, "蒙古"),
            new Country(977, "尼泊尔"),
            new Country(91, "印度"),
            new Country(92, "巴基斯坦"),
            new Country(880, "孟加拉国"),
            new Country(94, "斯里兰卡"),
            new Country(61, "澳大利亚"),
            new Country(64, "新西兰"),
            new Country(7, "俄罗斯"),
            new Country(49, "德国"),
            new Country(33, "法国"),
            new Country(39, "意大利"),
            new Country(34, "西班牙"),
            new Country(351, "葡萄牙"),
            new Country(31, "荷兰"),
            new Country(32, "比利时"),
            new Country(41, "瑞士"),
            new Country(43, "奥地利"),
            new Country(353, "爱尔兰"),
            new Country(46, "瑞典"),
            new Country(47, "挪威"),
            new Country(45, "丹麦"),
            new Country(358, "芬兰"),
            new Country(48, "波兰"),
            new Country(30, "希腊"),
            new Country(90, "土耳其"),
            new Country(972, "以色列"),
            new Country(971, "阿联酋"),
            new Country(966, "沙特阿拉伯"),
            new Country(20, "埃及"),
            new Country(27, "南非"),
            new Country(234, "尼日利亚"),
            new Country(254, "肯尼亚"),
            new Country(55, "巴西"),
            new Country(52, "墨西哥"),
            new Country(54, "阿根廷"),
            new Country(56, "智利"),
            new Country(57, "哥伦比亚"),
            new Country(51, "秘鲁"),
    };

    /** The loaded list. */
    private static final List<Country> sCountries = new ArrayList<>();

    /** International calling code, e.g. 86. */
    public final int code;

    /** Name in simplified Chinese, the one language the app asks for. */
    public final String name;

    /** Flag drawable id; 0, as this stand-in ships no flag images. */
    public final int flag = 0;

    private Country(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Loads the list, replacing any earlier one.
     */
    public static void load(Context context, Language language) {
        sCountries.clear();
        sCountries.addAll(Arrays.asList(ALL));
    }

    /**
     * The loaded list; empty before {@link #load} and after {@link #destroy()}.
     */
    public static List<Country> getAll() {
        return sCountries;
    }

    /**
     * Releases the loaded list.
     */
    public static void destroy() {
        sCountries.clear();
    }
}
