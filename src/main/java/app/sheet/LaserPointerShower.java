/*
 * Runnable that, when run, makes the given laser pointer view visible; it changes no other state.
 */
package app.sheet;

import android.view.View;

import com.valroro.presentation.LaserPointerView;

public final class LaserPointerShower implements Runnable {
    private LaserPointerView laserPointerView;

    public LaserPointerShower(LaserPointerView view) {
        this.laserPointerView = view;
    }

    @Override
    public final void run() {
        this.laserPointerView.setVisibility(View.VISIBLE);
    }
}
