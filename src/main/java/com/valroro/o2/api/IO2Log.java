package com.valroro.o2.api;

/**
 * Implemented by the Product to output O2 log messages to system logs.
 */

@SuppressWarnings({ "UnusedDeclaration", "JavaDoc" })
public interface IO2Log
{
    /**
     * Add an entry to the startup block. The Key value will appear on a single line with the start
     * entry.
     *
     * @param key The start topic to entry key value
     * @param value The start topic to log value
     * @see #println(int, String, String, Throwable)
     */
    public void put(String key, Object value);

    /**
     * Log a message to a system log.
     *
     * @param priority Log level. See {@link android.util.Log} for constants.
     * @param tag Explicit or inferred tag. See {@link android.util.Log}.
     * @param msg The message to log.
     * @param tr Throwable to log.
     */
    public void println(int priority, String tag, String msg, Throwable tr);

    /**
     * Log a caught exception from a catch block to the system.
     * @param e Throwable instance to log
     */
    public void caughtException(Throwable e);

    /**
     * If analytics are enabled, track the screen with the given name.
     * @param screenName Name of the screen to track.
     */
    public void analyticsScreenName(String screenName);

    /**
     * If analytics are enabled, track an event with
     * the given category, action, label, and value.
     * @param category The event category
     * @param action The event action
     * @param label The event label
     * @param value An non-negative integer, or null.
     */
    public void analyticsEvent(String category, String action, String label, Long value);

    /**
     * If analytics are enabled, set the custom dimension with the
     * given slot number in Google Analytics.
     * @param slotNumber Custom Dimension slot number.
     * @param value Value to assign to the custom dimension
     */
    public void analyticsDimension(int slotNumber, String value);

    /**
     * If analytics are enabled, set the custom metric with the
     * given slot number in Google Analytics.
     * @param slotNumber Custom Metric slot number.
     * @param value Value to assign to the custom metric
     */
    public void analyticsMetric(int slotNumber, float value);
}
