/*
 * Holds a date and time as six integer fields that only the constructor sets; nothing checks
 * ranges, so out-of-range values are stored unchanged.
 */
package tr.com.privelia.mobile.android.okey.model;

/**
 * A point in time as the time server gives it. month runs 1 to 12.
 */
public class ServerTime {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    /**
     * All six parameters are int, so the compiler cannot catch two arguments given in swapped
     * order.
     */
    public ServerTime(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
