/*
 * Drives one transition over a list of views and an optional second list. configure stores the
 * settings. pause walks both lists through startRepeating, which sets the repeat counter and runs
 * animateView for each view. animateView counts the view as active, gets an animator from
 * createAnimation (which subclasses extend) and, while repeats remain, attaches an end callback
 * that either reruns or finishes the view. finishView lowers activeCount and reports the
 * transition to presentationView, and resume hands each view to cancelAnimations.
 */
package app.sheet;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.PresentationView;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimationTransition extends BaseTransition2 {
    protected int layer;
    protected boolean reversed;
    protected int startIndex;
    protected int endIndex;
    PresentationView presentationView;
    /**
     * A single counter shared by every view of this transition, not one per view.
     */
    protected int remainingRepeats;
    protected Path2 style;
    /**
     * animateView raises it and finishView lowers it, so it counts views whose animation has
     * started but not finished.
     */
    public int activeCount = 0;
    private ArrayList<BaseOfficeDocumentFrameView> views;
    private ArrayList<BaseOfficeDocumentFrameView> extraViews;
    float amount;

    private ViewAnimationTransition applyConfig(ArrayList<BaseOfficeDocumentFrameView> arrayList, ArrayList<BaseOfficeDocumentFrameView> arrayList2, Tag tag, int i, float f, float f2, float f3, int i2, float f4, boolean z, int i3, int i4, Path2 path2) {
        super.setup(tag, i, f, f2, f3);
        this.views = arrayList;
        this.extraViews = arrayList2;
        this.layer = i2;
        this.amount = f4;
        this.reversed = z;
        this.startIndex = i3;
        this.endIndex = i4;
        this.style = path2;
        return this;
    }

    public final ViewAnimationTransition configure(ArrayList<BaseOfficeDocumentFrameView> arrayList, ArrayList<BaseOfficeDocumentFrameView> arrayList2, Tag tag, int i, float f, float f2, float f3, int i2, float f4, boolean z, int i3, int i4, Path2 path2) {
        // The repeat count argument is replaced by 1.0f, so each run animates a view once before
        // finishing it.
        return applyConfig(arrayList, arrayList2, tag, i, f, f2, 1.0f, i2, f4, z, i3, i4, path2);
    }

    private void startRepeating(BaseOfficeDocumentFrameView baseOfficeDocumentFrameView) {
        if (baseOfficeDocumentFrameView != null) {
            // The counter is reset for each view. With two views it is set to 1 twice; the first
            // end callback brings it to 0 and the second to -1, and both views reach finishView
            // because neither value is above 0.
            this.remainingRepeats = (int) this.repeatCount;
            animateView(baseOfficeDocumentFrameView);
        }
    }

    void cancelAnimations(BaseOfficeDocumentFrameView baseOfficeDocumentFrameView, boolean z, boolean z2) {
    }

    private void finishAll(ArrayList<BaseOfficeDocumentFrameView> arrayList, boolean z) {
        BaseOfficeDocumentFrameView baseOfficeDocumentFrameView;
        int i = 0;
        while (true) {
            int i2 = i;
            if (i2 < arrayList.size()) {
                baseOfficeDocumentFrameView = arrayList.get(i2);
                if (baseOfficeDocumentFrameView != null) {
                    startRepeating(baseOfficeDocumentFrameView);
                }
                i = i2 + 1;
            } else {
                return;
            }
        }
    }

    private void cancelAll(ArrayList<BaseOfficeDocumentFrameView> arrayList, boolean z, boolean z2) {
        BaseOfficeDocumentFrameView baseOfficeDocumentFrameView;
        int i = 0;
        while (true) {
            int i2 = i;
            if (i2 < arrayList.size()) {
                baseOfficeDocumentFrameView = arrayList.get(i2);
                if (baseOfficeDocumentFrameView != null) {
                    // Only the first view of the main list can receive true as the first flag;
                    // every later view, and the whole second list, gets false.
                    cancelAnimations(baseOfficeDocumentFrameView, i2 == 0 && z, false);
                }
                i = i2 + 1;
            } else {
                return;
            }
        }
    }

    @Override
    public final void pause() {
        super.pause();
        finishAll(this.views, true);
        if (this.extraViews != null) {
            finishAll(this.extraViews, false);
        }
    }

    @Override
    public final void resume() {
        super.resume();
        cancelAll(this.views, true, false);
        if (this.extraViews != null) {
            cancelAll(this.extraViews, false, false);
        }
    }

    /**
     * Builds the inclusive list from first to last; for example, (2, 4) gives [2, 3, 4]. A
     * negative bound, or last below first, gives an empty list.
     */
    public static List<Integer> rangeList(int first, int last) {
        List result = new ArrayList<>();
        if (first < 0 || last < 0) {
            return result;
        }

        for (int j = 0; j < (last - first)+1; ++j) {
            result.add(first + j);
        }
        return result;
    }

    public void setViewVisibility(View view, int i) {
        if (view != null) {
            view.setVisibility(i);
        }
    }

    /**
     * Returns a new list with the main views first and then the second list, so changing the
     * result leaves the stored lists unchanged.
     */
    public final ArrayList<BaseOfficeDocumentFrameView> getAllViews() {
        ArrayList<BaseOfficeDocumentFrameView> value = new ArrayList<>();
        value.addAll(views);
        if (extraViews != null) {
            value.addAll(extraViews);
        }
        return value;
    }

    /**
     * Base step for subclasses: makes the view visible with a transparent background and returns
     * its animator. The float duration is truncated to whole milliseconds, and subclasses then set
     * their own properties on the animator.
     */
    protected ViewPropertyAnimator createAnimation(View v) {
        ViewPropertyAnimator animator;
        v.setVisibility(View.VISIBLE);
        v.setBackgroundColor(Color.TRANSPARENT);
        animator = v.animate();
        animator.setDuration((long) duration);
        return animator;
    }

    public void finishView(View v) {
        this.activeCount = this.activeCount - 1;
        // presentationView is assigned by TransitionFactory.build.
        this.presentationView.addSlideEffect(this, true);
    }

    protected final void animateView(BaseOfficeDocumentFrameView v) {
        ViewPropertyAnimator animator;
        this.activeCount = this.activeCount + 1;
        animator = createAnimation(v);
        // A null animator means the subclass has nothing to animate or started its own animation,
        // as WobbleTransition does.
        if (animator != null) {
            // An end callback is attached only while repeats remain. withEndAction needs Jelly
            // Bean, so older platforms get an animator listener instead.
            if (this.remainingRepeats > 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    animator.setListener(new SequenceEndListener(this, v));
                } else {
                    animator.withEndAction(new SequenceEndRunnable(this, v));
                }
            }
            animator.start();
        }
    }
}
