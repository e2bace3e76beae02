/*
 * Hosts the editor for a word-processing document: it binds the main CoreTextScrollView to the
 * loaded document, turns menu choices and event-bus events into edits, and reports formatting,
 * selection and undo state back to the rest of the app. Most menu items post an event to settings;
 * onResume registers those event classes, accept routes each delivered event to a handler, and the
 * handler edits the text view, frames or document between prepareEdit calls. After an edit, the
 * update*State methods compare fresh values with the last* fields and post only what differs.
 * Ruler callbacks become applyStyle calls on the selection, and search runs as a SearchTask that
 * reports back through onSearchResults. bindViews must have found the text view and wired it to
 * this view before the handlers run, since most of them use scrollView without a null check.
 */
package com.valroro.wordprocessor;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.print.PrintManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.FullScrollView;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ImageFrameView;
import com.valroro.notes.LineFrameView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.o2.document.Office2DocumentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.sheet.AddNoteClickListener;
import app.sheet.ArrowType;
import app.sheet.Bits;
import app.sheet.BreakEvent;
import app.sheet.BreakKind;
import app.sheet.Callback;
import app.sheet.Callback2;
import app.sheet.CancelDialogClickListener;
import app.sheet.CancelDialogListener;
import app.sheet.CharacterStyle;
import app.sheet.ChartRecord;
import app.sheet.ClipboardAction;
import app.sheet.ClipboardEvent;
import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.CompositeNode;
import app.sheet.Cursor;
import app.sheet.DismissDialogClickListener;
import app.sheet.DocumentEditor;
import app.sheet.DocumentFrameCallback;
import o2.PageLayoutEngine;
import app.sheet.DoubleHolder;
import app.sheet.EventType;
import app.sheet.FeatureToggleEvent;
import app.sheet.FeatureType;
import app.sheet.FlagEvent;
import app.sheet.FloatingObject;
import app.sheet.FontEvent;
import app.sheet.FontManager;
import app.sheet.FramePlacer;
import app.sheet.GraphicsUtils;
import app.sheet.Hyperlink2;
import app.sheet.ImageAction;
import app.sheet.ImageEvent;
import app.sheet.ParagraphSpacing;
import app.sheet.InfoPopoverDialog;
import app.sheet.InfoPopoverTabs;
import app.sheet.InfoTabFactory;
import app.sheet.InfoTabsAdapter;
import app.sheet.InsertAction;
import app.sheet.IntHolder;
import app.sheet.KeyboardHost;
import app.sheet.LineSpacingKind;
import app.sheet.LineSpacingProperty;
import app.sheet.LineStyle3;
import app.sheet.ListStyle;
import app.sheet.NoteEvent;
import app.sheet.NoteEventType;
import app.sheet.PageNavigationListener;
import app.sheet.PageRegion;
import app.sheet.PageSettingsClickListener;
import app.sheet.DoubleFlagRecord;
import app.sheet.PageViewHost;
import app.sheet.ParagraphFormatEvent;
import app.sheet.ParagraphProperties4;
import app.sheet.PdfPrintAdapter;
import app.sheet.PresetFlags;
import app.sheet.ProgRange;
import app.sheet.ProgRangeList;
import app.sheet.RefCountedObject;
import app.sheet.RepeatingTimer;
import app.sheet.ReviewDismissListener;
import app.sheet.RulerListener;
import app.sheet.RulerListener2;
import app.sheet.ScrollCallbacks;
import app.sheet.SearchAction;
import app.sheet.SearchCaseListener;
import app.sheet.SearchEvent;
import app.sheet.SearchTask;
import app.sheet.SearchTextClickListener;
import app.sheet.SearchTypeListener2;
import app.sheet.SectionBreakType;
import app.sheet.SectionContainer;
import app.sheet.SelectionEvent;
import app.sheet.TextFullTabsDialog;
import app.sheet.SelectionKind;
import app.sheet.ShapeBase2;
import app.sheet.ShapeInfoTabs;
import app.sheet.ShapeLayoutInfoTab;
import app.sheet.ShapeNode2;
import app.sheet.ShapeNode3;
import app.sheet.ShapePickerDialog;
import app.sheet.ShapeStyleEvent;
import app.sheet.Slide;
import app.sheet.StepDirection;
import app.sheet.TextBuffer3;
import app.sheet.StyleEvent;
import app.sheet.StyleKind;
import app.sheet.StyleRangeEvent;
import app.sheet.TabLeaderType;
import app.sheet.TabStop2;
import app.sheet.TabStopType;
import app.sheet.TabStops2;
import app.sheet.TableHeaderEvent;
import app.sheet.TableStyle4;
import app.sheet.TextAlignment2;
import app.sheet.Fill;
import app.sheet.TextColumn;
import app.sheet.TextRange;
import app.sheet.TextShapeTabsDialog;
import app.sheet.Timeline;
import app.sheet.ToolbarClickListener;
import app.sheet.TrackChangesApplyListener;
import app.sheet.TrackChangesCheckListener;
import app.sheet.TrackChangesEvent;
import app.sheet.TrackChangesEventType;
import app.sheet.TrackChangesMultiChoiceListener;
import app.sheet.TriState;
import app.sheet.ShapeBucketList;
import app.sheet.UndoRedoAction;
import app.sheet.UndoRedoStateEvent;
import app.sheet.ValueHolder;
import app.sheet.ViewStateAction;
import app.sheet.ViewStateEvent;
import app.sheet.WordprocessorDismissListener;
import app.sheet.WordprocessorTimer;
import app.sheet.WrapStyle;
import app.sheet.WrapType2;
import app.sheet.ZOrder;

public class WordprocessorView extends Office2DocumentView implements ActionBar.OnMenuVisibilityListener, Callback, DocumentFrameCallback, RulerListener, PageViewHost, KeyboardHost, ScrollCallbacks, RulerListener2 {

    /**
     * Fit-to-width ratio set in bindViews as the visible width divided by the first page's width;
     * the zoom-limit helpers multiply their factors by it. updateScale works out a similar ratio
     * into a local variable and leaves this field unchanged.
     */
    private float scale;

    /**
     * Index order matters: indexOfPaperSize, getPaperSizeName and showPageSettings treat positions
     * in this array as spinner positions. Each name must match a branch of createPaperSize
     * (case-insensitive) or that method falls back to A4.
     */
    private static String[] paperSizes = { "A4", "US Letter", "US Legal", "A5" };

    /**
     * Resolved lazily by id in bindViews and then kept; nearly every method dereferences it
     * directly, so the view must be inflated before events arrive.
     */
    private CoreTextScrollView scrollView = null;

    /**
     * Created by startAutoScroll only while it is null, so repeated ruler edits reuse one timer
     * instance.
     */
    public RepeatingTimer autoScroller = null;

    /**
     * True after construction; setAuthorFlag overwrites it with the document's tracking flag, and
     * both showRevisionMode and refreshState do nothing useful while it is false.
     */
    private boolean documentReady;
    /**
     * Records whether restoreContentSize has run since revision mode was entered, so entering
     * again does not restore twice; leaving revision mode clears it.
     */
    private boolean scrollInitialized = false;
    /**
     * Persisted through O2Settings by setShowFrame and handed to the text view in bindViews.
     */
    private boolean showParagraphMarks;
    /**
     * Changed only through setEnabledState, which setFullScreenMode reaches through
     * scrollView.layoutListener; bindViews sets that listener to this view.
     */
    private boolean fullScreen;
    private boolean showRuler;
    private String author;
    private DocumentRuler ruler = null;
    private TextView wordCountView = null;
    /**
     * While true, refreshDocumentState skips all state posting; bindViews clears it once a
     * document is attached.
     */
    private boolean needsLayout = false;

    /**
     * Last paragraph state posted by updateParagraphState; each later call posts a field only when
     * the new value differs from these. The -1 and null starting values make the first read differ
     * unless the real state equals them.
     */
    private TextAlignment2 lastAlignment = null;
    private boolean lastBulleted = false;
    private boolean lastNumbered = false;
    /**
     * Together with lastSpacingMultiplier this decides rowSpacingChanged: a change in either the
     * value or its multiple/points kind reposts both.
     */
    private float lastLineSpacing = -1;
    private boolean lastSpacingMultiplier = false;
    private float lastIndent = -1;
    private float lastSpaceAfter = -1;
    /**
     * Last font state posted by updateFontState, compared field by field so an event carries
     * non-null values only for what changed.
     */
    private String lastFontName = null;
    private int lastFontSize = -1;
    private boolean lastBold = false;
    private boolean lastItalic = false;
    private boolean lastUnderline = false;
    private int lastTableIndex = -1;
    /**
     * Last colours posted by updateColorState when it runs without a specific target.
     */
    private int lastHighlightColor = -1;
    private int lastTextColor = -1;
    /**
     * Holds the isRightToLeft value posted as the second-to-last ParagraphFormatEvent argument.
     */
    private boolean lastTextEditable = false;
    /**
     * Last shape state posted by updateShapeState; the border width and the LineStyle3 value are
     * compared as one pair, so a change in either reposts both.
     */
    private float lastShapeOpacity = -1;
    private float lastShapeBorderWidth = -1;
    private LineStyle3 lastWrapMode = null;
    private Integer lastZOrder = null;
    private WrapType2 lastWrapType = null;
    private Fill lastTextAnchor = null;
    /**
     * Last arrow ends posted by updateArrowState for the selected line frames.
     */
    private ArrowType lastArrowHead = null;
    private ArrowType lastArrowTail = null;

    /**
     * Task for the running search; a new SEARCH cancels it before starting another.
     * onSearchResults stores results from whichever task reports, but clears this field only when
     * that task is the current one.
     */
    private SearchTask searchTask = null;
    /**
     * Results that NEXT and PREVIOUS index into through the event's selectedIndex.
     */
    private ProgRangeList searchResults = null;

    /**
     * Mirror the last UndoRedoStateEvent STATE seen by handleUndoEvent; prepareMenu enables the
     * undo and redo items from them, and updateUndoRedoState posts only when history availability
     * differs from them.
     */
    private boolean canUndo = false;
    private boolean canRedo = false;

    /**
     * Delegates with a theme of -1, as the two-argument constructor does.
     */
    public WordprocessorView(Context context) {
        this(context, null, -1);
    }

    public WordprocessorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Sets up shared font and graphics caches before bindViews runs. The paragraph-mark and ruler
     * preferences are read from saved settings, so the choices made in handleViewOptionEvent
     * persist across instances.
     */
    public WordprocessorView(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);

        FontManager.init(context, true);
        GraphicsUtils.setCacheEnabled(true);

        bindViews();

        documentReady = true;

        showParagraphMarks = O2Settings.getShowParagraphMarks(context);
        showRuler = O2Settings.getShowRuler(context);
    }

    /**
     * Rebinds after the base class changes the read-only flag. The ruler is shown only when it is
     * enabled, full screen is off and the text view allows editing, the same rule bindViews and
     * handleViewOptionEvent apply.
     */
    @Override
    public final void setReadOnly(final boolean flag) {
        super.setReadOnly(flag);
        bindViews();
        scrollView.syncLayout();
        ruler.setVisibility(showRuler && !fullScreen && scrollView.canEdit() ? VISIBLE : GONE);
    }

    @Override
    public final void attachFragment(IDataFragment data, String fragmentTag) {
        super.attachFragment(data, fragmentTag);
        bindViews();
        O2Log.analyticsScreenName("Document editor");
    }

    /**
     * Clearing after the base call means only the word-processor menu resource supplies items;
     * whatever the base class added is dropped.
     */
    @Override
    public final void createMenu(Menu menu, MenuInflater inflater) {
        super.createMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.o2__wordprocessor_menu, menu);
    }

    /**
     * Runs in two passes. The first pass enables undo and redo from the cached flags. When a
     * document is loaded, the second pass decides visibility from canEdit and the document's live
     * flag and overrides the first for undo and redo. Print is shown only when hasSettings() is
     * true, the same test onMenuItemSelected applies before printing.
     */
    @Override
    public final void prepareMenu(Menu menu) {
        super.prepareMenu(menu);
        MenuItem item = menu.findItem(R.id.o2__menu_undo);
        if (item != null)
            item.setEnabled(canUndo);
        item = menu.findItem(R.id.o2__menu_redo);
        if (item != null)
            item.setEnabled(canRedo);
        if (scrollView != null && scrollView.document != null) {
            // canEdit holds the base class's isEmpty() result; every visibility rule below keys on
            // it.
            boolean canEdit = isEmpty();
            boolean live = scrollView.document.live;
            boolean showEditControls = canEdit && live;
            // The insert submenu appears only when editing is allowed and the document is live,
            // and its entries are then refreshed with editing treated as allowed.
            item = menu.findItem(R.id.o2__menu_new);
            if (item != null) {
                item.setVisible(showEditControls);
                if (showEditControls)
                    updateInsertMenu(menu, true);
            }
            // Hidden outright when editing is not allowed; otherwise enabled only when history has
            // a step and the document is live.
            item = menu.findItem(R.id.o2__menu_undo);
            if (canEdit) {
                RefCountedObject.setMenuItemEnabled(item, canUndo && live);
            } else {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.o2__menu_redo);
            if (canEdit) {
                RefCountedObject.setMenuItemEnabled(item, canRedo && live);
            } else {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.o2__menu_info);
            item.setVisible(canEdit && live);
            PageLayoutEngine document = scrollView.document;
            // Track changes stays reachable in a read-only state when the document has changes to
            // show; accept-all and reject-all additionally need revisions and editability.
            item = menu.findItem(R.id.o2__menu_track_changes);
            if (item != null)
                item.setVisible(canEdit || document.hasChanges());
            item = menu.findItem(R.id.o2__menu_track_changes_accept_all);
            if (item != null)
                item.setVisible(canEdit && document.hasRevisions());
            item = menu.findItem(R.id.o2__menu_track_changes_reject_all);
            if (item != null)
                item.setVisible(canEdit && document.hasRevisions());
            item = menu.findItem(R.id.o2__menu_page_settings);
            if (item != null)
                item.setVisible(canEdit);
            item = menu.findItem(R.id.o2__menu_print);
            if (item != null)
                item.setVisible(hasSettings());
        }
    }

    /**
     * hasTextSelected means no frame is selected on the focused page, so the caret is in body
     * text; hasFloatingObjectSelected means a selected shape frame reports being a text frame.
     * Tables and breaks need body text. Tab, tab stop and note also work inside a text frame. New
     * shape needs only canEdit, and picture also needs an image picker. Example: with a text box
     * selected, the table and page-break items hide while insert tab stays visible.
     */
    private void updateInsertMenu(Menu menu, boolean canEdit) {
        boolean hasImagePicker = GraphicsUtils.hasImagePicker(getContext());
        CoreTextPageView view = scrollView.getFocusedPage();
        BaseOfficeDocumentFrameView frame = view != null ? view.getSelectedView() : null;
        boolean hasTextSelected = frame == null;
        boolean hasFloatingObjectSelected = frame instanceof ShapeFrameView && ((ShapeFrameView) frame).isTextFrame();
        MenuItem item = menu.findItem(R.id.o2__menu_new_table);
        if (item != null)
            item.setVisible(canEdit && hasTextSelected);
        item = menu.findItem(R.id.o2__menu_insert_tab);
        if (item != null)
            item.setVisible(canEdit && (hasFloatingObjectSelected || hasTextSelected));
        item = menu.findItem(R.id.o2__menu_new_tab_stop);
        if (item != null)
            item.setVisible(canEdit && (hasFloatingObjectSelected || hasTextSelected));
        item = menu.findItem(R.id.o2__menu_new_page_break);
        if (item != null)
            item.setVisible(canEdit && hasTextSelected);
        item = menu.findItem(R.id.o2__menu_new_column_break);
        if (item != null)
            item.setVisible(canEdit && hasTextSelected);
        item = menu.findItem(R.id.o2__menu_new_section_break_continuous);
        if (item != null)
            item.setVisible(canEdit && hasTextSelected);
        item = menu.findItem(R.id.o2__menu_new_section_break_next_page);
        if (item != null)
            item.setVisible(canEdit && hasTextSelected);
        item = menu.findItem(R.id.o2__menu_new_shape);
        if (item != null)
            item.setVisible(canEdit);
        item = menu.findItem(R.id.o2__menu_new_picture);
        if (item != null)
            item.setVisible(canEdit && hasImagePicker);
        item = menu.findItem(R.id.o2__menu_new_note);
        if (item != null)
            item.setVisible(canEdit && (hasFloatingObjectSelected || hasTextSelected));
    }

    /**
     * Popups close before anything else, so a dialog opened below never stacks on the info popover
     * or the floating menu. Most items only post an event, which returns through accept to the
     * matching handler. Items that open a dialog first set menuVisible on the text view. Unhandled
     * ids, and print when hasSettings() is false, go to the base class.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {

        // Cancel any popups
        closePopups();

        boolean retval = false;
        int itemId = item.getItemId();

        if (itemId == R.id.o2__menu_undo) {
            settings.post(new UndoRedoStateEvent(UndoRedoAction.UNDO));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_redo) {
            settings.post(new UndoRedoStateEvent(UndoRedoAction.REDO));
            retval = true;
            return retval;
        }
        else if (itemId == R.id.o2__menu_new_picture) {
            scrollView.menuVisible = true;
            settings.post(new ImageEvent(ImageAction.SELECT_IMAGE));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_new_table) {
            settings.post(new TableHeaderEvent(EventType.CREATE));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_insert_tab) {
            settings.post(new BreakEvent(BreakKind.TAB));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_new_tab_stop) {
            settings.post(new BreakEvent(BreakKind.TAB_STOP));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_new_page_break) {
            settings.post(new BreakEvent(BreakKind.PAGE));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_new_column_break) {
            settings.post(new BreakEvent(BreakKind.COLUMN));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_new_section_break_continuous) {
            settings.post(new BreakEvent(BreakKind.SECTION_CONTINUOUS));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_new_section_break_next_page) {
            settings.post(new BreakEvent(BreakKind.SECTION_NEXT_PAGE));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_new_shape) {
            scrollView.menuVisible = true;
            settings.post(new ShapeStyleEvent(EventType.CREATE));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_info) {
            scrollView.menuVisible = true;
            settings.post(ViewStateEvent.show);
            retval = true;
        }
        else if (itemId == R.id.o2__menu_new_note) {
            scrollView.menuVisible = true;
            settings.post(new NoteEvent(NoteEventType.NEWNOTE));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_goto) {
            scrollView.menuVisible = true;
            showGoTo();
            retval = true;
        }
        else if (itemId == R.id.o2__menu_view) {
            scrollView.menuVisible = true;
            showViewOptions();
            retval = true;
        }
        else if (itemId == R.id.o2__menu_track_changes) {
            scrollView.menuVisible = true;
            settings.post(new TrackChangesEvent(TrackChangesEventType.TRACKCHANGES));
            retval = true;
        }
        else if (itemId == R.id.o2__menu_track_changes_accept_all) {
            settings.post(new TrackChangesEvent(TrackChangesEventType.ACCEPT_ALL));
            retval = true;
            return retval;
        }
        else if (itemId == R.id.o2__menu_track_changes_reject_all) {
            settings.post(new TrackChangesEvent(TrackChangesEventType.REJECT_ALL));
            retval = true;
            return retval;
        }
        else if (itemId == R.id.o2__menu_page_settings) {
            scrollView.menuVisible = true;
            showPageSettings();
            retval = true;
        }
        else if (itemId == R.id.o2__menu_new) {
            // The submenu is refreshed as it opens, with editability taken from the document's
            // live flag instead of the prepareMenu rule.
            Menu menu = item.getSubMenu();
            boolean canEdit = scrollView.document.live;
            updateInsertMenu(menu, canEdit);
            retval = true;
        }
        else if (itemId == R.id.o2__menu_print && hasSettings()) {
            printDocument();
            retval = true;
        }
        else {
            retval = super.onMenuItemSelected(item);
        }

        return retval;
    }

    /**
     * Hands the platform print service a PdfPrintAdapter that renders the text view under the
     * localised document name; passing null attributes lets the print dialog start from its
     * defaults.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printDocument() {
        PrintManager printManager = (PrintManager) getContext().getSystemService(Context.PRINT_SERVICE);
        String jobName = getContext().getString(R.string.o2__print_job_name);
        String documentName = getContext().getString(R.string.o2__print_file_name);
        printManager.print(jobName, new PdfPrintAdapter(scrollView, documentName), null);
    }

    /**
     * Every event class and action handled in accept must be registered here; onDestroy removes
     * all registrations. SEARCH and the undo REQUEST are registered with Callback2.empty; the rest
     * use the default.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Each registration pairs an event class with one action value; accept dispatches by class
        // and each handler switches on the action. canUndo and canRedo change only in
        // handleUndoEvent's STATE case, so the STATE posts made by updateUndoRedoState update them
        // only through the STATE registration below.
        settings.registerEnum(this, FontEvent.class, EventType.CHANGE);
        settings.registerEnum(this, FontEvent.class, EventType.REQUEST);
        settings.registerEnum(this, UndoRedoStateEvent.class, UndoRedoAction.UNDO);
        settings.registerEnum(this, UndoRedoStateEvent.class, UndoRedoAction.REDO);
        settings.registerEnumWith(this, UndoRedoStateEvent.class, UndoRedoAction.REQUEST, Callback2.empty);
        settings.registerEnum(this, UndoRedoStateEvent.class, UndoRedoAction.STATE);
        settings.registerEnum(this, ImageEvent.class, ImageAction.SELECTED_IMAGE);
        settings.registerEnum(this, ImageEvent.class, ImageAction.DATA_LOADED);
        // Both CREATE and CHANGED reach handleTableEvent, which fills in a default table style
        // when the event carries none.
        settings.registerEnums(this,
                               TableHeaderEvent.class,
                               new Enum[] {EventType.CREATE, EventType.CHANGED, EventType.REQUEST});
        settings.registerEnums(this,
                               BreakEvent.class,
                               new Enum[] {BreakKind.TAB,
                                           BreakKind.TAB_STOP,
                                           BreakKind.COLUMN,
                                           BreakKind.PAGE,
                                           BreakKind.SECTION_CONTINUOUS,
                                           BreakKind.SECTION_NEXT_PAGE});
        settings.registerEnum(this, ParagraphFormatEvent.class, EventType.CHANGE);
        settings.registerEnum(this, ParagraphFormatEvent.class, EventType.REQUEST);
        // INCREMENT and DECREMENT reach handleIndentEvent, which indents the main text view
        // whatever shape is selected.
        settings.registerEnums(this, FlagEvent.class, new Enum[] {StepDirection.INCREMENT, StepDirection.DECREMENT});
        settings.registerEnums(this,
                               ClipboardEvent.class,
                               new Enum[] {ClipboardAction.COPY, ClipboardAction.CUT, ClipboardAction.PASTE});
        settings.registerEnums(this, ColourChangeEvent.class, new Enum[]{EventType.REQUEST, EventType.CHANGE});
        // CREATED is registered only so that handleShapeEvent can log the addition; CREATE opens
        // the shape picker.
        settings.registerEnums(this,
                               ShapeStyleEvent.class,
                               new Enum[] {EventType.CREATE,
                                           EventType.CREATED,
                                           EventType.REQUEST,
                                           EventType.CHANGE,
                                           EventType.DISMISS});
        settings.registerEnum(this, StyleEvent.class, EventType.CHANGE);
        settings.registerEnum(this, StyleRangeEvent.class, EventType.REQUEST);
        settings.registerEnum(this, StyleRangeEvent.class, EventType.CHANGE);
        settings.registerEnums(this,
                               ViewStateEvent.class,
                               new Enum[] {ViewStateAction.SHOW, ViewStateAction.DISMISS, ViewStateAction.REFRESH});
        // SEARCH is the only search action registered with Callback2.empty; the other four use the
        // default like the rest.
        settings.registerEnumWith(this, SearchEvent.class, SearchAction.SEARCH, Callback2.empty);
        settings.registerEnums(this,
                               SearchEvent.class,
                               new Enum[] {SearchAction.NEXT,
                                           SearchAction.PREVIOUS,
                                           SearchAction.DISMISS,
                                           SearchAction.OPTIONS});
        settings.registerEnum(this, NoteEvent.class, NoteEventType.NEWNOTE);
        settings.registerEnums(this, FeatureToggleEvent.class, new Enum[] {FeatureType.WRAP_TO_SCREEN,
                FeatureType.RULER,
                FeatureType.PARAGRAPH_MARKERS,
                FeatureType.WORD_COUNT});
        settings.registerEnums(this,
                               TrackChangesEvent.class,
                               new Enum[] {TrackChangesEventType.TRACKCHANGES,
                                           TrackChangesEventType.ACCEPT_ALL,
                                           TrackChangesEventType.REJECT_ALL});
    }

    /**
     * Registrations are dropped first, before the menu timer, keyboard and text view are shut down.
     */
    @Override
    public final void onDestroy() {
        // The base class shuts down first; then registrations go, so no event reaches a text view
        // that is being torn down.
        super.onDestroy();
        settings.unregister(this);
        scrollView.stopHideTimer();
        scrollView.hideKeyboard();
        scrollView.cleanup();
    }

    /**
     * Routes each delivered event to one handler by its class; an object of none of these classes
     * is ignored. ImageEvent is routed to handleTap.
     */
    @Override
    public final void accept(ValueHolder item) {

        new StringBuilder("consume event: ").append(item);

        if (item instanceof FontEvent) {
            handleStateEvent((FontEvent) item);
        }
        else if (item instanceof UndoRedoStateEvent) {
            handleUndoEvent((UndoRedoStateEvent) item);
        }
        else if (item instanceof ImageEvent) {
            handleTap((ImageEvent) item);
        }
        else if (item instanceof TableHeaderEvent) {
            handleTableEvent((TableHeaderEvent) item);
        }
        else if (item instanceof BreakEvent) {
            handleBreakEvent((BreakEvent) item);
        }
        else if (item instanceof ParagraphFormatEvent) {
            handleParagraphEvent((ParagraphFormatEvent) item);
        }
        else if (item instanceof FlagEvent) {
            handleIndentEvent((FlagEvent) item);
        }
        else if (item instanceof ClipboardEvent) {
            handleClipboardEvent((ClipboardEvent) item);
        }
        else if (item instanceof ColourChangeEvent) {
            handleColorEvent((ColourChangeEvent) item);
        }
        else if (item instanceof ShapeStyleEvent) {
            handleShapeEvent((ShapeStyleEvent) item);
        }
        else if (item instanceof StyleEvent) {
            handleFillEvent((StyleEvent) item);
        }
        else if (item instanceof StyleRangeEvent) {
            handleArrowEvent((StyleRangeEvent) item);
        }
        else if (item instanceof ViewStateEvent) {
            handleInfoEvent((ViewStateEvent) item);
        }
        else if (item instanceof SearchEvent) {
            handleSearchEvent((SearchEvent) item);
        }
        else if (item instanceof NoteEvent) {
            handleNoteEvent((NoteEvent) item);
        }
        else if (item instanceof FeatureToggleEvent) {
            handleViewOptionEvent((FeatureToggleEvent) item);
        }
        else if (item instanceof TrackChangesEvent) {
            handleTrackChangesEvent((TrackChangesEvent) item);
        }
    }

    /**
     * The base class gets the event first; only a DATA_LOADED event it did not consume inserts the
     * loaded image into the focused page. The two prepareEdit calls bracket the insertion as one
     * step of history, the pattern every editing handler here follows, and the state refreshes
     * then update the toolbars and the undo and redo buttons.
     */
    @Override
    protected final boolean handleTap(ImageEvent action) {
        boolean retval = false;
        if (!super.handleTap(action) && action.value == ImageAction.DATA_LOADED) {
            CoreTextPageView view = scrollView.getFocusedPage();
            scrollView.prepareEdit();
            view.insertImage(action.imageData);
            scrollView.prepareEdit();
            refreshDocumentState();
            updateUndoRedoState();
            O2Log.analyticsEvent("Action", "Image added to document", null, null);
        }
        return retval;
    }

    /**
     * CHANGE applies each non-null attribute of the event to every text view from getTextViews,
     * which are the selected shapes being edited or otherwise the body. A non-null scope is passed
     * through and makes the selection be saved before and restored after. REQUEST forces a post of
     * every font field for the primary text view. Example: an event with only bold set to TRUE
     * calls setBold alone, then posts a FontEvent whose only non-null field is bold.
     */
    private void handleStateEvent(FontEvent action) {
        switch (action.value) {
            case CHANGE:
                CoreTextScrollView textView;
                boolean selectionActive;
                boolean changed = false;
                scrollView.prepareEdit();
                ArrayList<CoreTextScrollView> textViews = getTextViews();

                // Update selected formatting states
                for (int i = 0; i < textViews.size(); ++i) {
                    textView = textViews.get(i);
                    selectionActive = false;
                    if (action.scope != null)
                        selectionActive = textView.isSelectionActive();
                    if (action.italic != null) {
                        textView.setItalic(action.italic.booleanValue(), action.scope);
                        changed = true;
                    }
                    if (action.bold != null) {
                        textView.setBold(action.bold.booleanValue(), action.scope);
                        changed = true;
                    }
                    if (action.underline != null) {
                        textView.setUnderline(action.underline.booleanValue(), action.scope);
                        changed = true;
                    }
                    if (action.faceName != null) {
                        textView.setFontName(action.faceName, action.scope);
                        changed = true;
                    }
                    if (action.size != null) {
                        // The event carries the size as an Integer; the text view takes a float,
                        // so fractional sizes cannot come through this path.
                        textView.setFontSize((float) action.size.intValue(), action.scope);
                        changed = true;
                    }
                    if (action.scope != null) {
                        textView.restoreSelection(selectionActive);
                    }

                    if (changed) {
                        refreshShape(textView);
                        scrollView.prepareEdit();
                        updateUndoRedoState();
                        updateFontState(false, textView);
                        // After a change, a non-empty selection is redrawn so its highlight
                        // matches the new glyph sizes.
                        if (scrollView != null && scrollView.document != null) {
                            PageLayoutEngine documentState = scrollView.document;
                            TextRange selection = documentState.selection;
                            if (selection != null && !selection.isEmpty()) {
                                scrollView.refreshSelection(selection, false);
                            }
                        }
                    }
                }
                // The selection kinds of the focused page's selected frames are posted again once
                // all text views are updated.
                updateSelectionState(scrollView.getFocusedPage().getSelectedViews());
                break;
            case REQUEST:
                updateFontState(true, primaryScrollView());
                break;
            default:
                break;
        }
    }

    /**
     * STATE treats a null flag as false and invalidates the options menu, so prepareMenu runs
     * again with the new flags. REQUEST only recomputes and posts availability; the context must
     * be an Activity for the STATE case.
     */
    private void handleUndoEvent(UndoRedoStateEvent action) {
        switch (action.value) {
            case UNDO:
                performUndo();
                break;
            case REDO:
                performRedo();
                break;
            case STATE:
                canUndo = action.canUndo != null && action.canUndo;
                canRedo = action.canRedo != null && action.canRedo;
                ((Activity) getContext()).invalidateOptionsMenu();
                break;
            case REQUEST:
                updateUndoRedoState();
                break;
            default:
                break;
        }
    }

    /**
     * CREATE and CHANGED fall back to a default style when the event carries none: a border style
     * and width of 1, one header row and one body row, lastColumn of 2, and opaque black
     * (0xff000000 as ARGB) as the border colour. REQUEST opens the table properties UI of the text
     * view.
     */
    private void handleTableEvent(TableHeaderEvent action) {
        TableStyle4 props = action.table;
        if (action.value == EventType.CREATE
                || action.value == EventType.CHANGED) {
            if (props == null) {
                props = new TableStyle4();
                props.borderStyle = 1;
                props.bodyRows = 1;
                props.borderWidth = 1;
                props.headerRows = 1;
                props.lastColumn = 2;
                props.borderColor = 0xff000000;
            }
            if (action.value == EventType.CREATE) {
                insertTable(props);
            }
            else if (action.value == EventType.CHANGED) {
                updateTable(props);
            }
        } else if (action.value == EventType.REQUEST) {
            scrollView.showTableProperties();
        }
    }

    /**
     * Only NEWNOTE acts; it opens the note dialog for the main text view's document state.
     */
    private void handleNoteEvent(NoteEvent action) {
        switch (action.value) {
            case NEWNOTE:
                showInsertNoteDialog(scrollView.document);
                break;
            default:
                break;
        }
    }

    /**
     * Mode changes go through the dialog; accept-all and reject-all act on the whole document at
     * once.
     */
    private void handleTrackChangesEvent(TrackChangesEvent action) {
        switch (action.value) {
            case TRACKCHANGES:
                showTrackChanges();
                break;
            case ACCEPT_ALL:
                acceptOrRejectChanges(true);
                break;
            case REJECT_ALL:
                acceptOrRejectChanges(false);
                break;
            default:
                break;
        }
    }

    /**
     * Each break kind maps to one insertion call on the main text view; this path never touches
     * shape text views.
     */
    private void handleBreakEvent(BreakEvent action) {
        switch (action.value) {
            case TAB:
                scrollView.insertTab();
                break;
            case TAB_STOP:
                scrollView.insertTabStop();
                break;
            case COLUMN:
                scrollView.insertColumnBreak();
                break;
            case PAGE:
                scrollView.insertPageBreak();
                break;
            case SECTION_CONTINUOUS:
                scrollView.insertContinuousSectionBreak();
                break;
            case SECTION_NEXT_PAGE:
                scrollView.insertNextPageSectionBreak();
                break;
            default:
                break;
        }
    }

    /**
     * Properties are read before any change, so the alignment, bullet and numbering tests compare
     * against the paragraph as it was. The primary text view is the first from getTextViews, so
     * with several shape texts in edit only the first is changed. Each field is applied only when
     * non-null, and keepNext is passed through to every setter.
     */
    private void handleParagraphEvent(ParagraphFormatEvent action) {
        CoreTextScrollView currentTextView = primaryScrollView();
        ParagraphProperties4 props = currentTextView.getParagraphProperties();
        if (action.value == EventType.CHANGE) {

            scrollView.prepareEdit();

            // Update the paragraph direction
            if (action.rtl != null) {
                // The ruler is refreshed at once because it draws its markers mirrored by
                // paragraph direction.
                currentTextView.setRightToLeft(action.rtl.booleanValue(), action.keepNext);
                // update the ruler
                updateRuler();
            }

            // Update paragraph alignment
            if (action.alignment != null) {
                // Choosing the alignment already in force makes no call at all.
                switch (action.alignment) {
                    case _ta_left:
                        if (props.alignment != TextAlignment2._ta_left)
                            currentTextView.alignLeft(action.keepNext);
                        break;
                    case _ta_right:
                        if (props.alignment != TextAlignment2._ta_right)
                            currentTextView.alignRight(action.keepNext);
                        break;
                    case _ta_center:
                        if (props.alignment != TextAlignment2._ta_center)
                            currentTextView.alignCenter(action.keepNext);
                        break;
                    case _ta_justified:
                        if (props.alignment != TextAlignment2._ta_justified)
                            currentTextView.justify(action.keepNext);
                        break;
                    default:
                        break;
                }
            }

            // Update list styles; a paragraph without a list has none to take off (the page turns
            // the other kind off before it turns a kind on), so that makes no step to undo.
            if (action.bullets != null) {
                if (action.bullets)
                    currentTextView.applyBullets(false, action.keepNext);
                else if (props.hasNumbering())
                    currentTextView.removeList(action.keepNext);
            }
            if (action.numbers != null) {
                if (action.numbers)
                    currentTextView.applyNumbering(false, action.keepNext);
                else if (props.hasNumbering())
                    currentTextView.removeList(action.keepNext);
            }

            // Read after a possible direction change above, so the mirroring below uses the new
            // direction. Example: in a right-to-left paragraph indentLeft calls increaseIndent and
            // indentRight calls decreaseIndent.
            boolean editing = currentTextView.isRightToLeft();

            // Update indent level, mirrored for right-to-left paragraphs
            if (action.indentLeft != null) {
                if (editing)
                    currentTextView.increaseIndent(action.keepNext);
                else
                    currentTextView.decreaseIndent(action.keepNext);
            }
            if (action.indentRight != null) {
                if (editing)
                    currentTextView.decreaseIndent(action.keepNext);
                else
                    currentTextView.increaseIndent(action.keepNext);
            }

            // The event's widowControl flag picks the unit: TRUE treats lineSpacing as a multiple
            // (1.5 means one and a half lines), otherwise as points.
            if (action.lineSpacing != null) {
                if (action.widowControl != null && action.widowControl)
                    currentTextView.setLineSpacingMultiple(action.lineSpacing.floatValue(), action.keepNext);
                else
                    currentTextView.setLineSpacingPoints(action.lineSpacing.floatValue(), action.keepNext);
            }

            if (action.spaceBefore != null) {
                currentTextView.setSpaceBefore(action.spaceBefore.floatValue(), action.keepNext);
            }

            if (action.spaceAfter != null) {
                currentTextView.setSpaceAfter(action.spaceAfter.floatValue(), action.keepNext);
            }

            // The column count goes to the main text view, whichever text view is primary;
            // updateParagraphState reads it back through getTableIndex.
            if (action.columnCount != null)
                scrollView.setTableIndex(action.columnCount.intValue());

            // The shape is refreshed, the history step is closed, and a non-forced post reports
            // only the fields that changed.
            refreshShape(currentTextView);
            scrollView.prepareEdit();
            updateUndoRedoState();
            updateParagraphState(false, currentTextView);
        }
        // REQUEST forces every paragraph field to be posted, for a panel that has just opened.
        if (action.value == EventType.REQUEST) {
            updateParagraphState(true, currentTextView);
        }
    }

    /**
     * Acts on the main text view and brackets the change with prepareEdit; the event's flag is
     * passed through unchanged.
     */
    private void handleIndentEvent(FlagEvent action) {
        scrollView.prepareEdit();
        if (action.value == StepDirection.INCREMENT) {
            scrollView.increaseIndent(action._b_flag);
        }
        else
            scrollView.decreaseIndent(action._b_flag);

        scrollView.prepareEdit();
    }

    /**
     * Comparing with equals is the same as == for these enum values; an action outside the three
     * does nothing.
     */
    private void handleClipboardEvent(ClipboardEvent action) {
        if (action.value.equals(ClipboardAction.COPY)) {
            scrollView.copy();
        }
        else if (action.value.equals(ClipboardAction.CUT)) {
            scrollView.cut();
        }
        else if (action.value.equals(ClipboardAction.PASTE)) {
            scrollView.paste();
        }
    }

    /**
     * REQUEST reports the selected shapes' border or fill colour and then the primary text view's
     * text and highlight colours. CHANGE applies one colour to the target and notifies listeners
     * of the new value. The _SHAPE targets pass Boolean false instead of null and save and restore
     * each text view's selection around the change. Example: target HIGHLIGHT_SHAPE with two shape
     * texts in edit sets both highlights and restores both selections.
     */
    private void handleColorEvent(ColourChangeEvent action) {
        if (action.value.equals(EventType.REQUEST)) {
            postShapeColors(action.target);
            updateColorState(action.target, primaryScrollView());
        }
        else if (action.value.equals(EventType.CHANGE)) {
            this.scrollView.prepareEdit();
            // What one pick changes (a colour and its transparency) is one step to undo, up to
            // the prepareEdit at the end.
            this.scrollView.document.document.lineStyle.beginBatch();
            ArrayList<CoreTextScrollView> textViews;
            int idx;
            CoreTextScrollView textView;
            boolean selectionActive;
            ArrayList<BaseOfficeDocumentFrameView> shapes;
            BaseOfficeDocumentFrameView frame;
            if (action.target == ColourTarget.TEXT) {
                textViews = getTextViews();
                for (idx = 0; idx < textViews.size(); ++idx) {
                    textView = textViews.get(idx);
                    textView.setTextColor(action.colour, null);
                    refreshShape(textView);
                }
                ColourChangeEvent.notifyColourChanged(ColourTarget.TEXT, action.colour);
            }
            else if (action.target == ColourTarget.TEXT_SHAPE) {
                // Update the text color for selected shape objects
                textViews = getTextViews();
                for (idx = 0; idx < textViews.size(); ++idx) {
                    textView = textViews.get(idx);
                    selectionActive = textView.isSelectionActive();
                    textView.setTextColor(action.colour, Boolean.valueOf(false));
                    refreshShape(textView);
                    // restore selection
                    textView.restoreSelection(selectionActive);
                }
                ColourChangeEvent.notifyColourChanged(ColourTarget.TEXT_SHAPE, action.colour);
            }
            else if (action.target == ColourTarget.HIGHLIGHT) {
                // Change highlight color for selected text
                textViews = getTextViews();
                for (idx = 0; idx < textViews.size(); ++idx) {
                    textView = textViews.get(idx);
                    textView.setHighlightColor(action.colour, null);
                    refreshShape(textView);
                }
                ColourChangeEvent.notifyColourChanged(ColourTarget.HIGHLIGHT, action.colour);
            }
            else if (action.target == ColourTarget.HIGHLIGHT_SHAPE) {
                // Update the highlight color for selected shape objects
                textViews = getTextViews();
                for (idx = 0; idx < textViews.size(); ++idx) {
                    textView = textViews.get(idx);
                    selectionActive = textView.isSelectionActive();
                    textView.setHighlightColor(action.colour, Boolean.valueOf(false));
                    refreshShape(textView);
                    // restore selection
                    textView.restoreSelection(selectionActive);
                }
                ColourChangeEvent.notifyColourChanged(ColourTarget.HIGHLIGHT_SHAPE, action.colour);
            }
            else if (action.target == ColourTarget.FILL) {
                ShapeFrameView shape;
                boolean changed = false;
                shapes = scrollView.getFocusedPage().getSelectedViews();
                for (idx = 0; idx < shapes.size(); ++idx) {
                    frame = shapes.get(idx);
                    if (frame instanceof ShapeFrameView) {
                        shape = (ShapeFrameView) frame;
                        shape.setFillColor(action.colour);
                        changed = true;
                    }
                    if (frame instanceof ImageFrameView) {
                        ((ImageFrameView) frame).setFillColor(action.colour);
                        frame.invalidate();
                        changed = true;
                    }
                }
                if (changed)
                    ColourChangeEvent.notifyColourChanged(ColourTarget.FILL, action.colour);
            }
            else if (action.target == ColourTarget.BORDER) {
                ShapeFrameView shape;
                boolean changed = false;
                shapes = scrollView.getFocusedPage().getSelectedViews();
                for (idx = 0; idx < shapes.size(); ++idx) {
                    frame = shapes.get(idx);
                    if (frame instanceof ShapeFrameView) {
                        shape = (ShapeFrameView) frame;
                        shape.setStrokeColor(action.colour);
                        changed = true;
                    }
                }
                if (changed)
                    ColourChangeEvent.notifyColourChanged(ColourTarget.BORDER, action.colour);
            }
            // The frames are redrawn, and the closing prepareEdit ends the batch opened above.
            this.scrollView.invalidateFrames();
            this.scrollView.prepareEdit();
            updateUndoRedoState();
        }
    }

    /**
     * REQUEST forces a full post of the selected shape's state, and CREATED only records the
     * addition. CREATE ends text editing before the picker opens, so the new shape is not inserted
     * into text being typed. CHANGE applies each non-null field to the selected frames, wrapped in
     * one history batch that the prepareEdit at the end closes.
     */
    private void handleShapeEvent(ShapeStyleEvent action) {
        int idx;
        if (action.value == EventType.REQUEST) {
            updateShapeState(true);
            return;
        }
        if (action.value == EventType.CREATED) {
            O2Log.analyticsEvent("Action", "Shape added to document", null, null);
            return;
        }
        if (action.value == EventType.CREATE) {
            this.scrollView.endEditing();
            Context context = getContext();
            final FragmentManager fragmentManager = ((Activity) context).getFragmentManager();

            final ShapePickerDialog picker = new ShapePickerDialog(scrollView.getFocusedPage());
            picker.show(fragmentManager, "ShapePicker");

            return;
        }
        if (action.value == EventType.CHANGE) {
            scrollView.prepareEdit();
            // A line width of 0 also hides the line: one step to undo, up to the prepareEdit below.
            scrollView.document.document.lineStyle.beginBatch();
            List<BaseOfficeDocumentFrameView> shapes = scrollView.getFocusedPage().getSelectedViews();
            BaseOfficeDocumentFrameView shape;
            if (action.borderWidth != null) {
                for (idx = 0; idx < shapes.size(); ++idx) {
                    shape = shapes.get(idx);
                    if (shape instanceof ShapeFrameView) {
                        ((ShapeFrameView) shape).setBorderWidth(action.borderWidth.floatValue());
                    }
                }
            }

            // applyFillOpacity walks every selected shape itself, so this loop applies the same
            // opacity once for each selected shape frame.
            if (action.opacity != null) {
                for (idx = 0; idx < shapes.size(); ++idx) {
                    shape = shapes.get(idx);
                    if (shape instanceof ShapeFrameView) {
                        applyFillOpacity(action.opacity.floatValue());
                    }
                }
            }

            if (action.borderStyle != null) {
                for (idx = 0; idx < shapes.size(); ++idx) {
                    shape = shapes.get(idx);
                    if (shape instanceof ShapeFrameView) {
                        ((ShapeFrameView) shape).setStrokeStyle(action.borderStyle);
                    }
                }
            }

            if (action.anchor != null) {
                for (idx = 0; idx < shapes.size(); ++idx) {
                    shape = shapes.get(idx);
                    if (shape instanceof ShapeFrameView) {
                        ((ShapeFrameView) shape).setAlign(action.anchor);
                    }
                }
            }

            // Only the first selected frame is reordered. The frame view moves among its siblings,
            // and orderShape then gives its floating object the matching document order.
            if (action.zOrder != null && (shape = shapes.get(0)) != null) {
                if (action.zOrder == ZOrder._z_order_move_backward) {
                    shape.sendBackward(false);
                }
                else if (action.zOrder == ZOrder._z_order_move_forward)
                    shape.bringForward(false);
                else if (action.zOrder == ZOrder._z_order_move_to_back)
                    shape.sendBackward(true);
                else if (action.zOrder == ZOrder._z_order_move_to_front)
                    shape.bringForward(true);
                orderShape(shape, action.zOrder);
            }

            // A wrap code equal to the inline code turns each selected floating frame into an
            // inline record; any other code sets that wrap on the frames. With no frame selected
            // but an inline record selected, the record is floated with the wrap type. Example:
            // choosing square wrap while an inline picture is selected makes it a floating frame.
            if (action.wrapType != null) {
                if (shapes.size() > 0) {
                    for (idx = 0; idx < shapes.size(); ++idx) {
                        shape = shapes.get(idx);
                        if (action.wrapType.intValue() == WrapStyle.INLINE.code)
                            applyWrapType(false, shape, WrapType2.fromValue(action.wrapType.intValue()));
                        else
                            // set wrapped
                            setShapeWrap(WrapStyle.fromCode(action.wrapType.intValue()).toWrapType(), shape);
                    }
                }
                else if (GraphicsUtils.isNotNull(scrollView.regionSelection)) {
                    applyWrapType(true, null, WrapStyle.fromCode(action.wrapType.intValue()).toWrapType());
                }
            }
            scrollView.prepareEdit();
            updateShapeState(false);
            scrollView.invalidateFrames();
            updateUndoRedoState();
        }
    }

    /**
     * Only the NORMAL kind acts. Each selected shape takes the line style, and a border width of 0
     * becomes 1 because a zero-width line would hide the style just chosen. A CHANGED event is
     * posted for each shape changed; other kinds only bracket with prepareEdit and post undo
     * state.
     */
    private void handleFillEvent(StyleEvent action) {
        ShapeFrameView shape;
        if (action.value == EventType.CHANGE) {
            scrollView.prepareEdit();
            if (action.type == StyleKind.NORMAL) {
                List<BaseOfficeDocumentFrameView> shapes = scrollView.getFocusedPage().getSelectedViews();
                for (BaseOfficeDocumentFrameView frame : shapes) {
                    if (frame instanceof ShapeFrameView) {
                        shape = (ShapeFrameView) frame;
                        shape.setStrokeStyle(action.style);
                        float borderWidth = shape.layoutSnapshot();
                        if (borderWidth == 0f) {
                            shape.setBorderWidth(1.0f);
                        }

                        settings.post(new StyleEvent(EventType.CHANGED, action.type, action.style));
                    }
                }
                scrollView.invalidateFrames();
            }
            scrollView.prepareEdit();
            updateUndoRedoState();
        }
    }

    /**
     * SEARCH cancels any running task and starts one on the document's slide; its results come
     * back through onSearchResults. NEXT and PREVIOUS move from the index the search bar reports.
     * Actions outside the five are logged and otherwise ignored.
     */
    public final void handleSearchEvent(SearchEvent action) {
        switch (action.value) {
            case SEARCH:
                Slide doc = ((Slide) document.slide);
                // Cancel any pending search task
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                Context context = getContext();
                searchTask = new SearchTask(this, doc);
                searchTask.execute(new String[] {action.searchText});
                break;
            case NEXT:
                selectNextMatch(action.selectedIndex.intValue());
                break;
            case PREVIOUS:
                selectPreviousMatch(action.selectedIndex.intValue());
                break;
            case DISMISS:
                dismissPopup();
                break;
            case OPTIONS:
                showSearchOptions(action.searchText);
                break;
            default:
                Log.e("WordprocessorView", "Unsupported search action: " + action.value);
                break;
        }
    }

    /**
     * The info popover and the floating menu close.
     */
    private void closePopups() {
        Context context = getContext();
        if (context instanceof Activity) {
            // The popover is found by the tag handleInfoEvent shows it under; nothing is dismissed
            // when the context is not an Activity.
            InfoPopoverDialog dialog = (InfoPopoverDialog) ((Activity) context).getFragmentManager().findFragmentByTag("InfoPopover");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        scrollView.hideContextMenu();
    }

    /**
     * The search bar opened or closed: while it is open the selection is drawn as a search match;
     * closed, the last match is no longer underlined.
     */
    public final void setSearchActive(boolean active) {
        // Redrawing all pages is needed because the find range is drawn on whichever page holds
        // it.
        scrollView.isSearchMode = active;
        if (!active)
            scrollView.setFindRange(null);
        scrollView.refreshPages();
    }

    /**
     * The formatting state of each selected frame is shown again.
     */
    private void updateSelectionState(List<BaseOfficeDocumentFrameView> frames) {
        for (BaseOfficeDocumentFrameView frame : frames) {
            onFrameSelected(frame);
        }
    }

    /**
     * With a frame selected, the first dismissal only deselects it; with none selected, the text
     * view's menu state is reset.
     */
    private void dismissPopup() {
        CoreTextPageView view = scrollView.getFocusedPage();
        BaseOfficeDocumentFrameView frame = view != null ? view.getSelectedView() : null;
        if (frame == null) {
            scrollView.resetMenuState();
            return;
        }
        view.clearSelection();
    }

    /**
     * SHOW and REFRESH choose a popover class from the selection, checked in this order: image,
     * line, shape (text being typed or not), selected inline record, table, then text selection.
     * The first match wins. With nothing selected a toast appears instead. REFRESH dismisses the
     * popover already open before showing the new one under the same tag.
     */
    private void handleInfoEvent(ViewStateEvent action) {
        InfoPopoverDialog layout = null;
        ViewStateAction act = action.value;
        Context context = getContext();
        final FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
        if (act == ViewStateAction.SHOW || act == ViewStateAction.REFRESH) {
            // get the selected frame
            BaseOfficeDocumentFrameView frame = scrollView.getFocusedPage().getSelectedView();
            InfoPopoverDialog dialog;
            // Find which kind of shape has been selected
            if (frame != null) {
                if (frame instanceof ImageFrameView) {
                    layout = new InfoTabFactory();
                }
                else if (frame instanceof LineFrameView) {
                    layout = new ShapeInfoTabs();
                }
                else if (frame instanceof ShapeFrameView) {
                    ShapeFrameView shape = (ShapeFrameView) frame;
                    if (shape.isActive()) { // Shape text being typed in
                        layout = new TextShapeTabsDialog();
                    }
                    else {
                        layout = new InfoPopoverTabs();
                    }
                }
            }
            else if (GraphicsUtils.isNotNull(scrollView.regionSelection)) {
                // get the currently selected object record
                ChartRecord rec = scrollView.getPageRegion().page;
                ShapeNode3 node = rec.controller.target;
                if (!(node instanceof ShapeBase2) && !(node instanceof CompositeNode)) {
                    layout = new ShapeLayoutInfoTab();
                }
            }
            else if (scrollView.isInTable()) {
                layout = new InfoTabsAdapter();
            }
            else if (scrollView.hasSelection()) {
                layout = new TextFullTabsDialog();
            }
            else { // nothing selected
                Toast toast = Toast.makeText(getContext().getApplicationContext(), R.string.o2__nothing_selected, Toast.LENGTH_SHORT);
                toast.show();
            }

            if (layout != null) {
                // dismiss the dialog if needed
                if (act == ViewStateAction.REFRESH) {
                    dialog = (InfoPopoverDialog) fragmentManager.findFragmentByTag("InfoPopover");
                    fragmentManager.beginTransaction().remove(dialog);
                    dialog.dismiss();
                }
                scrollView.focused = false;
                layout.show(fragmentManager, "InfoPopover");
            }
        }
        else if (act == ViewStateAction.DISMISS) {
            // The popover closes (a wrapping choice that ends it); the selection stays
            closePopups();
        }
    }

    /**
     * REQUEST forces a post of the selected lines' arrow ends. CHANGE sets the start and end arrow
     * types on every selected line frame, redrawing the page after each side, and then posts only
     * the ends that changed.
     */
    private void handleArrowEvent(StyleRangeEvent action) {
        ArrayList<BaseOfficeDocumentFrameView> shapes;
        int idx;
        BaseOfficeDocumentFrameView frame;
        LineFrameView shape;
        if (action.value == EventType.REQUEST) {
            updateArrowState(true);
        }
        else if (action.value == EventType.CHANGE) {
            new StringBuilder("consume ArrowHeadEvent Action Change").append(action);
            scrollView.prepareEdit();
            if (action.startStyle != null) {
                shapes = scrollView.getFocusedPage().getSelectedViews();
                for (idx = 0; idx < shapes.size(); ++idx) {
                    frame = shapes.get(idx);
                    if (frame instanceof LineFrameView) {
                        shape = (LineFrameView) frame;
                        shape.setStartArrowType(action.startStyle);
                    }
                }
                scrollView.getFocusedPage().invalidateChildren();
            }
            if (action.endStyle != null) {
                shapes = scrollView.getFocusedPage().getSelectedViews();
                for (idx = 0; idx < shapes.size(); ++idx) {
                    frame = shapes.get(idx);
                    if (frame instanceof LineFrameView) {
                        shape = (LineFrameView) frame;
                        shape.setEndArrowType(action.endStyle);
                    }
                }
                scrollView.getFocusedPage().invalidateChildren();
            }
            // keep properties panel in sync
            updateArrowState(false);
            scrollView.prepareEdit();
            updateUndoRedoState();
        }
    }

    /**
     * WRAP_TO_SCREEN toggles the current mode and ignores the event's enabled flag. The ruler and
     * paragraph-mark choices are saved to settings. Paragraph marks need a relayout because they
     * take room in lines. The word count is computed only when the view is being shown, since
     * showWordCount writes nothing while it is hidden.
     */
    private void handleViewOptionEvent(FeatureToggleEvent action) {
        switch (action.value) {
            case WRAP_TO_SCREEN:
                setFullScreenMode(!fullScreen);
                break;
            case RULER:
                showRuler = action.enabled;
                O2Settings.setShowRuler(getContext(), showRuler);
                if (ruler != null) {
                    ruler.setVisibility(showRuler && !fullScreen && scrollView.canEdit() ? VISIBLE : GONE);
                }
                break;
            case PARAGRAPH_MARKERS:
                setShowFrame(action.enabled);
                applyParagraphMarks(action.enabled);
                break;
            case WORD_COUNT:
                wordCountView.setVisibility(action.enabled ? VISIBLE : GONE);
                if (action.enabled) {
                    updateWordCount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the word holder is passed; the other outputs are null, so nothing else is counted.
     * Called on frame and selection changes, it costs a count even while the label is hidden.
     */
    private void updateWordCount() {
        IntHolder holder = new IntHolder();
        Slide document = (Slide) scrollView.document.document;
        Bits.countWords(document, holder, null, null, null, null);
        showWordCount(holder.value);
    }

    /**
     * The label is written only while visible, so hidden counts leave stale text that
     * handleViewOptionEvent replaces on showing.
     */
    private void showWordCount(int count) {
        if (wordCountView != null && wordCountView.getVisibility() == VISIBLE) {
            wordCountView.setText(getResources().getString(R.string.o2__word_count, count));
        }
    }

    /**
     * Displays a modal dialog containing document statistics.
     */
    public final void showStatistics() {

        // Calculate document statistics
        IntHolder words         = new IntHolder();
        IntHolder chars         = new IntHolder();
        IntHolder charsWS       = new IntHolder();
        IntHolder paragraphs    = new IntHolder();

        Slide document = (Slide) scrollView.document.document;
        // One counting pass fills all four holders; the fifth output is not requested.
        Bits.countWords(document, words, chars, charsWS, paragraphs, null);

        View statisticsView =
                LayoutInflater.from(getContext()).inflate(R.layout.o2__document_statistics, null);

        TextView wordCountText = (TextView) statisticsView.findViewById(R.id.wordCountText);
        wordCountText.setText(Integer.toString(words.value));

        TextView charNSText = (TextView) statisticsView.findViewById(R.id.charNSText);
        charNSText.setText(Integer.toString(chars.value));

        TextView charWSText = (TextView) statisticsView.findViewById(R.id.charWSText);
        // countWords gives charsWS as the characters and the spaces together.
        charWSText.setText(Integer.toString(charsWS.value));

        TextView paragraphText = (TextView) statisticsView.findViewById(R.id.paragraphText);
        paragraphText.setText(Integer.toString(paragraphs.value));

        // show custom statistics dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getText(R.string.o2__statistics_title));
        builder.setView(statisticsView);
        builder.setPositiveButton(android.R.string.ok, null);

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new WordprocessorDismissListener(this));
        dialog.show();
    }

    /**
     * Displays a floating window containing search options.
     */
    private void showSearchOptions(String searchText) {
        // The case choice defaults to case-sensitive and the search type to child index 1 when
        // nothing is stored. A stored type index with no matching child leaves the group
        // unchecked. The location group is hidden, and the OK listener gets the current search
        // text so it can search again.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View containerView =
                LayoutInflater.from(getContext()).inflate(R.layout.o2__search_options, null);
        // add the case sensitive radio button
        RadioGroup caseStateGroup = (RadioGroup) containerView.findViewById(R.id.o2__case_sensitivity);
        caseStateGroup.check(
                O2Settings.getSearchOptionsStringcase(getContext(), true) ?
                        R.id.o2__case_sensitive : R.id.o2__case_insensitive);
        caseStateGroup.setOnCheckedChangeListener(new SearchCaseListener(this));
        // get the default search type to set
        RadioGroup typeGroup = (RadioGroup) containerView.findViewById(R.id.o2__search_type);
        RadioButton btn = (RadioButton) typeGroup.getChildAt(O2Settings.getSearchOptionsType(getContext(), 1));
        if (btn != null)
            typeGroup.check(btn.getId());
        typeGroup.setOnCheckedChangeListener(new SearchTypeListener2(this));
        RadioGroup sectionGroup = (RadioGroup) containerView.findViewById(R.id.o2__search_location);
        sectionGroup.setVisibility(View.GONE);
        // handle dialog button events
        builder.setPositiveButton(getResources().getString(R.string.o2__okButton), new SearchTextClickListener(this, searchText));
        // show the dialog
        builder.setTitle(getContext().getText(R.string.o2__search_options));
        builder.setView(containerView);

        AlertDialog alertDialog = builder.create();
        // The dialog is pinned at the top left, 100 px from the left and, when the theme defines
        // an action bar size, just below it. Example: an action bar of 56 dp at density 2 gives y
        // = 112 px.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        final TypedValue actionBarSize = new TypedValue();
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true)) {
            final int topOffset = TypedValue.complexToDimensionPixelSize(actionBarSize.data, displayMetrics);
            params.y = topOffset;
        }
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 100;
        alertDialog.getWindow().setAttributes(params);
        // show dialog
        alertDialog.show();
    }

    /**
     * The results are kept even if an older task reports. The first match at or after the
     * selection start is preferred, then the fallback; with no usable results match stays 0. For
     * an empty list 0 is not below the size, so highlightMatch takes its clearing branch.
     */
    public final void onSearchResults(ProgRangeList results, SearchTask task) {
        searchResults = results;
        if (task == searchTask) {
            searchTask = null;
        }
        int match = 0;
        if (searchResults != null && searchResults.results != null && searchResults.results.size() > 0 &&
                scrollView.document != null) {
            // Try to find the first match based on the current selection
            match = findFirstMatchFrom(results, scrollView.document.selection);
            if (match < 0) {

                // Fall back to the nearest match
                match = findNearestMatch(results);
            }
        }

        // Highlight the selected match, or clear the search selection if there is none
        highlightMatch(match);
    }

    /**
     * Returns the index of the first result, in list order, for which
     * selection.start.distanceTo(result start) is zero or positive, or -1 if there is none. The loop
     * stops at the first such result, so min never compares two candidates. For compare values
     * [-3, 2, 0] the answer is 1.
     */
    private static int findFirstMatchFrom(ProgRangeList list, TextRange selection) {
        ProgRange result;
        int min = Integer.MAX_VALUE;
        int match = -1;
        for (int i = 0; i < list.results.size(); ++i) {
            result = (ProgRange) list.results.get(i);
            int distance = selection.start.distanceTo(result.range.start);
            min = distance >= 0 && distance < min ? distance : min;
            if (min != distance) continue;
            match = i;
            break;
        }
        return match;
    }

    /**
     * On the first pass minResult is null, so it takes result 0 and the loop stops: a non-empty
     * list gives 0 and an empty one -1.
     */
    private static int findNearestMatch(ProgRangeList list) {
        ProgRange minResult = null;
        int match = -1;
        for (int i = 0; i < list.results.size(); ++i) {
            ProgRange result = (ProgRange) list.results.get(i);
            minResult = minResult != null && minResult.range.start.distanceTo(result.range.start) >= 0 ? minResult : result;
            if (minResult != result) continue;
            match = i;
            break;
        }
        return match;
    }

    /**
     * When the current result starts exactly at the selection start and is not the last one, the
     * next index is taken. Otherwise the first result at or after the selection is chosen, or the
     * fallback. Example: on result 2 of 3 the first branch is skipped because index 3 does not
     * exist.
     */
    private void selectNextMatch(int currentIdx) {
        int match;
        ProgRange result = (ProgRange) searchResults.results.get(currentIdx);

        // Select the next result in the list if the currently selected one is active
        if (currentIdx + 1 < searchResults.results.size()
                && scrollView.document.selection.start.distanceTo(result.range.start) == 0) {
            match = currentIdx + 1;
        } else {

            // Find the next match from the current selection
            match = findFirstMatchFrom(searchResults, scrollView.document.selection);
            if (match < 0) {

                // Fall back to selecting the nearest result
                match = findNearestMatch(searchResults);
            }
        }
        highlightMatch(match);
    }

    /**
     * Mirrors selectNextMatch: step back while the current result is the selection, otherwise take
     * the last result at or before the selection, falling back to the last result.
     */
    private void selectPreviousMatch(int currentIdx) {
        int match;
        ProgRange result = (ProgRange) searchResults.results.get(currentIdx);

        // Select the previous result in the list if the currently selected one is active
        if (currentIdx - 1 >= 0 && scrollView.document.selection.start.distanceTo(result.range.start) == 0) {
            match = currentIdx - 1;
        } else {

            // Find the previous match from the current selection
            match = findLastMatchFrom(searchResults, scrollView.document.selection);
            if (match < 0) {

                // Fall back to selecting the nearest result
                match = findLastMatch(searchResults);
            }
        }

        highlightMatch(match);
    }

    /**
     * Scans from the end and stops at the highest index whose compare value is zero or negative;
     * the max comparison never sees a second candidate. Example: compare values [-3, 2, 5] give
     * index 0, and [-3, 2, 0] give 2.
     */
    private static int findLastMatchFrom(ProgRangeList list, TextRange selection) {
        ProgRange result;
        int max = Integer.MIN_VALUE;
        int match = -1;
        for (int i = list.results.size() - 1; i >= 0; --i) {
            result = (ProgRange) list.results.get(i);
            int distance = selection.start.distanceTo(result.range.start);
            max = distance <= 0 && distance > max ? distance : max;
            if (distance != max) continue;
            match = i;
            break;
        }
        return match;
    }

    /**
     * On the first pass from the end minResult is null, so it takes the last result and stops: a
     * non-empty list gives size - 1 and an empty one -1.
     */
    private static int findLastMatch(ProgRangeList list) {
        ProgRange minResult = null;
        int match = -1;
        for (int i = list.results.size() - 1; i >= 0; --i) {
            ProgRange result = (ProgRange) list.results.get(i);
            minResult = minResult != null && minResult.range.start.distanceTo(result.range.start) <= 0 ? minResult : result;
            if (minResult != result) continue;
            match = i;
            break;
        }
        return match;
    }

    /**
     * An in-range match clears the typing style, then selects the match. A match starting in a
     * table is entered through its cell (getMarkerAt returns the table there, as in updateTable).
     * It is marked as the find range and centred with a margin of 20. The match index and result
     * count are posted so the search bar can show the position. Otherwise -1 of 0 is posted and
     * the caret returns to the selection start.
     */
    private void highlightMatch(int match) {
        if (searchResults != null && match < searchResults.results.size()) {
            ProgRange result = (ProgRange) searchResults.results.get(match);
            if (result != null) {
                Cursor start = result.range.start;
                // The typing style picked at the caret stays behind when the match is shown.
                scrollView.document.applyStyle(null);
                if (start.getMarkerAt(Integer.MAX_VALUE) != null) {
                    scrollView.moveToTableCell(start, scrollView.getFocusedPage().page);
                } else {
                    scrollView.document.collapseSelection(result.range);
                }
                scrollView.setFindRange(result.range);

                // Center the cursor
                scrollView.scrollToRange(result.range, true, true);
                scrollView.centerOnRange(false, true, true, true, 20.0f);
            }
            settings.post(SearchEvent.ofSelection(match, searchResults.results.size()));
        } else {
            settings.post(SearchEvent.ofSelection(-1, 0));

            // Remove the search selection
            scrollView.document.collapseToStart();
            scrollView.setFindRange(null);
            scrollView.scrollToRange(scrollView.document.selection, true, true);
            scrollView.scrollToCaret(true, true, 20.0f);
        }
    }

    /**
     * Never empty, because getTextViews falls back to the main text view.
     */
    private CoreTextScrollView primaryScrollView() {
        return getTextViews().get(0);
    }

    @Override
    protected final ArrayList<CoreTextScrollView> getTextViews() {
        ArrayList<CoreTextScrollView> textViews = new ArrayList<CoreTextScrollView>();

        CoreTextPageView view = scrollView.getFocusedPage();
        if (view != null) {

            // Collect the text views of selected shapes that are being edited
            for (BaseOfficeDocumentFrameView frame : (ArrayList<BaseOfficeDocumentFrameView>) view.getSelectedViews()) {
                if (frame instanceof ShapeFrameView) {
                    ShapeFrameView shapeFrame = (ShapeFrameView) frame;
                    if (shapeFrame.isEditMode() || shapeFrame.isActive()) {
                        textViews.add(shapeFrame.textView);
                    }
                }
            }
        }

        // Fall back to the main body text view
        if (textViews.size() == 0)
            textViews.add(scrollView);
        return textViews;
    }

    @Override
    public final void setNeedsLayout(boolean flag) {
        needsLayout = flag;
    }

    /**
     * Lookups happen only while the fields are null, so repeated calls are cheap until a document
     * exists. With a document, context and text view present, each call repeats the full setup:
     * callbacks wired to this view, fit-to-width scale, zoom limits, revision mode, author, page 0
     * and history refresh. Example: a 1080 px wide screen and a page 612 wide give scale 1.765, so
     * zoom ranges from 1.32 to 5.29.
     */
    private void bindViews() {

        // Resolve main views
        if (wordCountView == null) {
            wordCountView = (TextView) findViewById(R.id.o2__document_word_count);
            if (wordCountView != null) {
                wordCountView.setOnClickListener(new ToolbarClickListener(this));
            }
        }
        if (scrollView == null) {
            scrollView = (CoreTextScrollView) findViewById(R.id.o2__document_textview);
        }

        if (document != null && getContext() != null && scrollView != null) {

            // Rebind listeners and callbacks
            scrollView.setHost(this);
            scrollView.layoutListener = this;
            scrollView.stateListener = this;
            scrollView.scrollListener = this;
            scrollView.frameCallback = this;
            scrollView.visibleRect = screenRect();

            Slide doc = (Slide) document.slide;
            if (doc != null) {
                scrollView.setDocument(doc);
                scrollView.setShowParagraphMarks(showParagraphMarks);
                needsLayout = false;
                PageLayoutEngine state = scrollView.document;
                // Page 0 is requested with the create flag set, while updateScale asks without it
                // and guards a missing page.
                TextColumn bodySection = state.getPage(0, true);
                float width = bodySection.getWidth();
                float ratio = scrollView.visibleRect.width() / width;
                scale = ratio;

                // Reset the zoom limits
                applyDefaultZoomLimits(scrollView);

                if (hasDocument() && !scrollView.document.isWrapToScreen()) {
                    showRevisionMode(true);
                }

                if (doc.hasTrackedChanges()) {
                    O2Log.analyticsScreenName("Loaded document with tracked changes");
                }
                // documentReady and document tracking both become true when the document tracks
                // changes, holds tracked changes or holds shapes.
                setAuthorFlag(doc.isTrackChanges() || doc.hasTrackedChanges() || doc.hasShapes());

                // Pass the author name
                String authorName = getAuthor();
                doc.setIndexFor(new TextBuffer3(authorName));

                // Update rendering scale based on current metrics
                updateScale();

                scrollView.setPageOffset(0);
                scrollView.setCurrentPage(0);

                // The page offset starts at 0 and becomes 1 when the body's start position passes
                // RefCountedObject.isOnFirstPage.
                Cursor start = bodySection.getStartPosition(state);
                if (RefCountedObject.isOnFirstPage(scrollView.document, start)) {
                    scrollView.setPageOffset(1);
                }

                // Hide any popout dialogs
                postSelectionEvent(SelectionKind.HIDE);

                ShapeBucketList history = doc.lineStyle;
                history.refresh();

                // The layout engine is unlocked only after the page, history and author setup
                // above.
                scrollView.document.locked = false;

                if (scrollView.document.isWrapToScreen()) {
                    scrollView.fitContentToScreen();
                    scrollView.scrollToX(0);
                    scrollView.scrollToY(0);
                }

                if (ruler != null)
                    ruler.setVisibility(showRuler && !fullScreen && scrollView.canEdit() ? VISIBLE : GONE);

                // For a selected document the caret is restored and scrolled into view; tablet
                // layouts also attach the keyboard helper and refresh their pages first.
                if (document.selected) {
                    boolean tabletLayout = isTabletLayout;

                    if (tabletLayout) {
                        scrollView.attachKeyboardHelper();
                        scrollView.updatePages();
                    }

                    // Update the composition cursor
                    scrollView.updateCompositionCursor();
                    scrollView.scrollToRange(scrollView.document.selection, true, false);
                    refreshDocumentState();
                }
                updateUndoRedoState();
            }
        }
    }

    /**
     * Rebinding applies the visibility rule to the new ruler; this view becomes its listener, so
     * ruler drags arrive at the onRuler callbacks.
     */
    @Override
    public final void setRuler(DocumentRuler ruler) {
        this.ruler = ruler;
        this.ruler.listener = this;
        bindViews();
    }

    /**
     * The current page is the one under the viewport's vertical centre. Example: scrollY 3000 and
     * a height of 1600 test y = 3800. A result of -1 keeps the previous page. The ruler scrolls
     * along on both axes.
     */
    @Override
    public final void onScrolled() {
        int line = scrollView.getScrollY();
        int lineCount = scrollView.getHeight() / 2;
        double y = line + lineCount;

        // Track the page at the centre of the viewport
        int character = scrollView.getPageAt(y);
        if (character != -1) {
            scrollView.setCurrentPage(character);
        }
        if (ruler != null) {
            ruler.setScrollOffset(scrollView.getScrollX(), scrollView.getScrollY());
        }
    }

    @Override
    public final InputMethodManager getInputMethodManager() {
        Context context = getContext();
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Runs only for an editable focused page and not while needsLayout is set. It re-posts each
     * selected frame's selection kind, the ruler, the body's formatting and the undo availability.
     */
    @Override
    public final void refreshDocumentState() {

        CoreTextPageView view = scrollView.getFocusedPage();
        if (view != null) {
            if (scrollView.canEdit()) {
                List<BaseOfficeDocumentFrameView> frames = view.getSelectedViews();

                if (!needsLayout) {

                    // Apply settings to selected shapes
                    for (BaseOfficeDocumentFrameView frame : frames) {
                        onFrameSelected(frame);
                    }

                    // Update styles for the text view
                    updateRuler();
                    refreshFormattingState(false);
                    updateUndoRedoState();
                }
            }
        }
    }

    private void updateRuler() {
        if (ruler != null) {
            ParagraphProperties4 paragraphProps = scrollView.getParagraphProperties();
            // The second ruler argument is the paragraph's right-to-left flag.
            boolean inTextView = scrollView.isRightToLeft();
            CGRect caretPos = scrollView.getParagraphBounds();

            // The ruler moves its markers on a copy: the paragraph changes only through applyStyle,
            // whose history step keeps the properties from before the drag for Undo.
            ruler.setDocument((ParagraphProperties4) paragraphProps.getParentWrapper(), inTextView);
            ruler.setCaretBounds(caretPos);
        }
    }

    /**
     * Posts font, colour and paragraph state for the main body view only, never for shape texts,
     * and without forcing. The colour target is null, so only changed colours go out.
     */
    private void refreshFormattingState(boolean force) {
        updateFontState(false, scrollView);
        updateColorState(null, scrollView);
        updateParagraphState(false, scrollView);
    }

    /**
     * A missing font name posts as an empty string, and the size is truncated to an int (11.5
     * posts as 11). Only a TriState of _true counts as set, so a mixed selection reports false.
     * Example: if only italic changed since the last post, the event carries italic alone and
     * nulls elsewhere.
     */
    private void updateFontState(boolean force, CoreTextScrollView activeTextView) {
        if (activeTextView != null && activeTextView.document != null) {

            // Fetch font attributes
            CharacterStyle styles = activeTextView.getCharacterStyle();
            TextBuffer3 fontName = styles.getFontValue();
            String fontNameString = fontName == null ? "" : fontName.toString();
            int fontSize = (int) styles.getFontScale();

            // Read active attributes from selection
            boolean bold = activeTextView.getBoldState() == TriState._true;
            boolean italic = activeTextView.getItalicState() == TriState._true;
            boolean underline = activeTextView.getUnderlineState() == TriState._true;

            // Only propagate update if font changed
            if (force || !fontNameString.equals(lastFontName) || lastFontSize != fontSize ||
                    lastBold != bold || lastItalic != italic || lastUnderline != underline) {

                settings.post(new FontEvent(EventType.CHANGED,
                        !force && fontNameString.equals(lastFontName) ? null : fontNameString,
                        !force && lastFontSize == fontSize ? null : Integer.valueOf(fontSize),
                        !force && lastBold == bold ? null : Boolean.valueOf(bold),
                        !force && lastItalic == italic ? null : Boolean.valueOf(italic),
                        !force && lastUnderline == underline ? null : Boolean.valueOf(underline),
                        null));

                // Remember the posted state
                lastFontName = fontNameString;
                lastFontSize = fontSize;
                lastBold = bold;
                lastItalic = italic;
                lastUnderline = underline;
            }
        }
    }

    /**
     * A specific target forces a post of that colour; the text colour and highlight colour are
     * separate. Example: a HIGHLIGHT request posts the highlight but not the text colour unless
     * the type is null and it changed. With a null type each colour is posted only when it differs
     * from the last one.
     */
    private void updateColorState(ColourTarget type, CoreTextScrollView activeTextView) {
        if (activeTextView != null && activeTextView.document != null) {

            // The selection's style, or at the caret the style that typing there takes.
            CharacterStyle style = activeTextView.getCharacterStyle();

            // Post the highlight color
            int color = style.getFontStyleInt();
            if (type == ColourTarget.HIGHLIGHT_SHAPE || type == ColourTarget.HIGHLIGHT || type == null && color != lastHighlightColor) {
                // A shape text view that is not being typed in reports through the _SHAPE targets.
                // The CHANGE handler applies those with a selection save and restore around the
                // change.
                ColourTarget target = activeTextView instanceof ShapeTextView && !((ShapeTextView) activeTextView).isEditingEnabled()
                        ? ColourTarget.HIGHLIGHT_SHAPE : ColourTarget.HIGHLIGHT;
                ColourChangeEvent.notifyColourChanged(target, color);
                lastHighlightColor = color;
            }

            // Post the text color
            color = style.getTextColour();
            if (type == ColourTarget.TEXT_SHAPE || type == ColourTarget.TEXT || type == null && color != lastTextColor) {
                ColourTarget target = activeTextView instanceof ShapeTextView && !((ShapeTextView) activeTextView).isEditingEnabled()
                        ? ColourTarget.TEXT_SHAPE : ColourTarget.TEXT;
                ColourChangeEvent.notifyColourChanged(target, color);
                lastTextColor = color;
            }
        }
    }

    /**
     * Missing properties post the defaults: left, no list, 1.15 as a multiple, 0 before, 10 after
     * and table index 1. The indent field holds the space before. A multiplier rule reports
     * effectiveSpacing, otherwise the raw lineSpacing. Floats are compared exactly, so any tiny
     * difference reposts. Example: only space after moving from 10 to 12 posts an event whose
     * single non-null field is 12.
     */
    private void updateParagraphState(boolean force, CoreTextScrollView activeTextView) {
        if (activeTextView != null && activeTextView.document != null) {

            // Fetch paragraph properties
            ParagraphProperties4 properties = activeTextView.getParagraphProperties();

            TextAlignment2 alignment = TextAlignment2._ta_left;
            boolean bulleted = false;
            boolean numbered = false;
            float rowSpacing = 1.15f;
            boolean multiple = true;
            float indent = 0;
            float spaceAfter = 10;
            int tableIndex = 1;

            // Read paragraph properties
            if (properties != null) {
                alignment = properties.alignment;

                // Determine the list properties
                ListStyle format = properties.getListStyle();
                bulleted = format == ListStyle._pls_bulleted;
                numbered = format == ListStyle._pls_numbered;

                // Update the line spacing
                LineSpacingProperty spacing = properties.getLineSpacing();

                if (spacing != null) {
                    multiple = spacing.spacingRule == LineSpacingKind._line_spacing_multiplier;
                    rowSpacing = (float) (multiple ? spacing.effectiveSpacing() : spacing.lineSpacing);
                }

                // Update the space above
                indent = CoreTextScrollView.getSpaceBefore(properties, 0.0f);

                // Update the space interval
                spaceAfter = CoreTextScrollView.getSpaceAfter(properties, 0.0f);

                tableIndex = activeTextView.getTableIndex();
            }

            // Determine if the spacing has changed
            boolean rowSpacingChanged =
                    lastLineSpacing != rowSpacing || lastSpacingMultiplier != multiple;

            boolean editing = activeTextView.isRightToLeft();

            // Post an update if the paragraph has changed
            if (force || lastAlignment != alignment || lastBulleted != bulleted ||
                    lastNumbered != numbered || rowSpacingChanged || lastIndent != indent ||
                    lastSpaceAfter != spaceAfter || lastTableIndex != tableIndex ||
                    lastTextEditable != editing) {

                // Argument order: alignment, bulleted, numbered, two unused nulls, spacing,
                // multiple flag, space before, space after, table index, right-to-left flag, null.
                ParagraphFormatEvent event = new ParagraphFormatEvent(EventType.CHANGED,
                        !force && lastAlignment == alignment ? null : alignment,
                        !force && lastBulleted == bulleted ? null : Boolean.valueOf(bulleted),
                        !force && lastNumbered == numbered ? null : Boolean.valueOf(numbered),
                        null,
                        null,
                        !force && !rowSpacingChanged ? null : Float.valueOf(rowSpacing),
                        !force && !rowSpacingChanged ? null : Boolean.valueOf(multiple),
                        !force && lastIndent == indent ? null : Float.valueOf(indent),
                        !force && lastSpaceAfter == spaceAfter ? null : Float.valueOf(spaceAfter),
                        !force && lastTableIndex == tableIndex ? null : Integer.valueOf(tableIndex),
                        !force && lastTextEditable == editing ? null : Boolean.valueOf(editing),
                        null);

                // Marked not to be applied back to text, and tagged with the text view it
                // describes.
                event.applyToText = false;

                // Post paragraph update to the UI
                settings.post(event.markTextView(activeTextView));

                // Remember the posted state
                lastAlignment = alignment;
                lastBulleted = bulleted;
                lastNumbered = numbered;
                lastLineSpacing = rowSpacing;
                lastSpacingMultiplier = multiple;
                lastIndent = indent;
                lastSpaceAfter = spaceAfter;
                lastTableIndex = tableIndex;
                lastTextEditable = editing;
            }
        }
    }

    /**
     * Only images and shapes post a selection kind; any other frame type posts nothing.
     */
    @Override
    public final void onFrameSelected(BaseOfficeDocumentFrameView frame) {

        // Show image menu items
        if (frame instanceof ImageFrameView) {
            postSelectionEvent(SelectionKind.IMAGE);
        }

        // Show shape menu items
        else if (frame instanceof ShapeFrameView) {
            postSelectionEvent(SelectionKind.SHAPE);
        }
    }

    /**
     * Covers the whole default display from the origin, not the bounds of this view.
     */
    private CGRect screenRect() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Fetch the current screen dimensions
        double height = metrics.heightPixels;
        double width = metrics.widthPixels;

        return new CGRect(0.0f, 0.0f, (float) width, (float) height);
    }

    /**
     * Fits the first page's width to the screen, using 1 when no page or a zero width is found. In
     * wrap-to-screen mode the wrap width becomes the screen width in document units. Example: 1080
     * px at zoom 1.765 wraps at about 612.
     */
    private void updateScale() {
        float scale;

        // Fetch the active screen rectangle
        RectF rect = screenRect();

        // Fit the page width to the screen
        TextColumn section = scrollView.document.getPage(0, false);
        float width = section != null ? section.getWidth() : 0.0f;
        if (width != 0) {
            scale = rect.width() / width;
        } else {
            scale = 1.0f;
        }
        scrollView.setZoom(scale);

        // Set the wrap width when wrapping to the screen
        if (scrollView.document.isWrapToScreen()) {
            scrollView.document.wrapWidth = rect.width() / scrollView.getZoom();
        }

        if (ruler != null) {
            ruler.setZoom(scale);
        }
    }

    /**
     * Every selection change also fully refreshes the ruler: paragraph, text area, origin, zoom,
     * then a redraw.
     */
    private void postSelectionEvent(SelectionKind selectionKind) {
        settings.post(new SelectionEvent(selectionKind));
        if (ruler != null) {
            updateRuler();
            updateRulerFrame();
            updateRulerOrigin();
            ruler.setZoom(scrollView.getZoom());
            ruler.refresh();
        }
    }

    /**
     * The ruler origin is the page view's own (0, 0) mapped through offsetByView.
     */
    private void updateRulerOrigin() {
        CoreTextPageView pageView;
        if (ruler != null && scrollView.document != null && (pageView = scrollView.getFocusedPage()) != null) {
            PointF origin = GraphicsUtils.offsetByView(new PointF(0f, 0f), pageView);
            ruler.setOrigin(origin.x, origin.y);
        }
    }

    /**
     * The ruler's text area is the column rectangle of the focused page.
     */
    private void updateRulerFrame() {
        CoreTextPageView pageView;
        if (ruler != null && scrollView.document != null && GraphicsUtils.isNotNull((Object) (pageView = scrollView.getFocusedPage()))) {
            ruler.setTextArea(RefCountedObject.getColumnRect(pageView.page));
        }
    }

    /**
     * True when the active document holds tracked changes or shapes; it gates revision mode.
     */
    private boolean hasDocument() {
        Slide doc = (Slide) scrollView.document.getActiveDocument();
        return doc.hasTrackedChanges() || doc.hasShapes();
    }

    /**
     * Entering needs documentReady and a document passing hasDocument; the content size is
     * restored only on the first entry. Leaving happens only while revisions are shown, and
     * restores the default zoom limits only if the entry had run. The caret is refreshed only on
     * an entry request.
     */
    private void showRevisionMode(boolean withDocument) {
        if (withDocument && documentReady) {

            if (hasDocument()) {
                scrollView.setShowRevisions(withDocument);

                applyRevisionZoomLimits(scrollView);

                scrollView.enterRevisionMode();
                if (!scrollInitialized) {
                    scrollView.restoreContentSize();
                    scrollInitialized = true;
                }
                scrollView.relayout(true);
            }
        } else if (!withDocument && scrollView.revisionsShown) {
            scrollView.setShowRevisions(withDocument);

            if (scrollInitialized) {
                applyDefaultZoomLimits(scrollView);

                scrollView.exitRevisionMode();
            }
            scrollInitialized = false;
            scrollView.relayout(true);
        }
        if (withDocument && documentReady) {
            scrollView.refreshCaret();
        }
    }

    /**
     * bindViews sets layoutListener to this view, so these calls reach readAuthorName and
     * writeAuthorName below.
     */
    public final String getAuthor() {
        return scrollView.layoutListener.readAuthorName();
    }

    public final void setAuthorName(final String name) {
        scrollView.layoutListener.writeAuthorName(name);
    }

    /**
     * One flag drives both documentReady and document tracking, so turning tracking off also
     * leaves refreshState and showRevisionMode inert.
     */
    public final void setAuthorFlag(boolean flag) {
        documentReady = flag;
        scrollView.document.tracking = flag;
    }

    /**
     * The zoom range is 0.75 to 3 times the fit-to-width scale; the view's scale starts at the
     * minimum and baseScale holds the maximum. Example: scale 2 gives 1.5 to 6.
     */
    private void applyDefaultZoomLimits(CoreTextScrollView view) {

        float margin = 0.75f;

        // Configure zoom limits
        GraphicsUtils.updateDisplayMetrics();
        view.maxZoom = 3.0f * scale;
        view.minZoom = margin * scale;
        // A pinch zooms within the same limits.
        view.scale = view.minZoom;
        view.baseScale = view.maxZoom;
    }

    /**
     * Same as the default limits except for the minimum, which uses the text view's minimum zoom
     * factor.
     */
    private void applyRevisionZoomLimits(CoreTextScrollView view) {

        // Configure zoom limits
        GraphicsUtils.updateDisplayMetrics();
        view.maxZoom = 3.0f * scale;
        view.minZoom = CoreTextScrollView.getMinimumZoomFactor() * scale;
        view.scale = view.minZoom;
        view.baseScale = view.maxZoom;
    }

    @Override
    public final void onFrameAdded() {
        updateWordCount();
    }

    /**
     * Removing a frame closes the history step after recounting words.
     */
    @Override
    public final void onFrameRemoved() {
        updateWordCount();
        scrollView.prepareEdit();
    }

    /**
     * Runs the full refresh, hands shape text back to its shape, and updates undo state and the
     * word count.
     */
    @Override
    public final void onSelectionUpdated() {
        refreshState();
        // Text typed in a shape is handed back to the shape, a step of the document's history.
        refreshTextShapes();
        updateUndoRedoState();
        updateWordCount();
    }

    @Override
    public final void onStyleChanged() {
        refreshState();
        updateWordCount();
    }

    @Override
    public final void onEditModeChanged() {
        refreshState();
        updateWordCount();
    }

    /**
     * Frame moves or resizes change the history and the text flow, so both undo state and the word
     * count are updated.
     */
    @Override
    public final void onFrameChanged() {
        updateWordCount();
        updateUndoRedoState();
    }

    /**
     * With documentReady, a document without tracked changes or shapes leaves revision mode;
     * otherwise, outside wrap-to-screen, it enters it. Without it tracking is turned off again.
     */
    public final void refreshState() {
        if (documentReady) {
            if (!hasDocument()) {
                showRevisionMode(false);
                return;
            }
            if (!scrollView.document.isWrapToScreen()) {
                showRevisionMode(true);
                return;
            }
        } else {
            setAuthorFlag(false);
        }
    }

    /**
     * The note's range comes from the selection, else the word at the caret searched one way, else
     * the other way (selectWord false, then true). When a range is found the note is anchored at
     * the selection end whenever that differs from the caret. Without a range the type at index 2
     * of the note types is dropped from the spinner.
     */
    @Override
    public final void showInsertNoteDialog(PageLayoutEngine documentState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Create the layout file
        View containerView =
                LayoutInflater.from(getContext()).inflate(R.layout.o2__enter_note_dialog, null);

        builder.setTitle(getResources().getString(R.string.o2__insert_note));

        // get the string for the combobox
        final String[] stringArray = getResources().getStringArray(R.array.o2__note_types);
        final ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(stringArray));

        Spinner noteTypeChooser = (Spinner) containerView.findViewById(R.id.o2__note_type_chooser);

        TextRange tr = documentState.selection;
        Cursor noteCursor = documentState.cursor;
        if (tr == null || tr.isEmpty()) {
            tr = noteCursor.selectWord(false);
        }
        if (tr == null || tr.isEmpty()) {
            tr = noteCursor.selectWord(true);
        }
        if (tr != null && !tr.isEmpty()) {
            if (documentState.selection.end.getAbsoluteOffset() != noteCursor.getAbsoluteOffset()) {
                noteCursor = documentState.selection.end;
            }
        } else {
            arrayList.remove(2);
        }
        ArrayAdapter<String> lAdapter;
        lAdapter = new ArrayAdapter<String>(getContext(),
                                            android.R.layout.simple_spinner_dropdown_item,
                                            arrayList);
        lAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noteTypeChooser.setAdapter(lAdapter);

        builder.setView(containerView);
        builder.setPositiveButton(android.R.string.ok,
                                  new AddNoteClickListener(this, containerView, noteCursor, documentState, tr));
        builder.setNegativeButton(android.R.string.cancel, new DismissDialogClickListener(this));
        builder.show();
    }

    /**
     * The spinner starts at the saved or locale default, replaced by the size of the section at
     * the caret when it matches a listed size within 0.02 in either orientation. Example: a
     * section 11.69 by 8.27 gives narrow 8.27 and wide 11.69, which matches A4 at index 0. The
     * resource value array must list sizes in paperSizes order, since the index is shared.
     */
    private void showPageSettings() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        // create the layout
        View containerView =
                LayoutInflater.from(getContext()).inflate(R.layout.o2__page_settings_dialog, null);

        alertDialog.setTitle(getResources().getString(R.string.o2__menu_page_settings));
        final String[] stringArray = getResources().getStringArray(R.array.o2__paper_sizes_values);
        final ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(stringArray));

        Spinner pageSizeChooser = (Spinner) containerView.findViewById(R.id.o2__paper_sizes_spinner);
        ArrayAdapter<String> lAdapter;
        lAdapter = new ArrayAdapter<String>(getContext(),
                                            android.R.layout.simple_spinner_item,
                                            arrayList);
        lAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageSizeChooser.setAdapter(lAdapter);
        String defaultPaperSize = getDefaultPaperSize(getContext());
        int idx = indexOfPaperSize(defaultPaperSize);
        // The size of the section at the caret is shown when it is one of the list, upright or
        // turned to landscape.
        DoubleFlagRecord range = scrollView.document.cursor.getContainer().getRange();
        double narrow = Math.min(range.first, range.second);
        double wide = Math.max(range.first, range.second);
        for (int i = 0; i < paperSizes.length; i++) {
            DoubleFlagRecord dim = createPaperSize(paperSizes[i]);
            if (Math.abs(dim.first - narrow) < 0.02 && Math.abs(dim.second - wide) < 0.02) {
                idx = i;
            }
            dim.release();
        }
        range.release();
        pageSizeChooser.setSelection(idx);

        alertDialog.setView(containerView);

        alertDialog.setPositiveButton(android.R.string.ok, new PageSettingsClickListener(this,
                containerView));
        alertDialog.setNegativeButton(android.R.string.cancel,
                                      new CancelDialogClickListener(this));

        alertDialog.create().show();
    }

    /**
     * The list entries, their FeatureType ids and their checked states are parallel lists built in
     * enum order: full screen, ruler, paragraph marks, word count. The string array must follow
     * that order. When editing is not allowed the ruler entry is removed from all three at its
     * ordinal, leaving three rows.
     */
    private void showViewOptions() {

        // Configure the list of enabled view options
        ArrayList<Boolean> enabledOptions = new ArrayList<Boolean>(4);
        enabledOptions.add(fullScreen);
        enabledOptions.add(showRuler);
        enabledOptions.add(showParagraphMarks);
        enabledOptions.add(wordCountView != null && wordCountView.getVisibility() == VISIBLE);

        // Read the option titles
        ArrayList<String> options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.o2__view_options)));
        ArrayList<FeatureType> ids = new ArrayList<FeatureType>(options.size());

        for (int i = 0; i < options.size(); i++) {

            //add id's to array
            ids.add(FeatureType.values()[i]);
        }

        boolean canEdit = scrollView.canEdit();
        if (!canEdit) {
            int index = FeatureType.RULER.ordinal();
            options.remove(index);
            ids.remove(index);
            enabledOptions.remove(index);
        }

        boolean[] optionStates = new boolean[enabledOptions.size()];
        for (int i = 0; i < enabledOptions.size(); i++) {
            optionStates[i] = enabledOptions.get(i);
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setTitle(getResources().getString(R.string.o2__title_view_options));

        alertDialog.setMultiChoiceItems(options.toArray(new String[options.size()]),
                                        optionStates,
                                        new TrackChangesMultiChoiceListener(this, ids));
        alertDialog.setPositiveButton(android.R.string.ok, null);

        AlertDialog dialog = alertDialog.create();
        dialog.setOnDismissListener(new ReviewDismissListener(this));
        dialog.show();
    }

    /**
     * The navigation dialog gets this view and the document's layout engine.
     */
    private void showGoTo() {

        // Show the dialog
        PageNavigationListener dialog =
                new PageNavigationListener(this, getContext(),
                        scrollView.document);
        dialog.show();
    }

    /**
     * Determines the current track changes mode.
     *
     * @param documentState
     *            The document state.
     * @return
     *             0 is default,
     *             1 is trackMode on,
     *             2 is live mode on
     *             3 is live and trackMode on.
     */
    private static int trackChangesMode(PageLayoutEngine documentState) {
        // The same number is the spinner position in showTrackChanges, so the selector array must
        // list the four modes in this order.
        return documentState.live ? (documentState.tracking ? 3 : 2) : (documentState.tracking ? 1 : 0);
    }

    /**
     * Applies the specified track changes mode.
     *
     * @param documentState
     *            The document state.
     * @param mode
     *            Should be one of the following values.
     *            0 is default,
     *            1 is trackMode on,
     *            2 is live mode on
     *            3 is live and trackMode on.
     */
    private void applyTrackChangesMode(PageLayoutEngine documentState, final int mode) {
        // Bit 0 of the mode is tracking and bit 1 is live: mode 3 sets both. Tracking also drives
        // documentReady through setAuthorFlag, and revisions are shown exactly when tracking is
        // on.
        switch (mode) {
            case 0: // default
                setAuthorFlag(false);
                documentState.setLive(false);
                scrollView.setShowRevisions(false);
                break;
            case 1: // trackMode on
                setAuthorFlag(true);
                documentState.setLive(false);
                scrollView.setShowRevisions(true);
                break;
            case 2: // live mode on
                setAuthorFlag(false);
                documentState.setLive(true);
                scrollView.setShowRevisions(false);
                break;
            case 3: // live and trackMode on
                setAuthorFlag(true);
                documentState.setLive(true);
                scrollView.setShowRevisions(true);
                break;
            default:
                break;
        }
    }

    /**
     * Works on the whole document, then reloads, re-evaluates revision mode, relays out and
     * rebuilds the menu, because the accept-all and reject-all items depend on revisions still
     * existing.
     */
    private void acceptOrRejectChanges(final boolean accept) {
        Slide doc = (Slide) scrollView.document.document;
        if (doc != null) {

            // Apply the selected operation
            if (accept) {
                doc.acceptAllChanges();
            } else {
                doc.rejectAllChanges();
            }
            scrollView.reloadDocument(true);
            refreshState();
            scrollView.relayout();
            updateUndoRedoState();
            ((Activity) getContext()).invalidateOptionsMenu();
        }
    }

    /**
     * The spinner opens at the packed mode of trackChangesMode and the checkbox at the slide's
     * tracking flag. In a read-only view the checkbox cannot be clicked and the author field is
     * disabled. The checkbox listener is given the spinner, and the OK listener reads the whole
     * layout.
     */
    private void showTrackChanges() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // create the layout file
        View containerView =
                LayoutInflater.from(getContext()).inflate(R.layout.o2__track_changes_dialog, null);

        // create the drop down
        PageLayoutEngine documentState = scrollView.document;
        boolean canEdit = scrollView.canEdit();

        builder.setTitle(getResources().getString(R.string.o2__menu_track_changes));

        final String[] stringArray = getResources().getStringArray(R.array.o2__track_changes_selector);
        final ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(stringArray));
        final Spinner spinner = (Spinner) containerView.findViewById(R.id.o2__track_changes_spinner);
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Set the current mode
        spinner.setSelection(trackChangesMode(documentState));

        // Set the track changes checkbox
        final CheckBox showTrackChanges = (CheckBox) containerView.findViewById(R.id.o2__track_changes);
        final Slide slide = (Slide) documentState.getActiveDocument();
        showTrackChanges.setChecked(slide.isTrackChanges());
        showTrackChanges.setClickable(canEdit);
        showTrackChanges.setOnCheckedChangeListener(new TrackChangesCheckListener(this, spinner));
        final String authorName = getAuthor();
        final EditText editText = (EditText) containerView.findViewById(R.id.o2__author_text);
        editText.setText(authorName);
        editText.setEnabled(canEdit);

        builder.setView(containerView);
        builder.setPositiveButton(android.R.string.ok,
                                  new TrackChangesApplyListener(this, containerView));
        builder.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this));
        builder.create().show();
    }

    /**
     * An empty selection is a caret and posts TEXT_INSERT; otherwise TEXT_SELECTION. Either way
     * the ruler is refreshed through postSelectionEvent, after the selection handles and the table
     * overlay are updated.
     */
    @Override
    public final void onTextSelectionChanged() {
        scrollView.updateSelectionHandles();
        CoreTextPageView pageView;
        if ((pageView = scrollView.getFocusedPage()) != null) {
            pageView.showTableOverlay();
        }
        TextRange selection = null;
        if (scrollView.document != null) {
            selection = scrollView.document.selection;
        }
        if (selection.isEmpty()) {
            postSelectionEvent(SelectionKind.TEXT_INSERT);
            return;
        }
        postSelectionEvent(SelectionKind.TEXT_SELECTION);
    }

    /**
     * Pausing only hides selection popups.
     */
    @Override
    public final void onPause() {
        postSelectionEvent(SelectionKind.HIDE);
    }

    /**
     * The text view is relaid out and redrawn because paragraph marks change line content.
     */
    private void applyParagraphMarks(boolean show) {
        scrollView.setShowParagraphMarks(show);
        scrollView.relayout();
        scrollView.refreshView();
    }

    /**
     * Finds the first position, starting at 0.25 and stepping by 0.5, that no tab stop holds
     * exactly, then adds a stop there through onWidthChanged. Passing the available width restarts
     * at the previous start plus 0.2. Example: stops at 0.25 and 0.75 give 1.25; with no stops the
     * answer is 0.25.
     */
    private void alignRulerToPage() {
        DocumentRuler ruler = this.ruler;
        ParagraphProperties4 props = ruler.document;
        if (GraphicsUtils.isNotNull(props)) {
            TabStops2 stops = props.getBorders();
            TextColumn layout = scrollView.getFocusedPage().page;
            float test = layout.getAvailableWidth();
            int count = stops.getCount();
            float value = 0.25f;
            float incr = 0.25f;
            boolean done = count == 0;
            boolean matched;

            // Find the first free tab position
            while (!done) {
                matched = false;
                for (int i = 0; i < count; ++i) {
                    TabStop2 stop = stops.getTabStop(i);
                    if (stop.position == value) {
                        matched = true;
                        break;
                    }
                }
                done = !matched;
                if (!done && (value += 0.5f) >= test) {
                    incr = (value = incr + 0.2f);
                }
            }
            onWidthChanged(value);
        }
    }

    /**
     * Handles insert actions between two prepareEdit calls and refreshes the pages when a break
     * changes them. A page break unwraps the block at the caret and inserts a \r character. A
     * column break wraps it and adds \r only at a span start. A section break sets the type on the
     * engine and the container; failures are logged and reported. A next-page break at a span
     * start inserts a paragraph and steps back into it.
     */
    @Override
    public final void onInsertAction(int action) {
        Cursor all = scrollView.document.cursor;
        boolean refresh = false;
        scrollView.prepareEdit();
        switch (action) {
            case InsertAction.TAB: {
                scrollView.insertText("\t");
                break;
            }
            case InsertAction.TAB_STOP: {
                alignRulerToPage();
                break;
            }
            case InsertAction.PAGE_BREAK: {
                DocumentEditor engine = scrollView.document.document;
                engine.unwrapBlock(all);
                scrollView.insertText("\r");
                refresh = true;
                break;
            }
            case InsertAction.COLUMN_BREAK: {
                DocumentEditor engine = scrollView.document.document;
                engine.wrapBlock(all);
                if (all.atSpanStart()) {
                    scrollView.insertText("\r");
                }
                refresh = true;
                break;
            }
            case InsertAction.SECTION_CONTINUOUS:
            case InsertAction.SECTION_NEXT_PAGE: {
                DocumentEditor engine = scrollView.document.document;
                SectionBreakType type = action == InsertAction.SECTION_CONTINUOUS ? SectionBreakType._sbt_continuous : SectionBreakType._sbt_new_page;
                try {
                    engine.setProperty(all, type);
                    all.getContainer().pageType = type;
                } catch (Exception e) {
                    Log.e("WordprocessorView", "Engine exception inserting section break", e);
                    O2Log.caughtException(e);
                }
                if (action == InsertAction.SECTION_NEXT_PAGE && all.atSpanStart()) {

                    // Insert a leading paragraph
                    scrollView.insertText("\r");
                    scrollView.moveToPreviousParagraph();
                }
                if (action == InsertAction.SECTION_CONTINUOUS) {

                    // Update section properties
                    scrollView.document.updateSections();
                }
                refresh = true;
                break;
            }
            default:
                break;
        }
        scrollView.prepareEdit();
        if (refresh) {
            scrollView.updatePages();
        }
    }

    /**
     * Formatting is re-posted at the start of each layout so the toolbars match the text being
     * laid out.
     */
    @Override
    public final void onLayoutStart() {
        refreshFormattingState(false);
    }

    /**
     * Each selected shape gets the opacity on its view and on its floating object's fill. The
     * relayout runs once for every selected frame, shapes or not.
     */
    private void applyFillOpacity(float opacity) {
        CoreTextPageView pageView = scrollView.getFocusedPage();
        for (BaseOfficeDocumentFrameView frame : (ArrayList<BaseOfficeDocumentFrameView>) pageView.getSelectedViews()) {

            if (frame instanceof ShapeFrameView) {
                ShapeFrameView shape = (ShapeFrameView) frame;
                shape.setOpacity(opacity);
                FramePlacer placer = pageView.findFloatingItem(shape.getShape());
                placer.frame.setFillOpacity(opacity);
            }
            scrollView.relayout();
        }
    }

    /**
     * Only in full screen, the text rewraps to the view's current width in document units.
     */
    private void updatePageMargins() {
        boolean fullScreen = this.fullScreen;
        if (fullScreen) {

            // Wrap the text to the visible width
            float width = (float) scrollView.toDocumentWidth((double) scrollView.getWidth());
            scrollView.document.wrapWidth = width;
            scrollView.document.updateSections();
            scrollView.layoutContent();

            scrollView.relayout();
        }
    }

    /**
     * The flag reaches setEnabledState through the layout listener. Entering zooms to the maximum,
     * remembers that as the wrap zoom, and wraps to the viewport width at that zoom. Leaving
     * restores the content size. Revision mode is left on entry and resumed on exit, and the page
     * under the old scroll position stays current.
     */
    @Override
    public final void setFullScreenMode(boolean fullScreen) {
        scrollView.layoutListener.setEnabledState(fullScreen);
        if (ruler != null)
            ruler.setVisibility(showRuler && !fullScreen ? VISIBLE : GONE);

        if (fullScreen) {
            float zoomParam = scrollView.maxZoom;
            scrollView.wrapZoom = zoomParam;

            scrollView.setZoom(zoomParam);
            // The pages become as wide as the view shows at that zoom, and the text wraps to them.
            scrollView.document.wrapWidth = (float) scrollView.toDocumentWidth(scrollView.getViewportWidth());
            scrollView.document.updateSections();
            scrollView.fitContentToScreen();
        }
        else {
            scrollView.document.updateSections();
            scrollView.fitContentToScreen();
            scrollView.restoreContentSize();
        }
        showRevisionMode(!fullScreen);

        scrollView.layoutContent();
        scrollView.relayout();
        // make sure the rulers are updated as well
        updateRulerFrame();
        int line = scrollView.getScrollY();
        int character = scrollView.getPageAt((double) line);

        // Keep showing the same page
        if (character != Integer.MAX_VALUE) {
            scrollView.setCurrentPage(character);
        }
    }

    /**
     * Applies only when the document editor exists. Paged documents scale the zoom view's bounds
     * into the content frame. Example: zoom 2 with bounds (0, 0, 500, 800) gives (0, 0, 1000,
     * 1600). Wrap-to-screen documents rewrap to the view width at the new zoom instead.
     */
    @Override
    public final void onZoomGesture(View zoomView, float zoom) {
        if (GraphicsUtils.isNotNull(scrollView.document.document)) {
            // now apply the zoom to the pageview
            scrollView.setZoom(zoom);
            scrollView.resetZoomState();
            if (!scrollView.document.isWrapToScreen()) {

                CGRect bounds = CGRect.of(
                        zoomView.getLeft(),
                        zoomView.getTop(),
                        zoomView.getWidth(),
                        zoomView.getHeight());

                // Scale the content frame by the zoom
                scrollView.setContentFrame(CGRect.of(zoom * bounds.left, zoom * bounds.top, zoom * bounds.width(),
                        zoom * bounds.height()));
                scrollView.updateContentBounds();
                scrollView.zoomFinished();
                updateRulerOrigin();
                ruler.setZoom(zoom);
            }
            else {
                // word wrap to screen: reset the wrap width
                float scrollWidth = (float) scrollView.toDocumentWidth((double) scrollView.getWidth());
                scrollView.document.wrapWidth = scrollWidth;
                scrollView.updateContentBounds();
                scrollView.layoutContent();
                scrollView.relayout();
                scrollView.zoomFinished();
            }
        }
    }

    /**
     * The timer is built with 100 and 100 and started once, on the first ruler edit.
     */
    @Override
    public final void startAutoScroll() {
        if (autoScroller == null) {

            // Construct the auto scroller
            autoScroller = new WordprocessorTimer(this, 100L, 100L);
            autoScroller.start();
        }
    }

    /**
     * After the base progress handling, scale, visible rectangle, ruler, tab stops and margins are
     * recomputed; the rectangle is replaced between beginResize and endResize.
     */
    @Override
    public final void onProgress(int progress) {
        super.onProgress(progress);

        // reset the scale factor
        updateScale();
        scrollView.beginResize();
        scrollView.visibleRect = screenRect();
        scrollView.endResize();

        // make sure rulers selection view is updated
        updateRulerFrame();
        if (ruler != null)
            ruler.setZoom(scrollView.getZoom());

        scrollView.refreshTabStops();
        scrollView.refreshMargins();
    }

    /**
     * Keeps the viewport centre fixed while zooming. The centre is mapped into unscaled units,
     * then back at the new zoom. Example: pivot x 500, scrollX 0 and zoom 1 give cx 1000; at zoom
     * 2 the new scrollX is (1000 - 500) * 2 - 500 = 500.
     */
    @Override
    public final void onScaleChanged(float scale) {
        PointF pivot = new PointF(scrollView.getViewportWidth() / 2.0f, scrollView.getHeight() / 2);
        // determine zoom
        float scale2 = scrollView.getZoom();
        // calculate center to scale at
        double cx = (scrollView.getScrollX() + pivot.x) / scale2 + pivot.x;
        double cy = (scrollView.getScrollY() + pivot.y) / scale2 + pivot.y;
        // set the new scale
        scrollView.setZoom(scale);
        scrollView.updateContentBounds();
        cx = (cx - pivot.x) * scale - pivot.x;
        cy = (cy - pivot.y) * scale - pivot.y;
        // set the new scroll point
        scrollView.scrollTo((int) cx, (int) cy);
        // adjust view
        scrollView.invalidate();
        if (ruler != null) {
            ruler.setZoom(scale);
            updateRulerOrigin();
        }
        scrollView.zoomChanged();
    }

    @Override
    public final void onScrollStart(FullScrollView scrollView) {
    }

    /**
     * The final scale is applied, and in full screen the text rewraps to it.
     */
    @Override
    public final void onScrollEnd(FullScrollView scrollView, float scale) {
        onScaleChanged(scale);
        updatePageMargins();
    }

    @Override
    public final float getScale() {
        return scrollView.getZoom();
    }

    /**
     * Only the indent is copied from the ruler's paragraph, so no other property of the selection
     * is overwritten. The change goes through applyStyle, then the text view reformats, undo state
     * is posted and the auto-scroll timer starts.
     */
    @Override
    public final void onRulerAttached(DocumentRuler ruler) {
        ParagraphProperties4 paragraph = new ParagraphProperties4();
        ParagraphProperties4 slide = ruler.document;
        DoubleHolder pos = new DoubleHolder();
        slide.readIndent(pos, true);
        // configure the paragraphs indent value
        paragraph.setIndent(pos.value);
        // apply the new indent property
        scrollView.document.document.applyStyle(scrollView.document.selection, paragraph);
        scrollView.formatChanged();
        updateUndoRedoState();
        startAutoScroll();
    }

    /**
     * Only the space before is copied, using 0 when the ruler's paragraph has no spacing.
     */
    @Override
    public final void onRulerDetached(DocumentRuler ruler) {
        ParagraphProperties4 paragraph = new ParagraphProperties4();
        ParagraphProperties4 slide = ruler.document;
        double left = 0;
        ParagraphSpacing indent = slide.getSpacing();
        if (indent != null) {
            left = indent.getSpaceBefore();
        }
        paragraph.ensureSpacing().setSpaceBefore(left);
        // apply the new indent property
        scrollView.document.document.applyStyle(scrollView.document.selection, paragraph);
        scrollView.formatChanged();
        updateUndoRedoState();
        startAutoScroll();
    }

    /**
     * Like the other ruler callbacks, this applies one property to the selection and then
     * reformats and posts undo state.
     */
    @Override
    public final void onRulerChanged(DocumentRuler ruler) {
        final ParagraphProperties4 paragraph = new ParagraphProperties4();
        ParagraphProperties4 slide = ruler.document;
        ParagraphSpacing spacing = slide.getSpacing();
        // configure the paragraphs right indent value, which the ruler keeps in the spacing
        paragraph.ensureSpacing().setSpaceAfter(spacing != null ? spacing.getSpaceAfter() : 0);
        // apply the new indent property
        scrollView.document.document.applyStyle(scrollView.document.selection, paragraph);
        scrollView.formatChanged();
        updateUndoRedoState();
        startAutoScroll();
    }

    /**
     * A tab stop moved, retyped or removed on the ruler: the ruler's tab stops replace the
     * selected paragraphs' ones.
     */
    @Override
    public final void onRulerInvalidated() {
        ParagraphProperties4 paragraph = new ParagraphProperties4();
        paragraph.ensureBorders().copyTabStopsFrom(ruler.document.ensureBorders());
        scrollView.document.document.applyStyle(scrollView.document.selection, paragraph);
        scrollView.formatChanged();
        updateUndoRedoState();
        startAutoScroll();
    }

    /**
     * Steps back only when history has an undo step. Caches, selection and frames are dropped
     * first. The step moves to the redo side and fills the container with the text run and section
     * record it touched. The pages are laid out again, the touched text or shape is selected, and
     * every state refresh runs.
     */
    private void performUndo() {
        Slide doc;
        if ((doc = (Slide) document.slide) != null) {
            resetLayout();
            ShapeBucketList bucket = doc.lineStyle;
            if (bucket.hasFirstSpace()) {
                scrollView.getFocusedPage().resetSelection();
                scrollView.discardFrames(true);
                // An inline object selected before is selected no longer (the step may remove it).
                scrollView.regionSelection = null;
                // Any batch still open is closed before stepping, so a half-built step is undone
                // whole.
                bucket.endBatch(null);
                // now re-render the affected sections and frames
                SectionContainer container = new SectionContainer();
                bucket.moveToSecond(container);
                bucket.refresh();
                // The pages are laid out again: the undone step moved the text they hold.
                scrollView.document.updateSections();
                scrollView.relayout();
                if (container.textRun != null) {
                    setTextSelection(container.textRun);
                }
                if (container.sectionRecord != null) {
                    ShapeFrameView frame = (ShapeFrameView) scrollView.findFrame(container.sectionRecord.getContent());
                    if (frame != null)
                        scrollView.selectFrame(frame);
                }
                scrollView.syncLayout();
                scrollView.relayout(true);
                // Ensure the appropriate button states reflect the new position, and the revisions
                // shown the revisions that the text now holds
                refreshDocumentState();
                refreshState();
                scrollView.relayout();
                scrollView.getFocusedPage().showTableOverlay();
                updateUndoRedoState();
            }
        }
    }

    /**
     * Mirrors performUndo for the redo side; frames are discarded after the step is applied here,
     * and the page selection is not reset first.
     */
    private void performRedo() {
        Slide doc;
        if ((doc = (Slide) document.slide) != null) {
            resetLayout();
            ShapeBucketList bucket = doc.lineStyle;
            if (bucket.hasSecondSpace()) {
                scrollView.regionSelection = null;
                bucket.endBatch(null);
                // now re-render the affected sections and frames
                SectionContainer container = new SectionContainer();
                bucket.moveToFirst(container);
                bucket.refresh();
                scrollView.discardFrames(true);
                scrollView.document.updateSections();
                scrollView.relayout();
                if (container.textRun != null) {
                    setTextSelection(container.textRun);
                }
                if (container.sectionRecord != null) {
                    ShapeFrameView frame = (ShapeFrameView) scrollView.findFrame(container.sectionRecord.getContent());
                    if (frame != null)
                        scrollView.selectFrame(frame);
                }
                scrollView.relayout(true);
                refreshDocumentState();
                refreshState();
                scrollView.relayout();
                scrollView.getFocusedPage().showTableOverlay();
                updateUndoRedoState();
            }
        }
    }

    /**
     * Posts only when availability differs from the cached flags; those flags change when the
     * STATE event comes back through accept.
     */
    private void updateUndoRedoState() {
        if (document != null) {
            Slide doc = (Slide) document.slide;
            if (doc != null) {
                ShapeBucketList history = null;
                if ((history = doc.lineStyle) != null) {

                    // Fetch undo and redo availability
                    boolean undoAvailable = history.hasFirstSpace();
                    boolean redoAvailable = history.hasSecondSpace();

                    // Publish a state change notification if either state has changed
                    if (undoAvailable != canUndo || redoAvailable != canRedo) {
                        settings.post(new UndoRedoStateEvent(UndoRedoAction.STATE,
                                Boolean.valueOf(undoAvailable),
                                Boolean.valueOf(redoAvailable)));
                    }
                }
            }
        }
    }

    /**
     * Each selected line frame is compared with the last posted ends. With several lines, each
     * that differs posts its own event and becomes the new reference.
     */
    private void updateArrowState(boolean force) {
        BaseOfficeDocumentFrameView frame;
        CoreTextPageView pageView = scrollView.getFocusedPage();
        ArrayList<BaseOfficeDocumentFrameView> shapes = pageView.getSelectedViews();
        for (int i = 0; i < shapes.size(); ++i) {
            frame = shapes.get(i);
            if (frame instanceof LineFrameView) {
                ArrowType leftArrowType = ((LineFrameView) frame).getStartArrowType();
                ArrowType rightArrowType = ((LineFrameView) frame).getEndArrowType();
                if (force || leftArrowType != lastArrowHead || rightArrowType != lastArrowTail) {
                    settings.post(new StyleRangeEvent(EventType.CHANGED, force || leftArrowType != lastArrowHead ? leftArrowType : null,
                            force || rightArrowType != lastArrowTail ? rightArrowType : null));

                    // Remember the posted state
                    lastArrowHead = leftArrowType;
                    lastArrowTail = rightArrowType;
                }
            }
        }
    }

    /**
     * Every selected shape posts, so with several shapes the last one's colour is the final
     * notification. The border value comes from getRotateHandlePoint, and the fill from toArgbFill
     * over hasPendingChildren.
     */
    private void postShapeColors(ColourTarget target) {
        for (BaseOfficeDocumentFrameView frame : (ArrayList<BaseOfficeDocumentFrameView>) scrollView.getFocusedPage().getSelectedViews()) {
            if (frame instanceof ShapeFrameView) {
                ShapeFrameView shape = (ShapeFrameView) frame;
                if (target == ColourTarget.BORDER) {
                    int borderColor = shape.getRotateHandlePoint();
                    ColourChangeEvent.notifyColourChanged(ColourTarget.BORDER, borderColor);
                }
                if (target == ColourTarget.FILL) {
                    int fillColor = GraphicsUtils.toArgbFill(shape.hasPendingChildren());
                    ColourChangeEvent.notifyColourChanged(ColourTarget.FILL, fillColor);
                }
            }
        }
    }

    /**
     * Each selected shape reports opacity from getOriginPoint, border width from layoutSnapshot, a
     * LineStyle3 from showSnapshot, and its z-order and wrap type from its floating object. The
     * z-order is always sent; other fields only when they changed or when forced. A selected
     * inline record then posts z-order 0 and the inline wrap code.
     */
    private void updateShapeState(boolean force) {
        ShapeFrameView shape;
        BaseOfficeDocumentFrameView frame;

        // Fetch the selected frames from the current page
        CoreTextPageView pageView = scrollView.getFocusedPage();
        List<BaseOfficeDocumentFrameView> shapes = pageView.getSelectedViews();
        if (shapes.size() > 0) {
            for (int i = 0; i < shapes.size(); ++i) {
                frame = shapes.get(i);
                if (frame instanceof ShapeFrameView) {
                    shape = (ShapeFrameView) frame;
                    float opacity = shape.getOriginPoint();
                    float borderWidth = shape.layoutSnapshot();
                    LineStyle3 wrapView = shape.showSnapshot();
                    int zOrder = getZOrder(frame);
                    WrapType2 wrapType = getWrapType(frame);
                    Fill anchor = shape.align;
                    boolean borderModified = borderWidth != lastShapeBorderWidth || wrapView != lastWrapMode;
                    if (force || opacity != lastShapeOpacity || borderModified ||
                            zOrder != lastZOrder.intValue() || wrapType != lastWrapType ||
                            anchor != lastTextAnchor) {

                        settings.post(new ShapeStyleEvent(EventType.CHANGED,
                                !force && opacity == lastShapeOpacity ? null : Float.valueOf(opacity),
                                null,
                                !force && !borderModified ? null : Float.valueOf(borderWidth),
                                !force && !borderModified ? null : wrapView,
                                null,
                                Integer.valueOf(zOrder),
                                wrapType == null ? null : WrapStyle.of(wrapType).code,
                                anchor));

                        // Remember the posted state
                        lastShapeOpacity = opacity;
                        lastShapeBorderWidth = borderWidth;
                        lastWrapMode = wrapView;
                        lastZOrder = zOrder;
                        lastWrapType = wrapType;
                        lastTextAnchor = anchor;
                    }
                }
            }
        }
        if (GraphicsUtils.isNotNull(scrollView.regionSelection)) {
            // signal a region is selected
            settings.post(new ShapeStyleEvent(EventType.CHANGED, null, null, null, null,
                                              null, Integer.valueOf(0), Integer.valueOf(WrapStyle.INLINE.code), null));
        }
    }

    /**
     * The range's page is made current first. A range in a table enters its cell. A range longer
     * than one character is selected through collapseSelection, while a shorter one just puts the
     * caret at its end. Example: offsets 10 to 11 put the caret at 11, and 10 to 15 select the
     * range.
     */
    private void setTextSelection(TextRange textRange) {
        Cursor innerRangeStart = textRange.start;
        Cursor innerRangeEnd = textRange.end;
        // The range's page becomes the focused one: the page of the last tap may be gone.
        TextColumn column = scrollView.document.findPageAt(innerRangeStart, false);
        if (column != null) {
            scrollView.setCurrentPage(column.index);
        }
        if (innerRangeStart.getMarkerAt(Integer.MAX_VALUE) != null) {
            scrollView.moveToTableCell(innerRangeStart, scrollView.getFocusedPage().page);
        } else {
            if (innerRangeEnd.getAbsoluteOffset() - innerRangeStart.getAbsoluteOffset() > 1) {
                scrollView.document.collapseSelection(textRange);
            } else {
                scrollView.document.setCursor(innerRangeEnd);
            }
        }
        // Scroll the cursor into view
        scrollView.scrollToCaret(true, true, 20.0f);
    }

    /**
     * Releases the cached state of the caret and selection cursors before a history step rewrites
     * the text they point into.
     */
    private void resetLayout() {
        PageLayoutEngine state = scrollView.document;
        Cursor cursor = state.cursor;
        TextRange selection = state.selection;

        cursor.releaseCaches();
        selection.releaseCursors();
    }

    /**
     * Adds a left tab stop without leader at the given position, then copies the ruler's existing
     * stops into the same set. The result is applied to the selection through the slide and the
     * tab stops are redrawn.
     */
    @Override
    public final void onWidthChanged(float width) {

        final Slide doc = (Slide) document.slide;

        ParagraphProperties4 props1 = null;
        if (ruler != null)
            props1 = ruler.document;

        ParagraphProperties4 props = new ParagraphProperties4();
        TabStops2 bar = props.ensureBorders();
        bar.addTabStop(width, TabStopType._tst_left, TabLeaderType._tslt_none);

        // Keep the tab stops already shown on the ruler
        TabStops2 stops2;
        if (GraphicsUtils.isNotNull(props1) && GraphicsUtils.isNotNull(stops2 = props1.getBorders())) {
            bar.copyTabStopsFrom(stops2);
        }

        // Apply an update to the owning document
        doc.applyStyle(scrollView.document.selection, props);

        // Refresh the view's layout
        scrollView.relayout();
        scrollView.refreshTabStops();

        updateRuler();
        scrollView.prepareEdit();
    }

    /**
     * Two cases act. A frame with inline false selects the frame's record as the region selection.
     * No frame with inline true floats the selected inline shape where it floated before, sets its
     * wrap type, clears the record selection and adds it as a frame. Other combinations only run
     * prepareEdit.
     */
    private void applyWrapType(boolean inline, BaseOfficeDocumentFrameView selectedWrapedFrame, WrapType2 wrapType) {

        CoreTextPageView page = scrollView.getFocusedPage();

        scrollView.prepareEdit();
        // isNotNull serves as the null test for the frame in both branch conditions.
        if (!inline && GraphicsUtils.isNotNull((Object) selectedWrapedFrame)) {
            // Replace the frame by its inline record
            FramePlacer placer = page.findFloatingItem(selectedWrapedFrame.getShape());
            FloatingObject object = placer.frame;
            ChartRecord rec = object.convertToInline();

            // Select the replaced object; the pages are laid out anew and its frame goes
            scrollView.document.updateSections();
            scrollView.relayout(true);
            scrollView.setSelectedRecord(rec);

            PageRegion layout = scrollView.getPageRegion();
            scrollView.setPageRegion(layout);

            scrollView.prepareEdit();
            return;
        }
        if (inline && !GraphicsUtils.isNotNull((Object) selectedWrapedFrame)) {
            PageRegion layout = scrollView.getPageRegion();
            // One step to undo: the shape floats where it floated before, in its old order (else on top)
            scrollView.document.document.lineStyle.beginBatch();
            ShapeNode2 shape = layout.page.convertToFloatingImage(layout.page.floatingLeft, layout.page.floatingTop);
            if (shape != null) {
                FloatingObject object = shape.textInfo;
                object.setWrapType(wrapType);
                if (layout.page.zOrder > 0)
                    object.applyZOrder(layout.page.zOrder);
                else
                    object.bringToFront();

                scrollView.setSelectedRecord((ChartRecord) null);
                scrollView.document.updateSections();
                scrollView.relayout();

                // Show the object as a frame on the current page
                scrollView.syncFloatingItems();
                page.selectFrameForShape(shape);
            }
        }
        scrollView.prepareEdit();
    }

    /**
     * A frame with no floating object reports _wt_none.
     */
    private WrapType2 getWrapType(BaseOfficeDocumentFrameView frame) {
        CoreTextPageView page = scrollView.getFocusedPage();
        FramePlacer placer = page.findFloatingItem(frame.getShape());
        FloatingObject object = placer != null ? placer.frame : null;
        if (object != null)
            return object.wrapType;
        return WrapType2._wt_none;
    }

    /**
     * Frames without a placer or floating object report 0.
     */
    private int getZOrder(BaseOfficeDocumentFrameView frame) {
        FramePlacer placer = scrollView.getFocusedPage().findFloatingItem(frame.getShape());
        FloatingObject object = placer != null ? placer.frame : null;
        return object != null ? object.host.zOrder : 0;
    }

    /**
     * The floating object of frame takes the order that the z-order step gives it, as one undo
     * step: to the front or back past every floating shape, forward or backward past the next one
     * (the two trade their orders).
     */
    private void orderShape(BaseOfficeDocumentFrameView frame, ZOrder zOrder) {
        FramePlacer placer = scrollView.getFocusedPage().findFloatingItem(frame.getShape());
        if (placer == null)
            return;
        FloatingObject object = placer.frame;
        app.sheet.ObjectList shapes = object.host.findRoot().document.getFloatingShapes();
        int count = app.sheet.CurrencySymbols.size(shapes);
        boolean forward = zOrder == ZOrder._z_order_move_forward || zOrder == ZOrder._z_order_move_to_front;
        boolean all = zOrder == ZOrder._z_order_move_to_front || zOrder == ZOrder._z_order_move_to_back;
        // Example with five floating shapes: the object at index 1 moving forward swaps orders
        // with index 2. Moving to front takes the order of index 4 plus 1. An object already last
        // for forward, or first for backward, returns without any change.
        int next = app.sheet.CurrencySymbols.indexOfItem(shapes, object.host) + (forward ? 1 : -1);
        if (next < 0 || next >= count)
            return;
        ShapeNode2 other = (ShapeNode2) app.sheet.CurrencySymbols.get(shapes, all ? (forward ? count - 1 : 0) : next);
        int order = object.getZOrder();
        ShapeBucketList steps = object.host.findRoot().lineStyle;
        steps.beginBatch();
        if (all) {
            object.applyZOrder(forward ? other.zOrder + 1 : other.zOrder - 1);
        } else {
            object.applyZOrder(other.zOrder);
            other.textInfo.applyZOrder(order);
        }
        steps.endBatch(null);
    }

    /**
     * Only a frame backed by a floating object changes; the wrap change is bracketed by
     * prepareEdit before the pages reflow.
     */
    private void setShapeWrap(WrapType2 newWrapType, BaseOfficeDocumentFrameView selectedFrame) {
        CoreTextPageView page = scrollView.getFocusedPage();
        FramePlacer placer = page.findFloatingItem(selectedFrame.getShape());
        FloatingObject object = placer != null ? placer.frame : null;
        if (object != null) {
            scrollView.prepareEdit();
            object.setWrapType(newWrapType);
            scrollView.prepareEdit();
            // The text of the pages flows anew around the shape.
            scrollView.document.updateSections();
            scrollView.relayout();
        }
    }

    /**
     * Forwards caret bounds updates for the keyboard change when the text view exists.
     */
    @Override
    public final void onKeyboardChanged(boolean force, int page) {

        // Update caret bounds if required
        if (scrollView != null) {
            scrollView.updateCaretBounds(force, page);
        }
    }

    /**
     * On success the caret moves into the table through the line at its start position, the
     * temporary cursor is released, and history and analytics are updated; a failed insert leaves
     * only the opening prepareEdit.
     */
    private void insertTable(TableStyle4 style) {
        scrollView.prepareEdit();

        // Build a new table with the specified properties
        CoreTextPageView view = scrollView.getFocusedPage();
        Timeline table = view.insertTable(style);
        if (table != null) {
            Cursor cursor = scrollView.document.document.getLineAt(table.startPosition());

            // Move the caret into the first table cell
            scrollView.moveToTableCell(cursor, view.page);
            cursor.release();
            scrollView.prepareEdit();
            updateUndoRedoState();
            O2Log.analyticsEvent("Action", "Table added to document", null, null);
        }
    }

    /**
     * Applies only when the caret is inside a table, found with the same getMarkerAt call used for
     * search matches.
     */
    private void updateTable(TableStyle4 style) {
        scrollView.prepareEdit();

        // Fetch the table at the cursor
        PageLayoutEngine state = scrollView.document;
        Cursor cursor = state.cursor;
        Timeline table = cursor.getMarkerAt(Integer.MAX_VALUE);
        if (table != null) {

            // Publish changes
            scrollView.document.applySectionStyle(table, style);
            scrollView.relayout();
            scrollView.prepareEdit();
        }
    }

    @Override
    public final void onPointSelected(final Point pos) {
        scrollView.selectAt((float) pos.x, (float) pos.y);
    }

    @Override
    public final void onScrollHold() {

    }

    /**
     * Stores and persists the flag only; applyParagraphMarks does the redraw.
     */
    @Override
    public final void setShowFrame(boolean show) {
        showParagraphMarks = show;
        O2Settings.setShowParagraphMarks(getContext(), show);
    }

    @Override
    public final boolean isFrameShown() {
        return showParagraphMarks;
    }

    /**
     * Called through the layout listener from setFullScreenMode; isChecked reports the same flag.
     */
    @Override
    public final void setEnabledState(boolean flag) {
        fullScreen = flag;
    }

    @Override
    public final boolean isChecked() {
        return fullScreen;
    }

    /**
     * The chosen size is saved and applied to the document layout and to every section. A section
     * wider than tall keeps its landscape turn by swapping the dimensions. Example: US Legal on an
     * 11 by 8.5 section gives 14 by 8.5. Sections with their own range take the new values too,
     * then all pages are laid out again.
     */
    public final void setPaperSize(String size) {
        O2Settings.setDefaultPaperSize(getContext(), size);
        DoubleFlagRecord dim = createPaperSize(size);
        DocumentEditor editor = scrollView.document.document;
        editor.setLayout(dim);
        // Sections with a size of their own take the chosen one too, a landscape section turned,
        // and the pages are laid out again.
        for (int i = 0; i < editor.document.childCount(); i++) {
            app.sheet.Sheet section = (app.sheet.Sheet) editor.document.childAt(i);
            DoubleFlagRecord range = section.getRange();
            boolean landscape = range.first > range.second;
            range.release();
            double width = landscape ? dim.second : dim.first;
            double height = landscape ? dim.first : dim.second;
            if (section.range != null) {
                section.range.first = width;
                section.range.second = height;
            }
            editor.document.setWordPageSize(section, width, height);
        }
        dim.release();
        scrollView.document.updateSections();
        scrollView.relayout(true);
    }

    /**
     * An empty or missing name is read again from settings, falling back to the localised default,
     * then cached.
     */
    @Override
    public final String readAuthorName() {
        if (author == null || author.isEmpty()) {
            String fallback = getResources().getString(R.string.o2__default_author_name);
            author = O2Settings.getAuthor(getContext(), fallback);
        }
        return author;
    }

    /**
     * The name is both cached and persisted.
     */
    @Override
    public final void writeAuthorName(final String author) {
        this.author = author;
        O2Settings.setAuthor(getContext(), author);
    }

    @Override
    public final Context getContext2() {
        return getContext();
    }

    @Override
    public void onMenuVisibilityChanged(boolean isVisible) {
        if (scrollView != null) {
            scrollView.onMenuVisibilityChanged(isVisible);
        }
    }

    /**
     * Sets the menu-visible flag of the text view.
     */
    public final void markMenuVisible(boolean menuVisible) {
        if (scrollView != null) {
            scrollView.menuVisible = menuVisible;
        }
    }

    /**
     * Matching ignores case; any name not listed here, "A4" included, gives A4. first is always
     * the shorter side, so callers treat first greater than second as landscape.
     */
    public static DoubleFlagRecord createPaperSize(String size) {
        DoubleFlagRecord dim = new DoubleFlagRecord(null);
        if (size.equalsIgnoreCase("US Letter")) {
            dim.first = 8.5;
            dim.second = 11.0;
        } else if (size.equalsIgnoreCase("US Legal")) {
            dim.first = 8.5;
            dim.second = 14.0;
        } else if (size.equalsIgnoreCase("A5")) {
            dim.first = 5.83;
            dim.second = 8.27;
        }
        // Default to A4
        else {
            dim.first = 8.27;
            dim.second = 11.69;
        }
        return dim;
    }

    /**
     * An unknown name gives index 0, the A4 entry.
     */
    private static int indexOfPaperSize(String size) {
        int index = 0;
        for (int i = 0; i < paperSizes.length; ++i) {
            if (paperSizes[i].equalsIgnoreCase(size)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * An index outside 0 to 3 gives the A4 name.
     */
    public static String getPaperSizeName(int index) {
        if (index < 0 || index >= paperSizes.length) {
            StringBuilder builder = new StringBuilder();
            builder.append("Invalid paper size index specified: ").append(index);
            index = 0;
        }
        return paperSizes[index];
    }

    /**
     * Used as the fallback for the saved setting: locales in US or CA get US Letter, all others
     * A4.
     */
    public static String getDefaultPaperSize(Context context) {
        Locale locale = Locale.getDefault();
        String countryCode = locale.getCountry();
        String fallbackSize = countryCode.equalsIgnoreCase("US") ||
                countryCode.equalsIgnoreCase("CA") ? "US Letter" : "A4";
        return O2Settings.getDefaultPaperSize(context, fallbackSize);
    }

    /**
     * Top-of-document links are always accepted, bookmarks only when the bookmark exists; other
     * kinds are left to the base class.
     */
    @Override
    public final boolean accepts(Hyperlink2 chunk) {
        boolean retval = false;
        if (chunk != null) {
            Slide doc = (Slide) scrollView.document.document;
            switch (chunk.getHyperlinkType()) {
                case _hyperlink_top: {
                    retval = true;
                    break;
                }
                case _hyperlink_bookmark: {
                    Cursor bookmark = doc.findCursor(chunk.getTargetLink());
                    retval = bookmark != null;
                    break;
                }
                default: {
                    retval = super.accepts(chunk);
                    break;
                }
            }
        }
        return retval;
    }

    @Override
    public final void addChunk(Hyperlink2 chunk) {

        // Handle internal hyperlinks
        final Slide doc = (Slide) scrollView.document.document;

        switch (chunk.getHyperlinkType()) {
            case _hyperlink_top: {

                // Scroll to the start of the document
                final Cursor fromCursor = doc.getLineAt(0);
                scrollView.scrollToCursor(fromCursor);
                break;
            }
            case _hyperlink_bookmark: {

                // Scroll to the bookmark caret position
                final Cursor fromCursor = doc.findCursor(chunk.getTargetLink());
                if (fromCursor != null) {
                    scrollView.document.followLink = true;
                    scrollView.scrollToCursor(fromCursor);
                }
                break;
            }
            default: {
                super.addChunk(chunk);
                break;
            }
        }
    }

    /**
     * DOC and RTF files use COMPACT; all other types keep DEFAULT.
     */
    @Override
    public final PresetFlags getGeometry() {
        PresetFlags flags = PresetFlags.DEFAULT;

        O2FileType type = getDocumentFileType();
        if (type == O2FileType.DOC || type == O2FileType.RTF) {
            flags = PresetFlags.COMPACT;
        }
        return flags;
    }

    /**
     * Static bridge to the view's private scroll view for the listeners that are given the view.
     */
    public static CoreTextScrollView getScrollView(WordprocessorView view) {
        return view.scrollView;
    }

    /**
     * Static bridge for the track changes dialog: applies the packed mode of its spinner (see
     * trackChangesMode) to documentState.
     */
    public static void updateChanges(WordprocessorView view, PageLayoutEngine documentState, int mode) {
        view.applyTrackChangesMode(documentState, mode);
    }
}
