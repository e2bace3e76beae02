/*
 * Converts between a Timestamp and its calendar fields through a java.util.Calendar, in the zone
 * held by zone or in the default zone when zone is null. toParts splits a Timestamp into DateParts
 * and toDate rebuilds one from them. Both directions use the same zone only if zone is left
 * unchanged between the calls.
 */
package app.sheet;

import java.util.Calendar;

public final class DateConverter extends RefCountedObject
{
  public TimeZoneHolder zone;

  public DateConverter()
  {
    zone = null;
  }

  public final RefCountedObject normalize()
  {
    DateConverter r = this;
    super.copy();
    return r;
  }

  public final DateParts toParts(int format, Timestamp input)
  {
    DateParts plex = new DateParts();
    Calendar c = Calendar.getInstance();
    if(zone != null)
      c.setTimeZone(zone.zone);
    c.setTime(input.date);
    
    plex.year = c.get(Calendar.YEAR);
    // Calendar months run from 0 to 11, so one is added: January gives 1 and December gives 12.
    plex.month = c.get(Calendar.MONTH) + 1;
    plex.day = c.get(Calendar.DAY_OF_MONTH);
    plex.hour = c.get(Calendar.HOUR_OF_DAY);
    plex.minute = c.get(Calendar.MINUTE);
    plex.second = c.get(Calendar.SECOND);
    // Kept in Calendar's own day numbering, where SUNDAY is 1 and SATURDAY is 7.
    plex.dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

    if((format & 0x40) != 0)
    {
      c.get(Calendar.DAY_OF_YEAR);
      c.set(Calendar.MONTH,0); c.set(Calendar.DAY_OF_MONTH,1);
      c.get(Calendar.DAY_OF_WEEK);
    }

    return plex;
  }

  public final Timestamp toDate(DateParts plex)
  {
    Calendar c = Calendar.getInstance();
    if(zone != null)
      c.setTimeZone(zone.zone);
    // clear() drops the current time first, so unset fields such as milliseconds are zero rather
    // than taken from now.
    c.clear();
    // The month is turned back to 0-based. The default Calendar is lenient, so out-of-range parts
    // roll over; for example, day 32 of month 1 becomes day 1 of month 2.
    c.set(plex.year, plex.month - 1, plex.day, plex.hour, plex.minute, plex.second);
    return new Timestamp(c.getTime());
  }
}
