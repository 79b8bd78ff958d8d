/*
 * Wraps one reused Calendar: set loads an instant and each getter reads one field of it, so set
 * must run before the getters give the drawn time.
 */
package fr.beldelin.wear.watch.framework.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The time a painter draws, in the default time zone.
 */
public class WatchTime {
    private final Calendar mCalendar = Calendar.getInstance();

    public void set(long timeMillis) {
        // The zone is read again on each set, so a change of the device's zone shows at the next
        // draw.
        mCalendar.setTimeZone(TimeZone.getDefault());
        mCalendar.setTimeInMillis(timeMillis);
    }

    /**
     * 0 to 23.
     */
    public int getHours() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        return mCalendar.get(Calendar.MINUTE);
    }

    public int getSeconds() {
        return mCalendar.get(Calendar.SECOND);
    }

    public int getMilliSeconds() {
        return mCalendar.get(Calendar.MILLISECOND);
    }

    /**
     * 0 for Sunday to 6 for Saturday.
     */
    public int getWeekDay() {
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so Wednesday gives 4 - 1 = 3.
        return mCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
