/*
 * Static accessors for user preferences kept in the private SharedPreferences file "o2prefs":
 * track-changes author, display toggles, search options, recent fonts, default paper size and
 * auto-save interval. Each getter reads one key and falls back to a caller-supplied or computed
 * default while the key is unset. Each setter writes one key with apply(), which updates the
 * in-memory values at once and saves to disk asynchronously. Recent fonts are stored as a single
 * newline-joined string, most recent first, holding at most five names.
 */
package com.valroro.o2.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public class O2Settings {
    private static final String AUTO_SAVE_INTERVAL_SECS = "AutoSaveIntervalSecs";

    private static final String DEFAULT_PAPER_SIZE = "DefaultPaperSize";

    /**
     * The cap counts the newly added font, so at most four earlier fonts are kept behind it.
     */
    private static final int MAX_RECENT_FONTS = 5;
    private static final String RECENT_FONTS = "RecentFonts";

    private static final String SEARCH_LOCATION = "SearchLocation";
    private static final String SEARCH_TYPE = "SearchType";
    private static final String SEARCH_CASE_SENSITIVITY = "SearchCaseSensitivity";

    private static final String SHOW_RULER = "ShowRuler";
    private static final String SHOW_PARAGRAPH_MARKS = "ShowParagraphMarks";

    private static final String TRACK_CHANGES_AUTHOR = "TrackChangesAuthor";

    /**
     * Android returns the same SharedPreferences object for a given name within a process, so
     * every getter and setter here reads and writes shared state.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("o2prefs", Context.MODE_PRIVATE);
    }

    /**
     * defaultCoercedDevice is returned only while no author has been stored.
     */
    public static String getAuthor(Context context, String defaultCoercedDevice) {
        return getPreferences(context)
                .getString(TRACK_CHANGES_AUTHOR, defaultCoercedDevice);
    }

    public static void setAuthor(Context context, String author) {
        getPreferences(context)
                .edit()
                .putString(TRACK_CHANGES_AUTHOR, author)
                .apply();
    }

    public static boolean getShowParagraphMarks(Context context) {
        return getPreferences(context).getBoolean(SHOW_PARAGRAPH_MARKS, false);
    }

    public static void setShowParagraphMarks(Context context, boolean showParagraphMarks) {
        getPreferences(context)
                .edit()
                .putBoolean(SHOW_PARAGRAPH_MARKS, showParagraphMarks)
                .apply();
    }

    public static boolean getShowRuler(Context context) {
        Configuration oc = context.getResources().getConfiguration();
        // Large and xlarge screen size classes default to showing the ruler; small, normal and
        // undefined sizes default to hiding it, until a value is stored.
        boolean defaultResponseSetting = (oc.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (oc.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;

        return getPreferences(context).getBoolean(SHOW_RULER, defaultResponseSetting);
    }

    public static void setShowRuler(Context context, boolean showRuler) {
        getPreferences(context)
                .edit()
                .putBoolean(SHOW_RULER, showRuler)
                .apply();
    }

    public static boolean getSearchOptionsStringcase(Context context, boolean defaultValue) {
        return getPreferences(context).getBoolean(SEARCH_CASE_SENSITIVITY, defaultValue);
    }

    /**
     * putBoolean takes a primitive, so the Boolean is unboxed and a null argument throws
     * NullPointerException.
     */
    public static void setSearchOptionsStringcase(Context context, Boolean stringcase) {
        getPreferences(context).edit()
                .putBoolean(SEARCH_CASE_SENSITIVITY, stringcase)
                .apply();
    }

    public static int getSearchOptionsType(Context context, int defaultValue) {
        return getPreferences(context).getInt(SEARCH_TYPE, defaultValue);
    }

    public static void setSearchOptionsType(Context context, int type) {
        getPreferences(context).edit().putInt(SEARCH_TYPE, type).apply();
    }

    public static int getSearchOptionsLocation(Context context, int defaultValue) {
        return getPreferences(context).getInt(SEARCH_LOCATION, defaultValue);
    }

    public static void setSearchOptionsLocation(Context context, int location) {
        getPreferences(context).edit()
                .putInt(SEARCH_LOCATION, location)
                .apply();
    }

    public static String[] getRecentFonts(Context context) {
        String recentFonts = getPreferences(context).getString(RECENT_FONTS, "");
        String[] recentFontsArray = recentFonts.split("\n");
        // Splitting the empty default yields one empty element, so that case becomes an empty
        // array and callers never see a blank font name.
        if (recentFontsArray.length == 1 && recentFontsArray[0].isEmpty()) {
            recentFontsArray = new String[0];
        }
        return recentFontsArray;
    }

    public static void addRecentFont(Context context, String font) {
        // Starts at 1 because the new font always goes first.
        int fontsAdded = 1;
        String[] prevFonts = getRecentFonts(context);
        StringBuilder recentFonts = new StringBuilder(font);
        // Example: with stored A,B,C,D,E, adding C gives C,A,B,D,E, and adding F gives F,A,B,C,D,
        // with E dropped once the count reaches five.
        for (int i = 0; i < prevFonts.length && fontsAdded < MAX_RECENT_FONTS; i++) {
            // A font already in the list is skipped and does not count toward the cap, so
            // re-adding it moves it to the front without duplicating it.
            if (!font.equals(prevFonts[i])) {
                recentFonts.append('\n').append(prevFonts[i]);
                fontsAdded++;
            }
        }
        getPreferences(context).edit().putString(RECENT_FONTS, recentFonts.toString()).apply();
    }

    public static String getDefaultPaperSize(Context context, String defaultPageSize) {
        return getPreferences(context).getString(DEFAULT_PAPER_SIZE, defaultPageSize);
    }

    public static void setDefaultPaperSize(Context context, String defaultPaperSize) {
        getPreferences(context).edit()
                .putString(DEFAULT_PAPER_SIZE, defaultPaperSize)
                .apply();
    }

    /**
     * The interval is stored and returned in seconds exactly as given; no range is applied here.
     */
    public static int getAutoSaveIntervalSecs(Context context, int defaultSecs) {
        return getPreferences(context).getInt(AUTO_SAVE_INTERVAL_SECS, defaultSecs);
    }

    public static void setAutoSaveIntervalSecs(Context context, int autoSaveInterval) {
        getPreferences(context).edit().putInt(AUTO_SAVE_INTERVAL_SECS, autoSaveInterval).apply();
    }
}
