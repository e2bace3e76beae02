package com.valroro.o2.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.valroro.o2.api.R;
import android.support.v4.view.ViewPager;
import com.valroro.wordprocessor.DocumentRuler;

import app.sheet.EventBus;
import app.sheet.GraphicsUtils;
import android.support.v4.view.PagerAdapter;
import app.sheet.RulerListener2;
import app.sheet.Tagged;

/**
 * Toolbar
 */
public class Toolbar extends LinearLayout implements OnClickListener, ViewPager.OnPageChangeListener {
    private DocumentRuler ruler = null;
    private RulerListener2 controller = null;
    private ImageView iconView = null;
    private ViewPager pager = null;
    private ImageView previousButton = null;
    private ImageView closeButton = null;
    private ViewSwitcher switcher = null;
    public boolean autohide = true;
    private Tagged autohide2 = null;

    // Makes sure the event bus exists.
    static {
        EventBus.getInstance();
    }

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    public Toolbar(Context context, AttributeSet attr, int style) {
        super(context, attr, style);

        // Styled attributes and the inflated layout both use the o2__ToolbarTheme overlay on top
        // of the caller's context.
        ContextThemeWrapper themedContext =
                new ContextThemeWrapper(context, R.style.o2__ToolbarTheme);

        TypedArray array =
                themedContext.obtainStyledAttributes(attr, R.styleable.Toolbar);
        // Without attributes, the default document toolbar layout is used and autohide stays true.
        int layout = array.getResourceId(R.styleable.Toolbar_toolbarLayout,
                                                  R.layout.o2__document_toolbar);
        autohide = array.getBoolean(R.styleable.Toolbar_toolbarAutohide, true);
        array.recycle();

        LayoutInflater inflater = LayoutInflater.from(themedContext);
        inflater.inflate(layout, this);

        ruler = (DocumentRuler) findViewById(R.id.o2__document_ruler);
        // A software layer is enabled only on API levels 11 to 13.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            GraphicsUtils.enableSoftwareLayer(this);
        }
        bindRuler();

        setOrientation(VERTICAL);

        // Clipping is off on both the toolbar and the ruler, so children may draw outside their
        // bounds.
        setClipChildren(false);
        if (ruler != null) {
            ruler.setClipChildren(false);
        }
    }

    /**
     * For this to work as expected, both the toolbar and the ruler need
     * a little bit of init.
    */
    private void bindRuler() {
        // The ruler and the controller are linked both ways, only when every part is present and
        // the pager has no adapter. Otherwise nothing is bound.
        if (getContext() != null
                && pager != null
                && ruler != null
                && controller != null
                && pager.getAdapter() == null) {
            ruler.listener = controller;
            controller.setRuler(ruler);
        }
    }

    /**
     * Sets the controller that is bound to the ruler.
     * @param controller The controller in question.
     */
    public final void setController(RulerListener2 controller) {
        this.controller = controller;
        bindRuler();
    }

    // Returns the pager's adapter, or null when there is no pager.
    public final PagerAdapter bindDocument() {
        if (pager != null) {
            return pager.getAdapter();
        }
        return null;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        int count = pager.getAdapter().getCount();
        // For example, with count 3, position 0 hides previousButton and position 2 hides closeButton.
        previousButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        closeButton.setVisibility(position < count - 1 ? View.VISIBLE : View.INVISIBLE);

        bindDocument();
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    /**
     * Moves the pager to the previous or next page.
     */
    @Override
    public void onClick(View view) {
        // This steps one page, kept within 0 to count - 1. A click at either end does nothing.
        int wantedItem = pager.getCurrentItem();
        int count = pager.getAdapter().getCount();

        if (view.equals(previousButton) && wantedItem > 0) {
            pager.setCurrentItem(wantedItem - 1);
        } else if (view.equals(closeButton) && wantedItem < count - 1) {
            pager.setCurrentItem(wantedItem + 1);
        }
    }
}
