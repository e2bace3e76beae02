/*
 * Wraps a Date as a reference-counted point in time. It supports creating the current time or the
 * epoch, moving by a number of seconds from a start, and comparing. now() calls copy once on the
 * new object before returning it. advance overwrites this object's date and returns this.
 */
package app.sheet;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final
class Timestamp extends RefCountedObject {
    Date date;

    public static
    Timestamp now() {
        Timestamp ts = new Timestamp();
        ts.copy();
        return ts;
    }

    public static
    Timestamp current() {
        return Timestamp.now();
    }

    public
    Timestamp() {
        this.date = null;
        this.date = new Date();
    }

    public
    Timestamp(Date date) {
        this.date = null;

        // The Date is cloned, so later changes to the caller's Date do not move this timestamp.
        this.date = (Date)date.clone();
    }

    public final
    Timestamp advance(double seconds, Timestamp start) {
        TimeZone tz = TimeZone.getDefault();
        tz.setRawOffset(0);

        Calendar cal = Calendar.getInstance();
        cal.clear();

        cal.setTimeZone(tz);
        cal.setTime(start.date);

        // Any negative amount takes this branch. For amounts too large for an int, the next branch
        // splits them into minutes: 3e9 seconds becomes 50,000,000 minutes plus 0 seconds. Beyond
        // about 1.29e11 seconds, only whole hours are added.
        if(seconds <= Integer.MAX_VALUE) {
            // the whole amount fits into an int number of seconds
            cal.add(Calendar.SECOND, (int)MathUtils.round(seconds));
        }
        else {
            double minutes = seconds / 60.0;

            if(minutes <= Integer.MAX_VALUE) {
                int fullMinutes = (int)minutes;
                int remainingSeconds = (int)(seconds % 60.0);

                cal.add(Calendar.MINUTE, fullMinutes);
                cal.add(Calendar.SECOND, remainingSeconds);
            }
            else {
                double hours = minutes / 60.0;

                cal.add(Calendar.HOUR_OF_DAY, (int)MathUtils.round(hours));
            }
        }

        this.date = cal.getTime();

        return this;
    }

    public final
    double secondsSince(Timestamp ts) {
        long old = ts.date.getTime();
        long now = this.date.getTime();

        // The result is positive when this is later than ts: a gap of 1500 ms gives 1.5.
        return (now - old) / 1000.0;
    }

    public final
    double secondsFromNow() {
        long now = System.currentTimeMillis();
        long ts = this.date.getTime();

        return (ts - now) / 1000.0;
    }

    public static
    Timestamp epoch() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();

        tz.setRawOffset(0);
        cal.setTimeZone(tz);

        cal.setTimeInMillis(0);
        return new Timestamp(cal.getTime());
    }

    public final
    boolean isSameAs(Timestamp other) {
        return this.date.compareTo(other.date) == 0;
    }

    public final
    int compareWith(Timestamp other) {
        // Date's result is reduced to exactly -1, 0 or 1.
        int ret = this.date.compareTo(other.date);

        if(ret < 0) {
            ret = -1;
        }
        else if(ret > 0) {
            ret = 1;
        }

        return ret;
    }

    @Override
    public final
    RefCountedObject copy() {
        super.copy();
        return this;
    }
}
