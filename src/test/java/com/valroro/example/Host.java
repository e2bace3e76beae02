package com.valroro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The example host's part: hands an O2File to O2File.view, edit, create, print or play, as a
 * host app does, starts the activity that it asks for, and lets the program's background tasks
 * finish and the main looper idle.
 */
public final class Host {
    /** The activity started last; a host shows one document at a time. */
    private static ActivityController<O2Activity> current;

    private Host() {
    }

    /** Closes the activity started last, as leaving the document does. */
    public static void close() {
        if (current != null)
            current.pause().stop().destroy();
        current = null;
    }

    public static O2Activity start(O2File file, int action) throws InterruptedException {
        close();
        Application app = RuntimeEnvironment.getApplication();
        switch (action) {
            case O2File.ACTION_CREATE: file.create(app); break;
            case O2File.ACTION_EDIT: file.edit(app); break;
            case O2File.ACTION_PRINT: file.print(app); break;
            case O2File.ACTION_PLAY: file.play(app); break;
            default: file.view(app); break;
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        current = Robolectric.buildActivity(O2Activity.class, intent).setup();
        O2Activity activity = current.get();
        settle(activity);
        return activity;
    }

    /**
     * Idles the main looper until the document's screen (or its password prompt) is up and nothing
     * more arrives for a second, or a minute has passed.
     */
    public static void settle(O2Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 20) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            boolean shown = officeFragment(activity) != null
                    || activity.getFragmentManager().findFragmentByTag("PasswordDialog") != null;
            quiet = busy || !shown ? 0 : quiet + 1;
        }
    }

    public static Fragment officeFragment(O2Activity activity) {
        return activity.getFragmentManager().findFragmentByTag(O2Activity.OFFICE_FRAGMENT_TAG);
    }
}
