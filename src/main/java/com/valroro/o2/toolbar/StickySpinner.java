/*
 * A FrameLayout that opens a dialog fragment when its button child is clicked and passes the
 * string chosen in that dialog on to a registered listener. The fragment can come from XML: the
 * constructor reads a class name and a title, creates the class by reflection and installs it
 * through setPopup. setPopup also hooks this view in as the fragment's callback when the fragment
 * supports one. Selections come back through onStringSelected and are forwarded only while the
 * view is enabled. The FragmentManager used to show the dialog is looked up from the context's
 * Activity when first needed and then cached.
 */
package com.valroro.o2.toolbar;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.valroro.o2.api.R;

import app.sheet.EventBus;
import app.sheet.ListenerRegistrar;
import app.sheet.RefCountedObject;
import app.sheet.SelectionListener;
import app.sheet.Tag;
import app.sheet.TitledDialogFragment;

public class StickySpinner extends FrameLayout implements OnClickListener, Tag, ListenerRegistrar {

    // Makes sure the event bus exists.
    static {
        EventBus.getInstance();
    }

    private TitledDialogFragment helper = null;
    private FragmentManager fragmentManager = null;
    private SelectionListener listener = null;
    private View button = null;

    public StickySpinner(Context context) {
        this(context, null);
    }

    public StickySpinner(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    public StickySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        String className = null;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StickyPopup);
        className = array.getString(R.styleable.StickyPopup_fragmentClass);
        int layout = array.getResourceId(R.styleable.StickyPopup_popupLayout, 0);
        int titleId = array.getResourceId(R.styleable.StickyPopup_popupTitle, 0);
        // A title given as a string resource is resolved through the context; otherwise the
        // attribute is read as plain text, which can be null.
        String title = titleId > 0 ? context.getString(titleId) :
                array.getString(R.styleable.StickyPopup_popupTitle);
        array.recycle();

        Class<?> clazz = null;
        // Each failure, an unknown class or a failed no-argument instantiation, is logged and
        // leaves the spinner without a popup, so clicks then do nothing.
        if (!TextUtils.isEmpty(className)) {
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                Log.e("O2Service", "Cannot find class: " + className);
            }
            if (clazz != null) {
                Object instance = null;
                try {
                    instance = clazz.newInstance();
                } catch (Exception e) {
                    Log.e("O2Service", "Cannot instantiate class: " + className);
                }
                // Only TitledDialogFragment instances are accepted; any other class is dropped
                // silently.
                if (instance != null && instance instanceof TitledDialogFragment) {
                    setPopup((TitledDialogFragment) instance, title);
                }
            }
        }
    }

    public final void setPopup(TitledDialogFragment fragment, String title) {
        helper = fragment;
        helper.title = title;
        // When the fragment can take a callback, this view becomes it, so the fragment's
        // selections reach onStringSelected.
        if (helper instanceof ListenerRegistrar) {
            ((ListenerRegistrar)helper).setCallback(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the view is disabled, and until a popup is set and an
        // Activity's FragmentManager can be found.
        if (helper != null && getFragmentManager2() != null && isEnabled()) {
            helper.show(getFragmentManager2(), null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must hold a child with id android.R.id.button1, which is the click target
        // that opens the popup.
        button = findViewById(android.R.id.button1);
        button.setOnClickListener(this);
    }

    @Override
    public final void onStringSelected(String selection) {
        if (listener != null && isEnabled()) {
            listener.onStringSelected(selection);
        }
    }

    @Override
    public final void setCallback(SelectionListener callback) {
        listener = callback;
    }

    private FragmentManager getFragmentManager2() {
        if (fragmentManager == null) {
            // A null result is not cached, so the lookup is retried on the next call.
            Activity activity =
                    RefCountedObject.unwrap(getContext(), Activity.class);
            if (activity != null) {
                fragmentManager = activity.getFragmentManager();
            }
        }
        return fragmentManager;
    }
}
