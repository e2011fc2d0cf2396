/*
 * Formats timestamps into locale-aware strings for dates, months, clock times and media durations.
 * One lazily created instance builds three formatters from the default locale and records the
 * current year at construction; formatMonth compares against that year using a shared Calendar to
 * decide whether to show it. formatDateForDetail and formatHour build fresh formatters on each
 * call, and getDuration is static and needs no instance.
 */
package app.zenrodor.util;

import android.text.TextUtils;

import app.zenrodor.ZenroDorApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static DateUtil sInstance;
    public SimpleDateFormat mSimpleDateFormat;
    public SimpleDateFormat mSimpleDateMonth;
    public SimpleDateFormat mSimpleDateMonthWithoutYear;
    public Calendar mCalendar;
    public String mFormatDate;
    public String mFormatMonth;
    public String mFormatMonthWithoutYear;
    /**
     * Year at construction time; it is never refreshed, so formatMonth compares against it for the
     * life of the instance.
     */
    public int mYear;

    public DateUtil() {
        Locale l = Locale.getDefault();

        // getBestDateTimePattern reorders and localises the skeleton, so the resulting pattern
        // differs between locales.
        mFormatDate = android.text.format.DateFormat.getBestDateTimePattern(l,
                "EEE, MMM d");
        mSimpleDateFormat = new SimpleDateFormat(mFormatDate, l);
        mSimpleDateFormat.setTimeZone(TimeZone.getDefault());

        mFormatMonth = android.text.format.DateFormat.getBestDateTimePattern(l,
                "MMM yyyy");
        mSimpleDateMonth = new SimpleDateFormat(mFormatMonth, l);
        mSimpleDateMonth.setTimeZone(TimeZone.getDefault());

        mFormatMonthWithoutYear = android.text.format.DateFormat.getBestDateTimePattern(l,
                "MMMM");
        mSimpleDateMonthWithoutYear = new SimpleDateFormat(mFormatMonthWithoutYear, l);
        mSimpleDateMonthWithoutYear.setTimeZone(TimeZone.getDefault());
        mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
    }

    public static DateUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DateUtil();
        }
        return sInstance;
    }

    public String formatDate(long date) {
        return mSimpleDateFormat.format(date);
    }

    /**
     * Adds the year to the formatDate skeleton; the formatter is rebuilt each call, so the current
     * default locale is used.
     */
    public String formatDateForDetail(long date) {
        Locale l = Locale.getDefault();

        String formatDate = android.text.format.DateFormat.getBestDateTimePattern(l,
                "EEE, MMM d yyyy");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatDate, l);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(date);
    }

    public String formatHour(long time) {
        // Follows the device 12/24-hour setting, read through the application context.
        String datePatten = android.text.format.DateFormat.is24HourFormat(ZenroDorApplication.getContext()) ?
                "H:mm" : "h:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(datePatten, Locale.getDefault());
        String s = sdf.format(time);
        // Lowercased so the AM/PM marker reads as am or pm; an empty result stays empty.
        if (!TextUtils.isEmpty(s)) {
            s = s.toLowerCase();
        } else {
            s = "";
        }
        return s;
    }

    public String formatMonth(long time) {
        mCalendar.setTimeInMillis(time);
        // A time in the construction year shows only the full month name; any other year gets the
        // abbreviated month plus year.
        if (mYear == mCalendar.get(Calendar.YEAR)) {
            return mSimpleDateMonthWithoutYear.format(time);
        } else {
            return mSimpleDateMonth.format(time);
        }
    }

    /**
     * Example: 3725000 ms gives hour 1, minute 2, second 5 and returns 01:02:05, while 65000 ms
     * returns 1:05. Hours are not wrapped at 24.
     */
    public static String getDuration(long durationInMillis) {
        try {
            long second = (durationInMillis / 1000) % 60;
            long minute = (durationInMillis / (1000 * 60)) % 60;
            long hour = (durationInMillis / (1000 * 60 * 60));
            StringBuilder builder = new StringBuilder();
            if (hour > 0) {
                builder.append(hour < 10 ? "0" + hour : String.valueOf(hour));
                builder.append(":");
            }
            // Minutes are zero-padded only after an hour part
            builder.append(hour > 0 && minute < 10 ? "0" + minute : String.valueOf(minute));
            builder.append(":");
            // Seconds always take two digits, so 5000 ms returns 0:05.
            builder.append(second == 0 ? "00" : second < 10 ? "0" + second : String.valueOf(second));
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
