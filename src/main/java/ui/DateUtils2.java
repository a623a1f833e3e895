/*
 * Small date helpers that format epoch milliseconds with a given formatter and parse
 * dash-separated date-time strings into milliseconds.
 */
package ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils2 {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

    public static String intToString(int x) {
        return x + "";
    }

    public static String formatTime(SimpleDateFormat format, TimeZone forceZone, long timeInMillis) {
        Date date = new Date(timeInMillis);

        // The time zone is set on the passed formatter on every call, so a shared formatter such
        // as DATE_FORMAT does not carry a zone over from an earlier call.
        if (forceZone == null) {
            format.setTimeZone(TimeZone.getDefault());
        } else {
            format.setTimeZone(forceZone);
        }
        String dayTimeStr = format.format(date);
        return dayTimeStr;
    }

    public static long parseDateTime(String dateTimeString) {
        // Returns 0 for null, empty or unparseable input, so 0 also means failure. The parse
        // pattern uses dashes, unlike DATE_FORMAT, which uses dots.
        long r = 0;
        if (dateTimeString == null || dateTimeString.isEmpty()) ;
        else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = simpleDateFormat.parse(dateTimeString);
            } catch (ParseException e) {
            }
            if (date == null) ;
            else {
                r = date.getTime();
            }
        }

        return r;
    }

}
