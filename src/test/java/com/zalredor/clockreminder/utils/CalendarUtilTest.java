package com.zalredor.clockreminder.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The two dateToString forms as the screens call them: a timestamp with a pattern (the records'
 * day sections and times), and a server date string with an output pattern (the VIP end time).
 */
public class CalendarUtilTest {

    @Test
    public void formatsTimestampsAndReformatsServerDates() {
        long ts = new GregorianCalendar(2024, Calendar.MAY, 1, 8, 5, 9).getTimeInMillis();
        assertEquals("2024年05月01日", CalendarUtil.dateToString("yyyy年MM月dd日", ts));
        assertEquals("08:05", CalendarUtil.dateToString("HH:mm", ts));

        assertEquals("2024-05-01 18:30", CalendarUtil.dateToString("2024-05-01 18:30:00", "yyyy-MM-dd HH:mm"));
        assertEquals("a date that does not parse is shown as it came",
                "2024/05/01", CalendarUtil.dateToString("2024/05/01", "yyyy-MM-dd HH:mm"));
    }
}
