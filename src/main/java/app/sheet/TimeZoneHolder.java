/*
 * Wraps a TimeZone: either the JVM default zone or a fixed offset from GMT given in seconds, where
 * 3600 becomes a raw offset of 3,600,000 ms.
 */
package app.sheet;

import java.util.TimeZone;

public final class TimeZoneHolder extends RefCountedObject {

    TimeZone zone = null;

    private TimeZoneHolder(int n) {
        this.zone = TimeZone.getTimeZone("GMT");
        this.zone.setRawOffset(n * 1000);
    }

    TimeZoneHolder() {
        this.zone = TimeZone.getDefault();
    }

    public static TimeZoneHolder of(int tzOffsetSeconds) {
        return new TimeZoneHolder(tzOffsetSeconds);
    }

    @Override
    public final RefCountedObject copy() {
        super.copy();
        return this;
    }
}
