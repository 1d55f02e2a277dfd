/*
 * Plain holder of a sign string, hour and minute in public mutable fields, with no range checks.
 */
package tr.com.privelia.mobile.android.okey.model;

public class TournamentTime {
    public String sign;
    public int hour;
    public int minute;

    public TournamentTime(String sign, int hour, int minute) {
        this.sign = sign;
        this.hour = hour;
        this.minute = minute;
    }
}
