package com.eldalin.print.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    /** Sortable as text, which the SQL on saveTime relies on. */
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDate() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    /**
     * @return date moved by the given number of days, in the same pattern; the input unchanged
     * when it does not parse
     */
    public static String getDisplayDate(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatDateDataTime(Long millis) {
        if (millis == null) {
            return "";
        }
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(millis));
    }
}
