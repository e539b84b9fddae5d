/*
 * Exercises the history Wi-Fi rules on the shared SpfUtils instance and reads the names back in
 * order with names. Re-adding a known name through addHistoryWifi moves it to the front and
 * replaces its entry. addHistoryWifiIfNo adds a name only if it is unknown. At the cap of 50, the
 * entry at the end is dropped.
 */
package com.zalredor.clockreminder.preferences;

import static org.junit.Assert.assertEquals;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.bean.WifiBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The history Wi-Fi list rules: newest first, one entry per name, at most 50. Remark edits and
 * removal are taken through the Wi-Fi history page in WifiAutoRecActivityTest.
 */
public class SpfUtilsTest extends AppTest {

    @Test
    public void historyWifiKeepsNewestFirstOnePerNameAndAtMostFifty() {
        SpfUtils spf = SpfUtils.getInstance();
        spf.addHistoryWifi(new WifiBean("A", "一楼"));
        spf.addHistoryWifi(new WifiBean("B", ""));
        // A is already known, so this call changes nothing: A keeps its first address and stays at
        // index 1.
        spf.addHistoryWifiIfNo(new WifiBean("A", ""));
        assertEquals("[B, A]", names(spf.getHistoryWifiList()).toString());
        assertEquals("a known one stays as it was", "一楼", spf.getHistoryWifiList().get(1).getHisAddress());

        // Adding a known name moves it to the front with the new address.
        spf.addHistoryWifi(new WifiBean("A", "二楼"));
        assertEquals("[A, B]", names(spf.getHistoryWifiList()).toString());
        assertEquals("二楼", spf.getHistoryWifiList().get(0).getHisAddress());

        // Forty-nine new names on top of [A, B] make 51 entries, so B, the entry at the end, is
        // dropped and A becomes last.
        for (int i = 0; i < 49; i++) {
            spf.addHistoryWifi(new WifiBean("W" + i, ""));
        }
        List<String> names = names(spf.getHistoryWifiList());
        assertEquals(50, names.size());
        assertEquals("W48", names.get(0));
        assertEquals("the oldest is dropped", "A", names.get(49));

        // X is unknown, so it is added in front and A, the last entry, is dropped, leaving W0 at
        // the end.
        spf.addHistoryWifiIfNo(new WifiBean("X", ""));
        names = names(spf.getHistoryWifiList());
        assertEquals(50, names.size());
        assertEquals("X", names.get(0));
        assertEquals("W0", names.get(49));
    }

    private static List<String> names(List<WifiBean> list) {
        List<String> names = new ArrayList<>();
        for (WifiBean bean : list) {
            names.add(bean.getWifiName());
        }
        return names;
    }
}
