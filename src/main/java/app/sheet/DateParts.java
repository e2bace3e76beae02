package app.sheet;

/**
 * A date and time split into its calendar fields, as DateConverter reads them from a Timestamp and
 * builds a Timestamp from them: month 1 to 12, day of the week in Calendar numbering (Sunday = 1).
 */
public final class DateParts extends RefCountedObject
{
  public int year;
  public int month;
  public int day;
  public int hour;
  public int minute;
  public int second;
  public int dayOfWeek;

  public DateParts()
  {
    year = 0;
    month = 0;
    day = 0;
    hour = 0;
    minute = 0;
    second = 0;
    dayOfWeek = 0;
  }

  @Override
  public final void onRelease()
  {
  }
}
