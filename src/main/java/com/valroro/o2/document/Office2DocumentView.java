/*
 * Abstract FrameLayout base for office document screens that takes its document and file flags
 * from an attached data fragment, runs an auto-save task from attach/reload until pause, and works
 * out at measure time whether the window leaves more than 200 pixels unused beyond the status bar.
 * It also filters and launches hyperlinks and syncs shape text before a save. attachFragment must
 * be called before hasOption, hasSettings, isEmpty or getDocumentFileType, because they read the
 * stored fragment, and before isDirty can return true, because it reads document.
 */
package com.valroro.o2.document;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.DocumentRuler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import app.sheet.AutoSaveTask;
import app.sheet.ContentFilter;
import app.sheet.DocumentLoader;
import app.sheet.EventBus;
import app.sheet.Hyperlink2;
import app.sheet.HyperlinkAction;
import app.sheet.ImageAction;
import app.sheet.ImageEvent;
import app.sheet.OfficeController;
import app.sheet.RefCountedObject;
import app.sheet.ResultHolder;
import app.sheet.RulerListener2;
import app.sheet.ShapePickerDialog;

public abstract class Office2DocumentView extends FrameLayout implements
        ActionBar.OnMenuVisibilityListener, ContentFilter, RulerListener2, OfficeController {
    /**
     * Null until attachFragment copies it from the fragment; isDirty checks it for null before
     * reading its slide.
     */
    public ResultHolder document;
    public EventBus settings = EventBus.getInstance();
    public ViewGroup contentView;
    public boolean isTabletLayout;
    private ViewGroup contentParent;
    private Configuration configuration;
    public boolean isPortrait;
    private IDataFragment dataFragment;
    /**
     * Started by attachFragment and reloadContent and stopped by onPause; onResume does not start
     * it again.
     */
    private AutoSaveTask loader = new AutoSaveTask(this);

    public Office2DocumentView(Context context) {
        this(context, null, -1);
    }

    public Office2DocumentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Office2DocumentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configuration = getResources().getConfiguration();
        // Set from the configuration at construction time and later updated by onProgress.
        isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void attachFragment(IDataFragment fragment, String tag) {
        dataFragment = fragment;
        // The fragment must be a DataFragment, or this cast throws. hasOption, isEmpty and
        // getDocumentFileType all need this call to have run first.
        document = ((DataFragment) fragment).document;
        loader.start();
    }

    @Override
    public final boolean hasOption(int option) {
        return dataFragment.getCurrentFile().hasFlag(option);
    }

    /**
     * The SDK check is evaluated first, so below KitKat the data fragment is not consulted at all.
     */
    public final boolean hasSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && hasOption(2);
    }

    @Override
    public final boolean isEmpty() {
        return dataFragment.isEditAllowed();
    }

    public final O2FileType getDocumentFileType() {
        return dataFragment.getCurrentFile().getFileType();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Do nothing
    }

    @Override
    public void onProgress(int orientation) {
        // The argument is compared against the Configuration orientation constants, not treated as
        // a percentage.
        isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        // The view's context must be an Activity, or this cast throws.
        Activity activity = (Activity)getContext();
        // Dismiss the shape picker when it no longer fits
        ShapePickerDialog shapePicker = (ShapePickerDialog) activity.getFragmentManager().findFragmentByTag("ShapePicker");
        // The picker's view height is only read once the picker has been found and is resumed,
        // thanks to short-circuit evaluation.
        if (shapePicker != null && shapePicker.isResumed() && RefCountedObject.getAvailableHeight(getContext()) < shapePicker.getView().getHeight())
            shapePicker.dismiss();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Caches the platform content view and its parent so onMeasure can compare heights; both
        // are cleared on detach, so a measure pass while detached leaves isTabletLayout unchanged.
        contentView = (ViewGroup)getRootView().findViewById(android.R.id.content);
        contentParent = (ViewGroup)contentView.getParent();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        contentView = null;
        contentParent = null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView != null) {
            int flags = getSystemUiVisibility();
            boolean isTabletLayout = false;
            // The height comparison only happens when none of the fullscreen, hide-navigation or
            // immersive flags are set; otherwise the field is reset to false.
            if ((flags & (SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_FULLSCREEN
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) == 0) {
                // Reads the platform's own status bar height dimension by resource name.
                int resourceId = getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                int totalHeight = contentParent.getMeasuredHeight();
                // For example, a parent height of 2000, a status bar of 60 and a requested height
                // of 1700 leave 240, which exceeds 200 and gives true; a requested height of 1900
                // leaves 40 and gives false.
                isTabletLayout = totalHeight - statusBarHeight - MeasureSpec.getSize(heightMeasureSpec) > 200;
            }
            this.isTabletLayout = isTabletLayout;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean isDirty() {
        // True only when a document with a slide exists and that slide's active flag is set.
        return document != null && document.slide != null && document.slide.active;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void reloadContent() {
        loader.start();
    }

    @Override
    public void onPause() {
        loader.stop();
    }

    @Override
    public void onDestroy() {
        // 	Do nothing by default.
    }

    @Override
    public void setRuler(DocumentRuler ruler) {
        // Do nothing by default.
    }

    @Override
    public void createMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void prepareMenu(Menu menu) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Do nothing.
    }

    /**
     * Only a SELECTED_IMAGE event is consumed: its uri is handed to a new DocumentLoader and true
     * is returned; any other value returns false, so the caller can handle it.
     */
    protected boolean handleTap(ImageEvent event) {
        if (event.value == ImageAction.SELECTED_IMAGE) {
            new DocumentLoader(this, getContext()).execute(event.uri);
            return true;
        }
        return false;
    }

    @Override
    public boolean isSaving() {
        // Pushes the text of every shape text view back to its shape before reporting that no save
        // is in progress.
        refreshTextShapes();
        return false;
    }

    /**
     * Returns an empty list by default, so refreshTextShapes does nothing unless a subclass
     * supplies its text views.
     */
    protected ArrayList<CoreTextScrollView> getTextViews() {
        return new ArrayList<>();
    }

    public final void refreshTextShapes() {
        ArrayList<CoreTextScrollView> list = getTextViews();
        for (CoreTextScrollView view : list)
            refreshShape(view);
    }

    public static void refreshShape(CoreTextScrollView view) {
        // Views that are not ShapeTextView are skipped; only shape text is synced.
        if (view instanceof ShapeTextView) {
            ShapeTextView stv = (ShapeTextView) view;
            stv.syncShapeText();
        }
    }

    public static void refreshFrames(List<BaseOfficeDocumentFrameView> list) {
        for (BaseOfficeDocumentFrameView view : list) {
            // Only shape frames that report being text frames are relaid out; other frame types
            // are ignored.
            if (view instanceof ShapeFrameView) {
                ShapeFrameView sfv = (ShapeFrameView) view;
                if (sfv.isTextFrame())
                    sfv.relayoutText();

            }
        }
    }

    @Override
    public boolean accepts(Hyperlink2 link) {
        if (link.getHyperlinkType() == HyperlinkAction._hyperlink_url) {
            String url = link.getActionLink().toString();
            String scheme = null;
            try {
                scheme = new URI(url).getScheme();
            } catch (URISyntaxException e) {
                O2Log.e("Office2DocumentView", "Invalid hyperlink: " + e.getMessage());
            }
            return scheme != null
                    && (scheme.equals("http") || scheme.equals("https")
                    || scheme.equals("ftp") || scheme.equals("mailto"));
        }
        return false;
    }

    /**
     * Launch the given chunk
     *
     * @param link The hyperlink chunk
     */
    @Override
    public void addChunk(Hyperlink2 link) {
        boolean cantLaunch = false;
        // Links are launched only when accepts allows them; every other link falls through to the
        // error toast.
        if (link.getHyperlinkType() == HyperlinkAction._hyperlink_url && accepts(link)) {
            String url = link.getActionLink().toString();
            try {
                // With URI_INTENT_SCHEME, a plain http, ftp or mailto URL becomes an ACTION_VIEW
                // intent carrying the URL as its data.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                getContext().startActivity(intent);
            } catch (URISyntaxException e) {
                O2Log.e("Office2DocumentView", "Invalid hyperlink: " + e.getMessage());
                cantLaunch = true;
            } catch (ActivityNotFoundException e) {
                cantLaunch = true;
                O2Log.e("Office2DocumentView",
                        "Activity for hyperlink not found: " + e.getMessage());
            } catch (Exception e) {
                O2Log.e("Office2DocumentView", "Unable to launch hyperlink: " + e.getMessage());
                cantLaunch = true;
            }
        } else {
            O2Log.e("Office2DocumentView", "Unsupported hyperlink: " + link.getHyperlinkType());
            cantLaunch = true;
        }
        // All failure paths share this single long toast, so the user sees the same message
        // whatever the cause.
        if (cantLaunch)
            Toast.makeText(getContext(), getResources().getString(R.string.o2__go_to_hyperlink_error),
                    Toast.LENGTH_LONG).show();
    }
}
