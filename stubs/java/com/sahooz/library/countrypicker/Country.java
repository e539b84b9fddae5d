// Stand-in for the sahooz country picker's Country, written from this app's callers.
package com.sahooz.library.countrypicker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A country or region with its international calling code. The list is loaded once with
 * {@link #load}, read with {@link #getAll()} and released with {@link #destroy()}.
 */
public class Country {

    /**
     * Calling code, Chinese name and English name of each entry, in list order. No code is a
     * prefix of another, so a number's "+code" prefix finds one country (+1 is shared by the US
     * and Canada).
     */
    private static final Object[][] DATA = {
            {86, "中国", "China"},
            {852, "中国香港", "Hong Kong"},
            {853, "中国澳门", "Macau"},
            {886, "中国台湾", "Taiwan"},
            {1, "美国", "United States"},
            {1, "加拿大", "Canada"},
            {44, "英国", "United Kingdom"},
            {81, "日本", "Japan"},
            {82, "韩国", "South Korea"},
            {65, "新加坡", "Singapore"},
            {60, "马来西亚", "Malaysia"},
            {66, "泰国", "Thailand"},
            {84, "越南", "Vietnam"},
            {63, "菲律宾", "Philippines"},
            {62, "印度尼西亚", "Indonesia"},
            {95, "缅甸", "Myanmar"},
            {855, "柬埔寨", "Cambodia"},
            {856, "老挝", "Laos"},
            {976, "蒙古", "Mongolia"},
            {977, "尼泊尔", "Nepal"},
            {91, "印度", "India"},
            {92, "巴基斯坦", "Pakistan"},
            {880, "孟加拉国", "Bangladesh"},
            {94, "斯里兰卡", "Sri Lanka"},
            {61, "澳大利亚", "Australia"},
            {64, "新西兰", "New Zealand"},
            {7, "俄罗斯", "Russia"},
            {49, "德国", "Germany"},
            {33, "法国", "France"},
            {39, "意大利", "Italy"},
            {34, "西班牙", "Spain"},
            {351, "葡萄牙", "Portugal"},
            {31, "荷兰", "Netherlands"},
            {32, "比利时", "Belgium"},
            {41, "瑞士", "Switzerland"},
            {43, "奥地利", "Austria"},
            {353, "爱尔兰", "Ireland"},
            {46, "瑞典", "Sweden"},
            {47, "挪威", "Norway"},
            {45, "丹麦", "Denmark"},
            {358, "芬兰", "Finland"},
            {48, "波兰", "Poland"},
            {30, "希腊", "Greece"},
            {90, "土耳其", "Turkey"},
            {972, "以色列", "Israel"},
            {971, "阿联酋", "United Arab Emirates"},
            {966, "沙特阿拉伯", "Saudi Arabia"},
            {20, "埃及", "Egypt"},
            {27, "南非", "South Africa"},
            {234, "尼日利亚", "Nigeria"},
            {254, "肯尼亚", "Kenya"},
            {55, "巴西", "Brazil"},
            {52, "墨西哥", "Mexico"},
            {54, "阿根廷", "Argentina"},
            {56, "智利", "Chile"},
            {57, "哥伦比亚", "Colombia"},
            {51, "秘鲁", "Peru"},
    };

    /** The loaded list. */
    private static final List<Country> sCountries = new ArrayList<>();

    /** International calling code, e.g. 86. */
    public final int code;

    /** Name in the loaded language. */
    public final String name;

    /** Flag drawable id; 0, as this stand-in ships no flag images. */
    public final int flag;

    private Country(int code, String name, int flag) {
        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    /**
     * Loads the list with names in the given language, replacing any earlier list.
     */
    public static void load(Context context, Language language) {
        sCountries.clear();
        for (Object[] row : DATA) {
            String name = (String) (language == Language.ENGLISH ? row[2] : row[1]);
            sCountries.add(new Country((Integer) row[0], name, 0));
        }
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
