/*
 * A static logging facade: each static method forwards to the replaceable `instance`, whose
 * default implementation writes to Android logcat through Log.println. The level helpers e, w, d
 * and i each pass a fixed priority and an optional throwable to `println`. `caughtException` logs
 * at WARN under the tag "O2Log". Because `instance` is a public, non-final static that is read on
 * every call, assigning another IO2Log redirects all later logging and analytics calls.
 */
package com.valroro.o2.api;

import android.util.Log;

public final class O2Log {

  private O2Log() {

  }

  /**
   * The default IO2Log used until something reassigns this field; the static helpers below look it
   * up on each call rather than caching it.
   */
  public static IO2Log instance = new IO2Log() {
    @Override
    public final void put(String key, Object value) {
      // String concatenation turns a null value into the text null inside the quotes, so put never
      // fails on a null value.
      Log.println(Log.WARN, "O2Log", "key=" + key + " value='" + value + "'");
    }

    @Override
    public final void println(int priority, String tag, String msg, Throwable tr) {
      // The stack trace is appended after a newline so that message and trace go out as a single
      // log entry; with tr null, msg is printed unchanged.
      if (tr != null) {
        msg += '\n' + Log.getStackTraceString(tr);
      }

      android.util.Log.println(priority, tag, msg);
    }

    @Override
    public final void caughtException(Throwable e) {
      // Goes through println so the exception's stack trace is appended to the fixed message.
      println(Log.WARN, "O2Log", "caught exception", e);
    }

    @Override
    public final void analyticsScreenName(String screenName) {
      new StringBuilder("Screen Name=").append(screenName);
    }

    @Override
    public final void analyticsEvent(String eventCategory, String eventAction, String eventLabel, Long eventValue) {
      new StringBuilder("Event Category=").append(eventCategory).append(" Action=").append(eventAction)
          .append(" Label=").append(eventLabel).append(" Value=").append(eventValue);
    }

    @Override
    public final void analyticsDimension(int index, String value) {
      new StringBuilder("Dimension Index=").append(index).append(" Value=").append(value);
    }

    @Override
    public final void analyticsMetric(int index, float value) {
      new StringBuilder("Metric Index=").append(index).append(" Value=").append(value);
    }
  };

  public static void analyticsScreenName(String screenName) {
    instance.analyticsScreenName(screenName);
  }

  public static void analyticsEvent(String category, String action, String label, Long value) {
    instance.analyticsEvent(category, action, label, value);
  }

  public static void analyticsDimension(int index, String value) {
    instance.analyticsDimension(index, value);
  }

  public static void analyticsMetric(int index, float value) {
    instance.analyticsMetric(index, value);
  }

  /**
   * The overloads without a throwable pass null, which skips the stack-trace step in println.
   */
  public static void e(String tag, String msg) {
    instance.println(Log.ERROR, tag, msg, null);
  }

  public static void e(String tag, String msg, Throwable tr) {
    instance.println(Log.ERROR, tag, msg, tr);
  }

  public static void w(String tag, String msg) {
    instance.println(Log.WARN, tag, msg, null);
  }

  public static void w(String tag, String msg, Throwable tr) {
    instance.println(Log.WARN, tag, msg, tr);
  }

  public static void d(String tag, String msg) {
    instance.println(Log.DEBUG, tag, msg, null);
  }

  public static void d(String tag, String msg, Throwable tr) {
    instance.println(Log.DEBUG, tag, msg, tr);
  }

  public static void i(String tag, String msg) {
    instance.println(Log.INFO, tag, msg, null);
  }

  public static void i(String tag, String msg, Throwable tr) {
    instance.println(Log.INFO, tag, msg, tr);
  }

  public static void caughtException(Throwable e) {
    instance.caughtException(e);
  }
}
