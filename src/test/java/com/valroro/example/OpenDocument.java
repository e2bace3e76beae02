/*
 * Opens one file on disk the way a host app would, draws the resulting activity's window into a
 * PNG, and prints a short report. The test wraps the program's log so that error-level lines and
 * caught exceptions are collected while still being passed on. It then starts the activity through
 * Host.start, which waits for the document screen to settle, and draws the decor view into a
 * bitmap. The report gives the file type, the class of the office fragment with a tree of its
 * visible views, the PNG path and the collected errors.
 */
package com.valroro.example;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.valroro.o2.api.IO2Log;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2File;
import com.valroro.o2.api.O2Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The example host's start: hands a file on disk to O2File.view, edit or create, as a host app
 * does, lets the program load it, and writes a PNG of the activity's window. Run by the README's
 * start command; system properties o2.action (view, edit, create), o2.file and o2.png choose what.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OpenDocument {
    @Test
    public void open() throws Exception {
        String action = System.getProperty("o2.action", "view");
        // o2.file has no default, so leaving it out makes new File(null) throw a
        // NullPointerException before anything starts.
        File file = new File(System.getProperty("o2.file"));
        // By default the PNG goes next to the input, so /tmp/a.docx gives /tmp/a.docx.png.
        File png = new File(System.getProperty("o2.png", file.getPath() + ".png"));
        final List<String> errors = new ArrayList<>();
        // The previous logger is kept, and every call except the analytics ones is forwarded to
        // it, so normal log output still appears.
        final IO2Log log = O2Log.instance;
        O2Log.instance = new IO2Log() {
            public void put(String key, Object value) { log.put(key, value); }
            public void println(int priority, String tag, String msg, Throwable tr) {
                if (priority >= android.util.Log.ERROR) errors.add(tag + ": " + msg + (tr == null ? "" : " " + tr));
                log.println(priority, tag, msg, tr);
            }
            public void caughtException(Throwable e) { errors.add(String.valueOf(e)); log.caughtException(e); }
            public void analyticsScreenName(String screenName) { }
            public void analyticsEvent(String category, String action, String label, Long value) { }
            public void analyticsDimension(int index, String value) { }
            public void analyticsMetric(int index, float value) { }
        };

        // With a null save-as file, onSaveAs does nothing.
        DiskFile document = new DiskFile(file, null);
        // Any other value, including print or play, falls back to view.
        int code = action.equals("edit") ? O2File.ACTION_EDIT : action.equals("create") ? O2File.ACTION_CREATE : O2File.ACTION_VIEW;
        O2Activity activity = Host.start(document, code);

        View window = activity.getWindow().getDecorView();
        // The window has its laid-out size here because Host.start has already settled the looper.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Fragment office = Host.officeFragment(activity);
        System.out.println("file:     " + file + " (" + action + ")");
        System.out.println("type:     " + document.getFileType().getDefaultExtension());
        System.out.println("screen:   " + (office == null ? "none" : office.getClass().getName()
                + (office.getView() == null ? "" : " showing " + describe(office.getView()))));
        System.out.println("png:      " + png);
        // Continuation lines are padded so each error lines up under the first.
        System.out.println("errors:   " + (errors.isEmpty() ? "none" : String.join("\n          ", errors)));
    }

    /**
     * Gives the class's simple name, followed by its visible children in brackets, described the
     * same way, for example FrameLayout[LinearLayout[TextView]]. Children that are invisible or
     * gone are left out, so a group whose children are all hidden shows as FrameLayout[].
     */
    private static String describe(View view) {
        String name = view.getClass().getSimpleName();
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            List<String> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE)
                    children.add(describe(((ViewGroup) view).getChildAt(i)));
            return name + children;
        }
        return name;
    }
}
