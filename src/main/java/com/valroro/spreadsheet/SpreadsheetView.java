/*
 * Hosts the spreadsheet editor: it builds a RangeEditor over the document's FormulaBook and wires
 * it to a FormulaBar, a zooming FullScrollView, a GridView and a ScrollingTabView of sheets.
 * initializeLayout does this set-up once, and only after both the document and the spreadsheet
 * layout exist, so the constructor, setReadOnly and attachFragment each try it again. After
 * onResume registers it on the settings bus, accept routes each incoming event by its class to a
 * handler. The handler changes the model through gridView.model or sheetController, then posts a
 * CHANGED event with the new state so the toolbars can follow. Selection moves end in
 * notifySelectionChanged, which pushes the cell text to the formula bar and re-posts format state.
 * Searches run in a LoadSearchTask, and the static find helpers step through the returned matches.
 */
package com.valroro.spreadsheet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valroro.iphone.FullScrollView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.o2.document.Office2DocumentView;
import com.valroro.o2.toolbar.StickySpinner;
import com.valroro.wordprocessor.DocumentRuler;

import app.sheet.AlignmentEvent;
import app.sheet.BoolFlag;
import app.sheet.BooleanEvent;
import app.sheet.BorderStyle3;
import app.sheet.BorderType2;
import app.sheet.Callback;
import app.sheet.Callback2;
import app.sheet.CaseSensitiveListener;
import app.sheet.CellDisplayType;
import app.sheet.EscherUtil;
import app.sheet.CellNavigationType;
import app.sheet.CellPositionEvent;
import app.sheet.CellRangeRef;
import app.sheet.CellType;
import app.sheet.CellTypeHolder;
import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.Constants;
import app.sheet.CurrencyType;
import app.sheet.DateFormat;
import app.sheet.DeleteSheetListener;
import app.sheet.DimensionEvent;
import app.sheet.DiscardDialogClickListener;
import app.sheet.EditAction;
import app.sheet.EventType;
import app.sheet.FilterOptions;
import app.sheet.FontEvent;
import app.sheet.FontManager;
import app.sheet.FormulaBook;
import app.sheet.FormulaRange;
import app.sheet.FunctionRegistry;
import app.sheet.FunctionsPickerDialog;
import app.sheet.GoToCellListener;
import app.sheet.GraphicsUtils;
import app.sheet.HorizontalAlignment2;
import app.sheet.HorizontalAlignment4;
import app.sheet.Hyperlink2;
import app.sheet.RangeOffset;
import app.sheet.InfoPopoverDialog;
import app.sheet.InfoTabs2;
import app.sheet.IntHolder;
import app.sheet.LineStyle3;
import app.sheet.CurrencySymbols;
import app.sheet.LoadSearchTask;
import app.sheet.MergeEvent;
import app.sheet.NegativeNumberStyle;
import app.sheet.NumberFormat5;
import app.sheet.NumberFormatHolder;
import app.sheet.OperationEvent;
import app.sheet.OperationType;
import app.sheet.PresetFlags;
import app.sheet.RangeCollection;
import app.sheet.RangeEditor;
import app.sheet.RenameDialogClickListener;
import app.sheet.RenameSheetListener;
import app.sheet.ResetSelectionClickListener;
import app.sheet.ScrollCallbacks;
import app.sheet.SearchAction;
import app.sheet.SearchEvent;
import app.sheet.SearchLocationListener;
import app.sheet.ShapeContainerRecord;
import app.sheet.SearchTypeListener;
import app.sheet.SelectNamedRangeListener;
import app.sheet.SelectionRange;
import app.sheet.Sheet2;
import app.sheet.SheetItem;
import app.sheet.SheetRange;
import app.sheet.SheetRefreshCallback;
import app.sheet.SheetVisibility;
import app.sheet.SortAxis;
import app.sheet.SortConfirmListener;
import app.sheet.SortDirection;
import app.sheet.SortEvent;
import app.sheet.SortEventType;
import app.sheet.SortIndexSelectedListener;
import app.sheet.SortKeySelectedListener;
import app.sheet.TextBuffer3;
import app.sheet.StyleKind;
import app.sheet.TimeFormat;
import app.sheet.ValueHolder;
import app.sheet.VerticalAlignment4;
import app.sheet.VerticalAlignment6;
import app.sheet.ViewStateAction;
import app.sheet.ViewStateEvent;
import app.sheet.VisibilityEvent;
import app.sheet.VisibilityEventType;
import app.sheet.WrapEvent;

/**
 * The root view of the spreadsheet editor, holding the grid view, the formula
 * bar and the worksheet tabs.
 */

public class SpreadsheetView extends Office2DocumentView
		implements Callback, ScrollCallbacks, ActionBar.OnMenuVisibilityListener {

	/**
	 * editor controller instance which binds the user actions with the sheet model
	 */
	public RangeEditor sheetController;

	/**
	 * formula bar instance
	 */
	public FormulaBar formulaBar;

	/**
	 * the root view for zooming and panning instance
	 */
	public FullScrollView scrollView;

	/**
	 * custom container view for scrolling tabs child container
	 */
	private ScrollingTabView sheetTabs;

	/**
	 * the grid view for editing the spreadsheet
	 */
	private GridView gridView;

	/**
	 * tabBarHeight is read once in initializeLayout and later subtracted in onSizeChanged.
	 * formulaBarHeight is measured lazily by getFormulaBarHeight, where 0 means not yet measured,
	 * so a measured height of 0 is measured again on every call.
	 */
	private int tabBarHeight = 0, formulaBarHeight = 0;

	/** used to search results */
	private ShapeContainerRecord searchResults;

	/**
	 * Base for the number in a suggested new sheet name. The CREATE branch of handleSheetTabEvent
	 * adds one before its first try, so a value of 2 makes 3 the first number offered. Only
	 * setSheetCounter changes this field.
	 */
	private int newSheetCounter = 0;

	/** worker for searching sheets */
	private LoadSearchTask searchTask;

	/** hold search criteria for background searching */
	private String pendingSearchText;

	/**
	 * selection for sorting operations
	 */
	public static SelectionRange sortRange;
	/**
	 * These sort fields are static, so every instance of this view shares them. The separate
	 * listener classes of the sort dialog can reach them through the class. handleSortEvent sets
	 * sortRange on SHOW just before showSortDialog reads it.
	 */
	public static int sortOriginRow;
	public static int sortOriginColumn;
	/**
	 * Seeds the ascending and descending radio buttons each time the sort dialog opens, so the
	 * last stored direction is the one shown.
	 */
	public static boolean sortAscending = true;

	/**
	 * Created in onFinishInflate only when the layout holds the function spinner; it stays null
	 * otherwise.
	 */
	private FunctionsPickerDialog functionList;

	/**
	 * spinner showing the list of formula functions
	 */
	private StickySpinner formulaFunctionSpinner;

	/** The grid view of view, for the listeners that redraw it. */
	public static GridView getGridView(SpreadsheetView view) {
		return view.gridView;
	}

	/** The sheet tab bar of view, for the listeners that add, rename or delete sheets. */
	public static ScrollingTabView getSheetTabs(SpreadsheetView view) {
		return view.sheetTabs;
	}

	/** The index of the visible sheet nearest to selection, looking back first. */
	public static int findVisibleSheet(SpreadsheetView view, int selection) {
		// Looks back from selection (inclusive) first, then forward, and gives 0 when no sheet is
		// visible at all.
		return view.findNextVisibleSheet(selection);
	}

	/** Shows sheet in view. */
	public static void chooseSheet(SpreadsheetView view, Sheet2 sheet) {
		view.selectSheet(sheet);
	}

	/** The selection range that holds the focus cell of the sheet shown in view. */
	public static SelectionRange getActiveRangeOf(SpreadsheetView view) {
		return view.computeActiveRange();
	}

	/** Whether name may name a sheet: not empty and without any of ! : \ / ? * [ ] _. */
	public static boolean checkValidSheetName(SpreadsheetView view, TextBuffer3 name) {
		// Only the name is checked; the view argument takes no part in the result.
		return isValidSheetName(name);
	}

	/** Sets the number that the next default sheet name counts on from. */
	public static void setSheetCounter(SpreadsheetView view, int counter) {
		view.newSheetCounter = counter;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The spinner is optional in the layout; without it, no function picker is created or
		// attached.
		this.formulaFunctionSpinner = (StickySpinner) findViewById(R.id.o2__formula_function);
		if (this.formulaFunctionSpinner != null) {
			this.functionList = new FunctionsPickerDialog();
			this.formulaFunctionSpinner.setPopup(this.functionList, getContext().getString(R.string.o2__function_popup_title));
		}
	}

	@Override
	public void onMenuVisibilityChanged(boolean visible) {
	}

	/** Simple constructor to use when creating a view from code. */
	public SpreadsheetView(Context context) {
		// Both short constructors pass -1 as defStyle, and the XML constructor passes a null
		// AttributeSet to the same chain.
		this(context, null, -1);
	}

	/** Constructor that is called when inflating a view from XML. */
	public SpreadsheetView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style. This
	 * constructor is typically called only when instantiating a view from XML.
	 */
	public SpreadsheetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The font manager and graphics cache are set up before initializeLayout runs, so both are
		// ready before any grid view is wired here.
		FontManager.init(context, false);
		GraphicsUtils.setCacheEnabled(true);
		initializeLayout();
	}

	@Override
	public final void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// Clearing the controller lets initializeLayout pass its guard, so the controller, bar,
		// grid and tabs are all built again after the read-only mode changes.
		this.sheetController = null;
		initializeLayout();
	}

	/**
	 * once all scroll, grid and tab layout controls are initialised, create a sheet
	 * control for editing and assign the activated sheet
	 */
	private void initializeLayout() {
		final View view = findViewById(R.id.o2__spreadsheet_layout);
		// Returns early when the layout is already built, or when the document or the layout view
		// is still missing. A later call from setReadOnly or attachFragment can then finish the
		// set-up.
		if ((this.sheetController != null) || ((this.document == null) || (view == null))) {
			return;
		}
		// workbook data model
		this.sheetController = new RangeEditor();
		// The document's slide is cast to the workbook. getCurrentSheet reads the slide directly,
		// so it does not depend on this assignment.
		this.sheetController.workbook = (FormulaBook) this.document.slide;
		Sheet2 selSheet = getCurrentSheet();
		// create formula bar instance
		this.formulaBar = new FormulaBar(getContext(), view, this);
		// selectSheet calls formulaBar.updateEditState, so the bar must be created on the line
		// before it.
		selectSheet(selSheet);
		// create root view for zoom and panning
		this.scrollView = view.findViewById(R.id.o2__worksheet_scrollview);
		this.scrollView.scrollListener = this;
		this.scrollView.stateListener = this;

		// The grid's scale unit is 86.4 times the display density. baseScale is three times that
		// unit and the start scale half of it; at density 2.0 the unit is 172.8, baseScale 518.4
		// and the start scale 86.4. The grid receives the same unit.
		final float density = 86.4f * getResources().getDisplayMetrics().density;
		this.scrollView.baseScale = 3.0f * density;
		this.scrollView.scale = 0.5f * density;

		// create grid view
		this.gridView = view.findViewById(R.id.o2__gridview);
		this.gridView.setDensity(density);
		this.gridView.initialize();
		// The back reference and the model are set before attachToView, so the grid has both when
		// it attaches.
		this.gridView.spreadsheetView = this;
		this.gridView.setModel(this.sheetController);
		this.gridView.attachToView(this);

		// init sheet tabs
		this.sheetTabs = view.findViewById(R.id.o2__worksheet_tab);
		this.sheetTabs.setWillNotDraw(false);
		// Parent interception follows isEmpty(), the same flag that isEditable and the sheet
		// create, delete, rename and reorder branches check.
		this.sheetTabs.setParentIntercept(isEmpty());
		this.sheetTabs.invalidate();
		// populateSheetTabs fills the tab bar from the workbook and posts SELECTED for the
		// workbook's selected sheet.
		populateSheetTabs(this.sheetTabs);

		// If the tabs have not been laid out yet, getHeight gives 0 and onSizeChanged then hands
		// the full height to the grid.
		this.tabBarHeight = this.sheetTabs.getHeight();

		// The first selection is rebuilt from the focus cell and ranges stored in the sheet.
		setSelectionRange(computeActiveRange());
		this.formulaBar.formulaField.requestFocus();
		this.scrollView.addScrollCallback(new SheetRefreshCallback(this));

		O2Log.analyticsScreenName("Spreadsheet editor");
	}

	/**
	 * Switches the controller to the sheet, refreshes the bar's edit state and rebuilds the
	 * options menu. The cast means the view's context must be an Activity. A search still pending
	 * is posted again, so the new sheet is searched for the same text.
	 */
	private void selectSheet(Sheet2 selSheet) {
		this.sheetController.setSheet(selSheet);
		this.formulaBar.updateEditState();
		((Activity) getContext()).invalidateOptionsMenu();
		if (this.pendingSearchText != null) {
			this.settings.post(SearchEvent.ofSearch(this.pendingSearchText));
		}
	}

	/**
	 * The sheet to show comes from the workbook's stored selection index.
	 */
	private Sheet2 getCurrentSheet() {
		final FormulaBook book = (FormulaBook) this.document.slide;
		int selIndex = book.selection;
		return ((FormulaBook) this.document.slide).getCellAt(selIndex);
	}

	/**
	 * Rebuilds the selection that should look active from the sheet's focus cell. It walks the
	 * sheet's stored ranges in order and takes the first whose kind and position fit the focus,
	 * else a 1x1 range at the focus. For example, range left 1, right 3, top 1, bottom 3 with
	 * focus at column 3, row 3 hits a corner and gives create(1, 1, 3, 3). A focus at 2,2 is
	 * inside but not a corner, so it falls back to a 1x1 range at row 2, column 2.
	 */
	private SelectionRange computeActiveRange() {
		IntHolder offsetX = new IntHolder();
		IntHolder offsetY = new IntHolder();
		this.sheetController.sheet.getFocus(offsetX, offsetY);
		int col = offsetX.value, row = offsetY.value;

		SelectionRange active = null;

		RangeCollection selection = this.sheetController.sheet.selection;

		int count = CurrencySymbols.sizeOrZero(selection.ranges);
		for (int i = 0; active == null && i < count; ++i) {
			CellRangeRef range = selection.getRange(i);
			int x0 = range.left, x1 = range.right;
			int y0 = range.top, y1 = range.bottom;
			// Bounds are inclusive, so left 1 and right 3 give a width of 3.
			int width = x1 + 1 - x0, height = y1 + 1 - y0;
			switch (range.kind) {
			// A whole-sheet range counts only when the focus is at column 0, row 0.
			case _cst_all:
				if (col == 0 && row == 0) {
					active = SelectionRange.create(y0, x0, height, width, true, true);
				}
				break;
			case _cst_column:
				// A column range counts when the focus row is 0 and the focus column is its first
				// or last column. The result starts at row 0 with a row extent of 0 and
				// columnSelected set.
				if (row == 0 && (x0 == col || x1 == col)) {
					active = SelectionRange.create(0, x0, 0, width, false, true);
				}
				break;
			case _cst_row:
				// A row range is the mirror case: the focus column must be 0 and the focus row its
				// first or last row, and rowSelected is set.
				if (col == 0 && (y0 == row || y1 == row)) {
					active = SelectionRange.create(y0, 0, height, 0, true, false);
				}
				break;
			case _cst_range:
			case _cst_single_cell:
				// Plain ranges and single cells count only when the focus sits on one of their
				// four corners.
				if ((col == x0 && row == y0) || (col == x1 && row == y0) || (col == x1 && row == y1) || (col == x0 && row == y1)) {
					active = SelectionRange.create(y0, x0, height, width, false, false);
				}
				break;
			}
		}
		if (active == null) {
			active = SelectionRange.create(row, col, 1, 1, false, false);
		}
		return active;
	}

	/** Returns true if editing of the spreadsheet is permitted. */
	public final boolean isEditable() {
		return isEmpty() && !this.sheetController.isLocked();
	}

	@Override
	public final void createMenu(Menu menu, MenuInflater inflater) {
		super.createMenu(menu, inflater);
		inflater.inflate(R.menu.o2__spreadsheet_menu, menu);
	}

	@Override
	public final void prepareMenu(Menu menu) {
		// The freeze item is checked when the grid has any frozen column or row.
		final boolean frozen = this.gridView.getFrozenColumnCount() > 0 || this.gridView.getFrozenRowCount() > 0;
		menu.findItem(R.id.o2__menu_freeze_panes).setChecked(frozen);
		// All four row and column items are hidden first, then shown again by selection kind. When
		// both rowSelected and columnSelected are set, all four show.
		menu.findItem(R.id.o2__menu_delete_row).setVisible(false);
		menu.findItem(R.id.o2__menu_insert_row).setVisible(false);
		menu.findItem(R.id.o2__menu_delete_column).setVisible(false);
		menu.findItem(R.id.o2__menu_insert_column).setVisible(false);
		if (this.gridView.selection.rowSelected && isEditable()) {
			// only show row controls for a row selection
			menu.findItem(R.id.o2__menu_delete_row).setVisible(true);
			menu.findItem(R.id.o2__menu_insert_row).setVisible(true);
		}
		if (this.gridView.selection.columnSelected && isEditable()) {
			// only show column controls for a column selection
			menu.findItem(R.id.o2__menu_delete_column).setVisible(true);
			menu.findItem(R.id.o2__menu_insert_column).setVisible(true);
		}
		// Each remaining editing item is shown only while isEditable() holds.
		menu.findItem(R.id.o2__menu_info).setVisible(isEditable());
		menu.findItem(R.id.o2__menu_freeze_panes).setVisible(isEditable());
		menu.findItem(R.id.o2__menu_sum).setVisible(isEditable());
		menu.findItem(R.id.o2__menu_sort).setVisible(isEditable());
		menu.findItem(R.id.o2__menu_autofit_row).setVisible(isEditable());
		menu.findItem(R.id.o2__menu_autofit_column).setVisible(isEditable());
		super.prepareMenu(menu);
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		refreshTextShapes();
		boolean processed;
		int id = item.getItemId();
		if (id == R.id.o2__menu_info) {
			this.settings.post(ViewStateEvent.show);
			processed = true;
		} else if (id == R.id.o2__menu_freeze_panes) {
			// The check mark is flipped first and its new state posted as CHANGE.
			// applyFreezePanesChange does not read that Boolean; it toggles freezing from the
			// sheet's own state.
			item.setChecked(!item.isChecked());
			this.settings.post(new BooleanEvent(EventType.CHANGE, Boolean.valueOf(item.isChecked())));
			processed = true;
		} else if (id == R.id.o2__menu_sum) {
			// SUM posts a VisibilityEvent SHOW, which insertSumFormula handles.
			this.settings.post(new VisibilityEvent(VisibilityEventType.SHOW));
			processed = true;
		} else if (id == R.id.o2__menu_sort) {
			// The current grid selection travels as the sort region. handleSortEvent stores it in
			// sortRange and opens the sort dialog.
			this.settings.post(new SortEvent(SortEventType.SHOW, null, false, this.gridView.selection, 0));
			processed = true;
		} else if (id == R.id.o2__menu_delete_row || id == R.id.o2__menu_delete_column) {
			// Row and column items share one DimensionEvent, and handleRowColumnEvent does not
			// tell them apart.
			this.settings.post(new DimensionEvent(EditAction.DELETE));
			processed = true;
		} else if (id == R.id.o2__menu_insert_row || id == R.id.o2__menu_insert_column) {
			this.settings.post(new DimensionEvent(EditAction.INSERT));
			processed = true;
		} else if (id == R.id.o2__menu_autofit_row) {
			this.gridView.isActive();
			processed = true;
		} else if (id == R.id.o2__menu_autofit_column) {
			this.gridView.reset();
			processed = true;
		} else {
			processed = super.onMenuItemSelected(item);
		}
		return processed;
	}

	/**
	 * Opens the search options dialog seeded from the values stored in O2Settings. Case
	 * sensitivity defaults to true, and type and location to child index 1. Each radio group's own
	 * listener handles changes, and the OK button hands the query to SelectNamedRangeListener.
	 */
	private void showSearchOptions(String query) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.o2__search_options, null);

		/* Initialise the radio group for case sensitivity */
		RadioGroup caseSensitivity = (RadioGroup) view.findViewById(R.id.o2__case_sensitivity);
		caseSensitivity.check(O2Settings.getSearchOptionsStringcase(getContext(), true) ? R.id.o2__case_sensitive
				: R.id.o2__case_insensitive);
		caseSensitivity.setOnCheckedChangeListener(new CaseSensitiveListener(this));

		/* Initialise the radio group for type */
		RadioGroup type = (RadioGroup) view.findViewById(R.id.o2__search_type);
		// getChildAt gives null for a stored index outside the group, and then the group keeps its
		// layout default.
		final RadioButton searchType = (RadioButton) type.getChildAt(O2Settings.getSearchOptionsType(getContext(), 1));
		if (searchType != null) {
			type.check(searchType.getId());
		}
		type.setOnCheckedChangeListener(new SearchTypeListener(this));

		/* Initialise the radio group for location */
		RadioGroup location = (RadioGroup) view.findViewById(R.id.o2__search_location);
		final RadioButton searchLocation = (RadioButton) location.getChildAt(O2Settings.getSearchOptionsLocation(getContext(), 1));
		if (searchLocation != null) {
			location.check(searchLocation.getId());
		}
		location.setOnCheckedChangeListener(new SearchLocationListener(this));

		/*
		 * Set the view, title, location and buttons for the alert dialog
		 */
		builder.setPositiveButton(R.string.o2__okButton, new SelectNamedRangeListener(this, query));
		builder.setTitle(R.string.o2__search_options);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		// place the dialog at the top left, below the action bar
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		TypedValue outValue = new TypedValue();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The dialog is moved down by the action bar height when the theme defines one; otherwise
		// y keeps its default. x is a fixed 100 pixels from the left.
		if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, outValue, true)) {
			params.y = TypedValue.complexToDimensionPixelSize(outValue.data, dm);
		}
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 100;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	/**
	 * Opens a one-line dialog whose OK button passes the typed reference to GoToCellListener. The
	 * soft input mode asks for the keyboard to show with the dialog.
	 */
	private void showGoToCellDialog() {
		EditText input = new EditText(getContext());
		input.setHint(R.string.o2__gotocell_hint);
		input.setSingleLine();
		input.setSelection(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(R.string.o2__gotocell_title)
				.setMessage(R.string.o2__gotocell_desc).setView(input)
				.setPositiveButton(android.R.string.ok, new GoToCellListener(this, input)).setNegativeButton(android.R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	/**
	 * Builds the sort dialog from the static sortRange, which must be set before this runs. A
	 * range one column wide offers column keys and a wider range offers row keys. For example, a
	 * range at row 4 with a row extent of 2 and three columns lists two row keys numbered 5 and 6.
	 * A range one column wide lists only its own column, unless whole rows are selected; then it
	 * lists columns up to RangeEditor.minWidth.
	 */
	private void showSortDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getResources().getString(R.string.o2__menu_sort));
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.o2__sort_dialog, null);
		final Spinner sortOrientation = (Spinner) view.findViewById(R.id.o2__spinner_orientation);
		final Spinner sortRowOrColumn = (Spinner) view.findViewById(R.id.o2__spinner_sort_row_or_column);
		final RadioButton sortAscendingRadio = (RadioButton) view.findViewById(R.id.o2__radio_sort_ascending);
		final RadioButton sortDescendingRadio = (RadioButton) view.findViewById(R.id.o2__radio_sort_descending);
		final TextView sortRowOrColumnLabel = (TextView) view.findViewById(R.id.o2__sort_row_or_column_label);
		builder.setView(view);

		// Choosing an orientation lets SortKeySelectedListener change the key spinner and its
		// label.
		sortOrientation.setOnItemSelectedListener(new SortKeySelectedListener(this, sortRowOrColumn, sortRowOrColumnLabel));

		sortRowOrColumn.setOnItemSelectedListener(new SortIndexSelectedListener(this));

		ArrayAdapter<String> orientationAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
		orientationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortOrientation.setAdapter(orientationAdapter);
		orientationAdapter.add(getResources().getString(R.string.o2__sort_vertical));
		orientationAdapter.add(getResources().getString(R.string.o2__sort_horizontal));

		sortAscendingRadio.setChecked(sortAscending);
		sortDescendingRadio.setChecked(!sortAscending);

		boolean isHorizontal = sortRange.columnExtent > 1;
		ArrayAdapter<String> sortKeysAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
		sortKeysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortRowOrColumn.setAdapter(sortKeysAdapter);

		if (!isHorizontal) {
			int end = sortRange.rowSelected ? RangeEditor.minWidth : sortRange.column + sortRange.columnExtent;
			for (int i = sortRange.column; i < end; ++i) {
				sortKeysAdapter.add(getResources().getString(R.string.o2__column) + " "
						+ EscherUtil.columnName(sortRange.column + (i - sortRange.column)));
			}
		} else {
			int end = sortRange.columnSelected ? RangeEditor.minHeight : sortRange.row + sortRange.rowExtent;
			for (int i = sortRange.row; i < end; ++i) {
				String value = getResources().getString(R.string.o2__row) + " "
						+ Integer.toString(i + 1);
				sortKeysAdapter.add(value);
			}
		}

		// SortConfirmListener is given the ascending radio button to read the chosen direction.
		builder.setPositiveButton(getResources().getString(R.string.o2__sort_button), new SortConfirmListener(this, sortAscendingRadio));
		builder.setNegativeButton(getResources().getString(R.string.o2__cancelButton), null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Each event class is registered only for the kinds this view handles. CHANGED, the kind
		// this view posts as its replies, is not among them. All of these registrations are undone
		// by settings.unregister(this) in onDestroy.
		this.settings.registerEnums(this, FontEvent.class, EventType.CHANGE, EventType.REQUEST);
		this.settings.registerEnums(this, ColourChangeEvent.class, EventType.CHANGE, EventType.REQUEST);
		this.settings.registerEnums(this, AlignmentEvent.class, EventType.CHANGE, EventType.REQUEST);
		this.settings.registerEnums(this, BooleanEvent.class, EventType.CHANGE, EventType.REQUEST);
		this.settings.registerEnum(this, FormulaRange.class, EventType.REQUEST);
		this.settings.registerEnums(this, NumberFormat5.class, EventType.CHANGE, EventType.REQUEST);
		this.settings.registerEnums(this, BorderStyle3.class, EventType.CHANGE, EventType.REQUEST);
		this.settings.registerEnum(this, FilterOptions.class, EventType.CHANGE);
		this.settings.registerEnums(this, SortEvent.class, SortEventType.SORT, SortEventType.SHOW);
		this.settings.registerEnums(this, CellPositionEvent.class, CellNavigationType.GOTO, CellNavigationType.SHOW);
		this.settings.registerEnum(this, ViewStateEvent.class, ViewStateAction.SHOW);
		this.settings.registerEnum(this, VisibilityEvent.class, VisibilityEventType.SHOW);
		// SEARCH is registered on its own with Callback2.empty; the other search actions are
		// registered on the next line.
		this.settings.registerEnumWith(this, SearchEvent.class, SearchAction.SEARCH, Callback2.empty);
		this.settings.registerEnums(this, SearchEvent.class, SearchAction.OPTIONS, SearchAction.NEXT, SearchAction.PREVIOUS, SearchAction.DISMISS);
		this.settings.registerEnums(this, OperationEvent.class, OperationType.SELECTED, OperationType.REORDER, OperationType.CREATE, OperationType.DELETE,
				OperationType.RENAME);
		this.settings.registerEnums(this, DimensionEvent.class, EditAction.DELETE, EditAction.INSERT);
		this.formulaBar.register();
		this.sheetTabs.registerListeners();
		this.settings.registerEnums(this, MergeEvent.class, EventType.CHANGE, EventType.REQUEST);
		this.settings.registerEnums(this, WrapEvent.class, EventType.CHANGE, EventType.REQUEST);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The formula bar is unregistered from FormulaBar's own bus rather than from settings, and
		// the tab listeners from the tab bar.
		FormulaBar.getEventBus().unregister(this.formulaBar);
		this.sheetTabs.unregisterListeners();
		this.settings.unregister(this);
	}

	@Override
	public final void accept(ValueHolder argument) {
		if (argument instanceof FontEvent) {
			applyCellFormat((FontEvent) argument);
			return;
		} else if (argument instanceof ColourChangeEvent) {
			applyTextFillFormat((ColourChangeEvent) argument);
			return;
		} else if (argument instanceof AlignmentEvent) {
			applyFontFormat((AlignmentEvent) argument);
			return;
		} else if (argument instanceof NumberFormat5) {
			applyNumberFormat((NumberFormat5) argument);
			return;
		} else if (argument instanceof BorderStyle3) {
			applyBorderChange((BorderStyle3) argument);
			return;
		} else if (argument instanceof MergeEvent) {
			applyMergeToggle((MergeEvent) argument);
			return;
		} else if (argument instanceof WrapEvent) {
			applyAlignmentChange((WrapEvent) argument);
			return;
		} else if (argument instanceof BooleanEvent) {
			applyFreezePanesChange((BooleanEvent) argument);
			return;
		} else if (argument instanceof FormulaRange) {
			handleCellContentRequest((FormulaRange) argument);
			return;
		} else if (argument instanceof FilterOptions) {
			handleCellEdit((FilterOptions) argument);
			return;
		} else if (argument instanceof SortEvent) {
			handleSortEvent((SortEvent) argument);
			return;
		} else if (argument instanceof ViewStateEvent) {
			showInfoPopover((ViewStateEvent) argument);
			return;
		} else if (argument instanceof SearchEvent) {
			handleSearchEvent((SearchEvent) argument);
			return;
		} else if (argument instanceof OperationEvent) {
			handleSheetTabEvent((OperationEvent) argument);
			return;
		} else if (argument instanceof VisibilityEvent) {
			insertSumFormula((VisibilityEvent) argument);
			return;
		} else if (argument instanceof DimensionEvent) {
			handleRowColumnEvent((DimensionEvent) argument);
			return;
		} else if (argument instanceof CellPositionEvent) {
			handleGoToEvent((CellPositionEvent) argument);
			return;
		} else {
			return;
		}
	}

	/**
	 * REQUEST re-posts the whole format state; 65535 sets every bit that broadcastFormatState
	 * tests. CHANGE applies each non-null font property that differs from the selection and
	 * records it in a bit: 1 size, 2 face, 4 bold, 8 italic, 0x10 underline. For example, a bold
	 * and italic change gives 12, so only those two are posted back.
	 */
	private void applyCellFormat(FontEvent argument) {
		switch (argument.value) {
		case REQUEST:
			broadcastFormatState(65535);
			return;
		case CHANGE:
			int fields = 0;
			SelectionRange selection = this.gridView.selection;
			if ((argument.faceName != null) && (!this.gridView.model.matchesFontName(selection, argument.faceName))) {
				this.gridView.model.setFontName(selection, argument.faceName);
				// A plain assignment is enough here because the face is the first property tested.
				fields = 2;
			}
			if ((argument.size != null) && (!this.gridView.model.matchesFontSize(selection, argument.size.intValue()))) {
				this.gridView.model.setFontSize(selection, argument.size.intValue());
				fields |= 1;
			}
			if (argument.bold != null) {
				if (!this.gridView.model.matchesBold(selection, argument.bold.booleanValue())) {
					this.gridView.model.setBold(selection, argument.bold.booleanValue());
					fields |= 4;
				}
			}
			if (argument.italic != null) {
				if (!this.gridView.model.matchesItalic(selection, argument.italic.booleanValue())) {
					this.gridView.model.setItalic(selection, argument.italic.booleanValue());
					fields |= 8;
				}
			}
			if (argument.underline != null) {
				if (!this.gridView.model.matchesUnderline(selection, argument.underline.booleanValue())) {
					this.gridView.model.setUnderline(selection, argument.underline.booleanValue());
					fields |= 0x10;
				}
			}
			if (fields > 0) {
				broadcastFormatState(fields);
				// A font change can change the size of the text, so the selection's layout is
				// redone before the redraw.
				invalidateSelectionLayout();
				this.gridView.invalidate();
			}
			break;
		}
	}

	private void applyTextFillFormat(ColourChangeEvent argument) {
		switch (argument.value) {
		case REQUEST:
			broadcastFormatState(65535);
			break;
		case CHANGE:
			int fields = 0;
			SelectionRange selection = this.gridView.selection;
			// the palette gives 0xAARRGGBB, the sheet keeps colours as 0xRRGGBBAA
			int colour = EscherUtil.fromStoredColor(argument.colour);
			// Only the branch matching the event's target can apply: bit 32 for text colour, 0x40
			// for fill. Colour changes redraw without redoing the layout.
			if ((argument.target == ColourTarget.TEXT) && (!this.gridView.model.matchesFontColor(selection, colour))) {
				this.gridView.model.setFontColor(selection, colour);
				fields = 32;
			}
			if ((argument.target == ColourTarget.FILL) && (!this.gridView.model.matchesBackground(selection, colour))) {
				this.gridView.model.setBackground(selection, colour);
				fields |= 0x40;
			}
			if (fields > 0) {
				broadcastFormatState(fields);
				this.gridView.invalidate();
			}
			break;
		}
	}

	private void applyFontFormat(AlignmentEvent argument) {
		switch (argument.value) {
		case REQUEST:
			// 384 is 0x80 | 0x100, the horizontal and vertical alignment bits of
			// broadcastFormatState.
			broadcastFormatState(384);
			break;
		case CHANGE:
			int fields = 0;
			SelectionRange selection = this.gridView.selection;
			if (argument.hAlign != null) {
				HorizontalAlignment2 halign = argument.hAlign.toCoreAlign();
				if (!this.gridView.model.matchesHorizontalAlignment(selection, halign)) {
					this.gridView.model.setHorizontalAlignment(selection, halign);
					fields = 128;
				}
			}
			if (argument.vAlign != null) {
				VerticalAlignment4 valign = argument.vAlign.toCoreAlign();
				if (!this.gridView.model.matchesVerticalAlignment(selection, valign)) {
					this.gridView.model.setVerticalAlignment(selection, valign);
					fields |= 0x100;
				}
			}
			if (fields > 0) {
				broadcastFormatState(fields);
				this.gridView.invalidate();
			}
			break;
		}
	}

	private void applyMergeToggle(MergeEvent argument) {
		switch (argument.value) {
		case REQUEST:
			updateMergeState();
			break;
		case CHANGE:
			// Merging cells that hold content outside the anchor cell stops at a warning dialog,
			// whose listeners decide what follows. Unmerging is always applied.
			if (argument.doMerge && this.gridView.model.hasContentOutsideAnchor(this.gridView.selection)) {
				showMergeWarning();
				break;
			}
			this.gridView.model.setMerged(this.gridView.selection, argument.doMerge);
			this.gridView.invalidate();
			break;
		}
	}

	private void applyAlignmentChange(WrapEvent argument) {
		switch (argument.value) {
		case REQUEST:
			updateAlignmentState();
			break;
		case CHANGE:
			final SelectionRange selection = this.gridView.selection;
			// Wrapping is set without first comparing with the current state, and the layout is
			// always redone.
			this.gridView.model.setWrap(selection, argument.wrap);
			invalidateSelectionLayout();
			this.gridView.invalidate();
			break;
		}
	}

	/**
	 * Applies each non-null number-format field through the controller. Date and time go in
	 * together when both are given, else whichever one is present. After any change the state is
	 * read back from the sheet by updateNumberFormatState rather than echoed from the event.
	 */
	private void applyNumberFormat(NumberFormat5 argument) {
		SelectionRange selection = this.gridView.selection;
		switch (argument.value) {
		case REQUEST:
			updateNumberFormatState();
			break;
		case CHANGE:
			boolean refresh = false;
			if (argument.displayType != null) {
				this.sheetController.setDataType(selection, NumberFormat5.toDataType(argument.displayType));
				refresh = true;
			}
			if (argument.decimalPlaces != null) {
				this.sheetController.setIndentLevel(selection, argument.decimalPlaces.intValue());
				refresh = true;
			}
			if (argument.thousandsSeparator != null) {
				this.sheetController.setProtected(selection, argument.thousandsSeparator.booleanValue());
				refresh = true;
			}
			if (argument.currency != null) {
				this.sheetController.setCurrency(selection, argument.currency);
				refresh = true;
			}
			if (argument.negativeStyle != null) {
				this.sheetController.setNumberStyle(selection, argument.negativeStyle);
				refresh = true;
			}
			if ((argument.dateFormat != null) && (argument.timeFormat != null)) {
				this.sheetController.setNumberFormat(selection, argument.dateFormat, argument.timeFormat);
				refresh = true;
			} else if (argument.dateFormat != null) {
				this.sheetController.setNumberCategory(selection, argument.dateFormat);
				refresh = true;
			} else if (argument.timeFormat != null) {
				this.sheetController.setNumberSubtype(selection, argument.timeFormat);
				refresh = true;
			}
			if (refresh) {
				invalidateSelectionLayout();
				updateNumberFormatState();
				this.gridView.invalidate();
			}
			break;
		}
	}

	/**
	 * REQUEST and every CHANGE end in applyBorders, which posts the state of the four outer edges.
	 * Each listed border type goes to its own setter with the event's dash pattern, and
	 * _border_none clears all borders with a pattern of 0. changed is set for any non-null type,
	 * including one matched by no branch.
	 */
	private void applyBorderChange(BorderStyle3 argument) {
		SelectionRange selection = this.gridView.selection;
		switch (argument.value) {
		case REQUEST:
			applyBorders();
			break;
		case CHANGE:
			boolean changed = false;
			if (argument.borderType != null) {
				if (argument.borderType == BorderType2._border_bottom) {
					this.sheetController.setBottomBorder(selection, argument.getDashPattern());
				} else if (argument.borderType == BorderType2._border_left) {
					this.sheetController.setLeftBorder(selection, argument.getDashPattern());
				} else if (argument.borderType == BorderType2._border_right) {
					this.sheetController.setRightBorder(selection, argument.getDashPattern());
				} else if (argument.borderType == BorderType2._border_top) {
					this.sheetController.setTopBorder(selection, argument.getDashPattern());
				} else if (argument.borderType == BorderType2._border_all) {
					this.sheetController.setAllBorders(selection, argument.getDashPattern());
				} else if (argument.borderType == BorderType2._border_outer) {
					this.sheetController.setOutlineBorder(selection, argument.getDashPattern());
				} else if (argument.borderType == BorderType2._border_inner) {
					this.sheetController.setInnerBorders(selection, argument.getDashPattern());
				} else if (argument.borderType == BorderType2._border_none) {
					this.sheetController.setAllBorders(selection, 0);
				}
				changed = true;
			}
			if (changed) {
				applyBorders();
				this.gridView.invalidate();
			}
			break;
		}
	}

	private void applyFreezePanesChange(BooleanEvent argument) {
		switch (argument.value) {
		case REQUEST:
			// 0x200 is the frozen-panes bit of broadcastFormatState.
			broadcastFormatState(512);
			break;
		case CHANGE:
			scrollSheetToSelection();
			break;
		}
	}

	private void handleCellContentRequest(FormulaRange argument) {
		if (argument.value != EventType.REQUEST) {
			return;
		}
		final SelectionRange selection = this.gridView.selection;
		// Only the top-left cell of the selection is reported, as its raw text.
		String formula = this.sheetController.getRawText(selection.column, selection.row);
		this.settings.post(new FormulaRange(EventType.CHANGED, selection, formula));
	}

	/**
	 * With matchCase set, the text is written to the selected cell when the bar is dirty and the
	 * cell allows edits; otherwise the cell's error is shown. regex set moves the selection one
	 * cell down afterwards. For example, dirty, allowed and regex: the text is written, then
	 * finishEditing moves once, and formulaRange stops a second move. regex without a dirty bar:
	 * the preview is cleared, then moveToNextCell runs. A locked cell shows the error but still
	 * moves when regex is set.
	 */
	private void handleCellEdit(FilterOptions argument) {
		if (argument.value != EventType.CHANGE) {
			return;
		}
		// write the text into the selected cell
		if (argument.matchCase) {
			boolean formulaRange = false;
			if (this.formulaBar.dirty) {
				final SelectionRange rect = this.gridView.selection;
				int alignMode = this.sheetController.sheet.getAlignMode(rect.column, rect.row);
				if (alignMode == Constants.EDIT_ALLOWED) {
					this.sheetController.setText(rect.column, rect.row, argument.text);
					if (argument.regex) {
						finishEditing();
						formulaRange = true;
					}
				} else {
					this.gridView.showActionError(alignMode);
				}
			}
			clearPendingEdit();
			if (argument.regex && !formulaRange) {
				moveToNextCell();
			}
		}
		// Text that is not to be written (matchCase false) is echoed back as CHANGED to the bar; a
		// written text is not, as the bar shows the cell that is selected afterwards.
		if (!argument.matchCase) {
			this.settings.post(new FilterOptions(EventType.CHANGED, argument.text, argument.wholeWord, argument.matchCase, argument.regex));
		}
	}

	private void handleSortEvent(SortEvent argument) {
		if (argument.value == SortEventType.SORT) {
			if (argument.axis == SortAxis.COLUMN) {
				// Column sorting covers the region's columns. Its last row is the sheet's used row
				// count when whole columns are selected, else the region's last row; row 2 with an
				// extent of 5 ends at row 6.
				int end = sortRange.columnSelected ? this.sheetController.sheet.getUsedRowCount() : argument.region.row + argument.region.rowExtent - 1;
				this.sheetController.sheet.sortByColumn(argument.region.column, argument.region.row,
						argument.region.column + argument.region.columnExtent - 1, end, argument.selection, argument.direction == SortDirection.ASCENDING);
			} else {
				// Row sorting is the mirror case and runs to usedColumns when whole rows are
				// selected.
				int end = sortRange.rowSelected ? this.sheetController.sheet.usedColumns
						: argument.region.column + argument.region.columnExtent - 1;
				this.sheetController.sheet.sortByRow(argument.region.column, argument.region.row, end,
						argument.region.row + argument.region.rowExtent - 1, argument.selection, argument.direction == SortDirection.ASCENDING);
			}
			// The static sortRange, set when the dialog opened, is what gets its layout redone.
			this.gridView.expandToContent(sortRange);
			this.gridView.invalidate();
			return;
		}
		if (argument.value == SortEventType.SHOW) {
			sortRange = argument.region;
			showSortDialog();
		}
	}

	private void handleGoToEvent(CellPositionEvent argument) {
		if (argument.value == CellNavigationType.GOTO) {
			// The cell is selected before the bar is told, and the view scrolls to it only after
			// that.
			this.gridView.selectCell(argument.row, argument.col);
			notifySelectionChanged();
			updateScrollLayout();
			this.gridView.invalidate();
		} else if (argument.value == CellNavigationType.SHOW) {
			showGoToCellDialog();
		}
	}

	private void showInfoPopover(ViewStateEvent argument) {
		if (argument.value == ViewStateAction.SHOW) {
			Context context = getContext();
			FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
			InfoPopoverDialog infoPopover = new InfoTabs2();
			// The keyboard is hidden from the formula field's window before the InfoTabs2 fragment
			// is shown under the tag "InfoPopover".
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.formulaBar.formulaField.getWindowToken(), 0);
			infoPopover.show(fragmentManager, "InfoPopover");
		}
	}

	private void insertSumFormula(VisibilityEvent argument) {
		if (argument.value == VisibilityEventType.SHOW) {
			// The formula text goes out as CHANGE with matchCase false, so handleCellEdit does not
			// write it. It echoes it as CHANGED to the bar instead, leaving the filled-in SUM in
			// the bar for the user to confirm.
			String expandFormulaRange = expandFormulaRange("=SUM()");
			this.settings.post(new FilterOptions(EventType.CHANGE, expandFormulaRange, true, false, false));
		}
	}

	private void handleSheetTabEvent(OperationEvent argument) {
		// Before switching sheets, any pending bar edit is committed and the bar cleared. The new
		// sheet's own stored active range is then restored and the viewport reset. Deleting,
		// reordering, creating and renaming all need isEmpty().
		if (argument.value == OperationType.SELECTED) {
			commitFormulaEdit(false);
			clearFormulaBar();
			selectSheet(argument.getDocument());
			SelectionRange active = computeActiveRange();
			this.gridView.selectRange(active);
			notifySelectionChanged();
			this.gridView.resetViewport();
			this.gridView.invalidate();
			((Activity) getContext()).invalidateOptionsMenu();
			this.sheetTabs.invalidate();
		} else if (argument.value == OperationType.DELETE && isEmpty()) {
			confirmDeleteSheet(argument);
		} else if (argument.value == OperationType.REORDER && isEmpty()) {
			// Event indexes count visible sheets only, and findNthCell turns them into workbook
			// indexes. populateSheetTabs adds one tab per workbook entry, hidden ones included, so
			// the workbook index is also the tab index used on the SELECTED line.
			int srcCellRef = this.sheetController.findNthCell(argument.fromIndex, SheetVisibility._svs_visible);
			int dstCellRef = this.sheetController.findNthCell(argument.toIndex, SheetVisibility._svs_visible);
			this.sheetController.workbook.moveCell(srcCellRef, dstCellRef);
			if (argument.keepSelection) {
				this.settings.post(new OperationEvent(OperationType.SELECTED, (SheetItem) this.sheetTabs.getItem(dstCellRef)));
			}
		} else if (argument.value == OperationType.CREATE && isEmpty()) {
			EditText input = new EditText(getContext());

			// Tries the name template with {0} replaced by counter+1, counter+2 and so on until
			// hasSheetNamed finds no clash. For example, counter 0 with names matching 1 and 2
			// already taken ends at 3. The dialog's listener receives both the suggested title and
			// its number.
			int counter = this.newSheetCounter;
			TextBuffer3 v;
			for (v = new TextBuffer3(getResources().getString(R.string.o2__initial_sheet_name_x)
					.replace("{0}", Integer.toString(++counter))); hasSheetNamed(v.toString()); v = new TextBuffer3(getResources()
					.getString(R.string.o2__initial_sheet_name_x).replace("{0}", Integer.toString(++counter))))
				;
			int suggestedIndex = counter;
			String suggestedTitle = v.toString();
			input.setText(suggestedTitle);
			input.setSelection(suggestedTitle.length());
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(R.string.o2__new_worksheet)
					.setMessage(R.string.o2__enter_worksheet_name).setView(input)
					.setPositiveButton(android.R.string.ok, new RenameDialogClickListener(this, input, suggestedTitle, suggestedIndex))
					.setNegativeButton(android.R.string.cancel, null);
			AlertDialog dialog = builder.create();
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.show();
		} else if (argument.value == OperationType.RENAME && isEmpty()) {
			showRenameSheetDialog(argument);
		}
	}

	/**
	 * Names clash when they are equal once all spaces are removed and case is ignored, so "My
	 * Sheet" matches "mysheet". Every workbook entry is checked, hidden ones included.
	 */
	private boolean hasSheetNamed(String v) {
		String lokup = v.replace(" ", "");
		FormulaBook d = this.gridView.model.workbook;
		for (int i = 0, j = CurrencySymbols.sizeOrZero(d.cells); i < j; i++) {
			if (lokup.equalsIgnoreCase(d.getCellFormatAt(i).toString().replace(" ", ""))) {
				return true;
			}
		}
		return false;
	}

	private void handleRowColumnEvent(DimensionEvent argument) {
		if (argument.value == EditAction.DELETE && isEditable()) {
			// Both branches need isEditable(), so a locked or non-empty view ignores row and
			// column edits.
			this.gridView.resetRotation();
		} else if (argument.value == EditAction.INSERT && isEditable()) {
			this.gridView.insertRowsOrColumns();
		}
	}

	private void showMergeWarning() {
		// What follows the warning is left to ResetSelectionClickListener on OK and
		// DiscardDialogClickListener on cancel.
		new AlertDialog.Builder(getContext()).setTitle(R.string.o2__merge_cells_warning_title).setMessage(R.string.o2__merge_cells_warning)
				.setPositiveButton(android.R.string.ok, new ResetSelectionClickListener(this)).setNegativeButton(android.R.string.cancel, new DiscardDialogClickListener(this)).create()
				.show();
	}

	/**
	 * Searches back from selection down to 0, then forward past it, and returns the first visible
	 * index. For example, with sheets hidden, hidden, visible and selection 1, the backward pass
	 * finds nothing and the forward pass returns 2. With no visible sheet it returns 0.
	 */
	private int findNextVisibleSheet(int selection) {
		FormulaBook na = this.sheetController.workbook;
		for (int i = selection; i >= 0; --i) {
			Sheet2 cell = na.getCellAt(i);
			if (cell.visibility == SheetVisibility._svs_visible) {
				return i;
			}
		}
		for (int i = selection + 1; i < CurrencySymbols.sizeOrZero(na.cells); ++i) {
			Sheet2 cell = na.getCellAt(i);
			if (cell.visibility == SheetVisibility._svs_visible) {
				return i;
			}
		}
		return 0;
	}

	private void confirmDeleteSheet(OperationEvent document) {
		FormulaBook na = this.sheetController.workbook;
		// The last visible sheet cannot be deleted; an error dialog is shown instead of the
		// confirmation. DeleteSheetListener receives both the event and the workbook.
		if (this.sheetController.countCells(SheetVisibility._svs_visible) > 1) {
			new AlertDialog.Builder(getContext()).setTitle(R.string.o2__delete_worksheet).setMessage(R.string.o2__delete_confirmation)
					.setPositiveButton(android.R.string.ok, new DeleteSheetListener(this, document, na)).setNegativeButton(android.R.string.cancel, null).show();
		} else {
			new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_deleting_worksheet).setMessage(R.string.o2__error_last_worksheet)
					.setPositiveButton(android.R.string.ok, null).show();
		}

	}

	/**
	 * The field is prefilled with the current title and the caret placed at its end. The old title
	 * goes to RenameSheetListener along with the sheet.
	 */
	private void showRenameSheetDialog(OperationEvent document) {
		Sheet2 cell = document.getDocument();
		String oldTitle = cell.getValue().toString();
		EditText input = new EditText(getContext());
		input.setSingleLine();
		input.setHint(getContext().getText(R.string.o2__worksheet_name_hint));
		input.setText(oldTitle);
		input.setSelection(oldTitle.length());

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(R.string.o2__rename_worksheet).setMessage(R.string.o2__enter_worksheet_name)
				.setView(input).setPositiveButton(android.R.string.ok, new RenameSheetListener(this, input, cell, oldTitle))
				.setNegativeButton(android.R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void handleSearchEvent(SearchEvent argument) {
		switch (argument.value) {
		case SEARCH:
			// The text is kept so selectSheet can search again on a sheet change. A running task
			// is cancelled before a new one starts on the current sheet.
			this.pendingSearchText = argument.searchText;
			if (this.searchTask != null) {
				this.searchTask.cancel(true);
			}
			this.searchTask = new LoadSearchTask(this, this.sheetController.sheet);
			this.searchTask.execute(new String[] { argument.searchText });
			return;
		case NEXT:
			selectNextSearchResult(argument.selectedIndex.intValue());
			return;
		case PREVIOUS:
			selectPreviousSearchResult(argument.selectedIndex.intValue());
			return;
		case OPTIONS:
			showSearchOptions(argument.searchText);
			return;
		case DISMISS:
			// Clearing the text stops selectSheet from searching again; DISMISS posts nothing.
			this.pendingSearchText = null;
			break;
		}
	}

	/**
	 * Posts one CHANGED event per outer edge, in the order left, right, top, bottom. Each event
	 * has a solid normal line whose width is 1 when the controller reports a border on that edge
	 * and 0 otherwise. The same holder is reused for all four queries.
	 */
	private void applyBorders() {
		IntHolder border = new IntHolder(0);
		SelectionRange selection = this.gridView.selection;
		this.sheetController.getLeftBorder(selection, border);
		BorderType2 edge = BorderType2._border_left;
		this.settings.post(new BorderStyle3(EventType.CHANGED, StyleKind.NORMAL, LineStyle3._ls_solid, Integer.valueOf(border.value == 0 ? 0 : 1), edge));
		this.sheetController.getRightBorder(selection, border);
		edge = BorderType2._border_right;
		this.settings.post(new BorderStyle3(EventType.CHANGED, StyleKind.NORMAL, LineStyle3._ls_solid, Integer.valueOf(border.value == 0 ? 0 : 1), edge));
		this.sheetController.getTopBorder(selection, border);
		edge = BorderType2._border_top;
		this.settings.post(new BorderStyle3(EventType.CHANGED, StyleKind.NORMAL, LineStyle3._ls_solid, Integer.valueOf(border.value == 0 ? 0 : 1), edge));
		this.sheetController.getBottomBorder(selection, border);
		edge = BorderType2._border_bottom;
		this.settings.post(new BorderStyle3(EventType.CHANGED, StyleKind.NORMAL, LineStyle3._ls_solid, Integer.valueOf(border.value == 0 ? 0 : 1), edge));
	}

	private void updateMergeState() {
		IntHolder result = new IntHolder();
		this.sheetController.queryMergeState(this.gridView.selection, result);
		// A result of 0 reports not merged and 1 merged; any other result posts nothing.
		switch (result.value) {
		case 0:
			this.settings.post(new MergeEvent(EventType.CHANGED, false));
			return;
		case 1:
			this.settings.post(new MergeEvent(EventType.CHANGED, true));
			break;
		default:
			break;
		}
	}

	private void updateAlignmentState() {
		BoolFlag result = new BoolFlag();
		this.sheetController.queryWrap(this.gridView.selection, result);
		this.settings.post(new WrapEvent(EventType.CHANGED, result.value));
	}

	/**
	 * Reads back the number format of the selection and posts it as one CHANGED event. Each field
	 * is filled only for the categories it belongs to and stays null otherwise. Digits go with
	 * currency, number and percentage; negative style with currency and number; the separator flag
	 * with number only; currency with currency only.
	 */
	private void updateNumberFormatState() {
		Integer digits = null;
		NegativeNumberStyle negativeStyle = null;
		CurrencyType currency = null;
		Boolean section = null;
		DateFormat dateFormat = null;
		TimeFormat timeFormat = null;
		NumberFormatHolder info = new NumberFormatHolder();
		SelectionRange selection = this.gridView.selection;
		this.sheetController.queryNumberFormat(selection, info);
		CellDisplayType dataType = NumberFormat5.toCellType(info.category);
		if ((dataType == CellDisplayType._dct_currency) || (dataType == CellDisplayType._dct_number) || (dataType == CellDisplayType._dct_percentage)) {
			digits = this.sheetController.getIndentLevel(selection);
		}
		if ((dataType == CellDisplayType._dct_currency) || (dataType == CellDisplayType._dct_number)) {
			negativeStyle = this.sheetController.getNumberStyle(selection);
		}
		if (dataType == CellDisplayType._dct_number) {
			section = this.sheetController.isProtected(selection);
		}
		if (dataType == CellDisplayType._dct_currency) {
			currency = this.sheetController.getCurrency(selection);
		}
		if (dataType == CellDisplayType._dct_date) {
			dateFormat = this.sheetController.queryDateFormat(selection, false);
			// When the plain date query gives no valid format, date and time are queried again
			// with true. If both are valid, the cell is reported as date-time with those two
			// formats.
			if (dateFormat == DateFormat._dft_invalid_) {
				DateFormat df2 = this.sheetController.queryDateFormat(selection, true);
				TimeFormat tf2 = this.sheetController.queryTimeFormat(selection, true);
				if ((df2 != DateFormat._dft_invalid_) && (tf2 != TimeFormat._tft_invalid_)) {
					dataType = CellDisplayType._dct_date_time;
					dateFormat = df2;
					timeFormat = tf2;
				}
			}
		}
		if (dataType == CellDisplayType._dct_time) {
			timeFormat = this.sheetController.queryTimeFormat(selection, false);
		}
		this.settings.post(new NumberFormat5(EventType.CHANGED, dataType, digits, negativeStyle, currency, section, dateFormat, timeFormat));
	}

	/**
	 * Detect a formula call (i.e. =SUM()) and fill its parameters with the
	 * range of data next to the selected cell (i.e. A1:A10).
	 */
	private String expandFormulaRange(String source) {
		String result = source;
		int paramsStart = source.indexOf('(');
		int paramsEnd = source.lastIndexOf(')');
		String formulaName = paramsStart >= 0 ? source.substring(0, paramsStart) : null;
		while (!TextUtils.isEmpty(formulaName) && formulaName.startsWith("=")) {
			formulaName = formulaName.substring(1);
		}
		if (!TextUtils.isEmpty(formulaName) && FunctionRegistry.isAggregate(formulaName)) {
			SelectionRange sr = expandSelectionToData() ? this.gridView.previewRange : null;
			// When no range of data is next to the selection, the source text is returned as given.
			if (sr != null) {
				StringBuilder dest = new StringBuilder();
				// A single cell is written as column name and one-based row. A wider range adds
				// ":" and its last cell; for example, row 0 with an extent of 10 gives rows 1 and
				// 10.
				dest.append(EscherUtil.columnName(sr.column)).append(Integer.toString(sr.row + 1));
				if ((sr.columnExtent > 1) || (sr.rowExtent > 1)) {
					dest.append(":").append(EscherUtil.columnName(sr.column + sr.columnExtent - 1));
					dest.append(Integer.toString(sr.row + sr.rowExtent - 1 + 1));
				}
				result = String.format("%s%s%s", result.subSequence(0, paramsStart + 1), dest.toString(), result.substring(paramsEnd));
				// expandSelectionToData has already set this preview; the grid is marked read-only
				// and redrawn so the range shows while the formula is pending.
				this.gridView.previewRange = sr;
				this.gridView.readOnly = true;
				this.gridView.invalidate();
			}
		}
		return result;
	}

	@Override
	public final void attachFragment(IDataFragment fragment, String name) {
		// The fragment may bring the document, which initializeLayout needs before it can build
		// anything.
		super.attachFragment(fragment, name);
		initializeLayout();
	}

	/**
	 * Pull through all the sheets in the workbook to the sheet tab bar.
	 */
	public final void populateSheetTabs(ScrollingTabView tabbar) {
		tabbar.items.clear();
		int defaultColor = tabbar.defaultColor;
		int sheetCount = CurrencySymbols.sizeOrZero(this.sheetController.workbook.cells);
		int selIndex = this.sheetController.workbook.selection;
		SheetItem selectedItem = null;
		for (int i = 0; i < sheetCount; ++i) {
			Sheet2 cell2 = this.sheetController.workbook.getCellAt(i);
			int tabColor = defaultColor;
			if (cell2 != null) {
				tabColor = cell2.getTabColor();
				if (tabColor == 0xFFFFFF) {
					tabColor = defaultColor;
				}
			}
			SheetItem tabSheet = new SheetItem(cell2, tabColor);
			if (selIndex == i) {
				selectedItem = tabSheet;
			}
			tabbar.addItem(tabSheet);
		}
		tabbar.setSelectedItem(selectedItem);
		this.settings.post(new OperationEvent(OperationType.SELECTED, selectedItem));
	}

	/**
	 * Empty names fail. Each character is checked from the end, and the loop stops at the first
	 * forbidden one.
	 */
	private static boolean isValidSheetName(TextBuffer3 v) {
		String s = v.toString();
		final String invalidChars = "!:\\/?*[]_";
		boolean valid = s.length() > 0;
		for (int i = s.length() - 1; i >= 0; --i) {
			char ch = s.charAt(i);
			// map full-width characters to their ASCII forms
			if ((ch >= 0xFF01) && (ch <= 0xFF5E)) {
				// 65248 is 0xFEE0: it moves 0xFF01–0xFF5E down onto 0x21–0x7E, so a full-width
				// question mark is rejected like "?".
				ch -= 65248;
			}
			if (invalidChars.indexOf(ch) >= 0) {
				valid = false;
				break;
			}
		}
		return valid;
	}

	/**
	 * Add a new sheet with the specified title, if the title is valid and a sheet
	 * with that title does not already exist.
	 */
	public final void addNewSheet(TextBuffer3 sheetTitle) {
		if (isValidSheetName(sheetTitle)) {
			if (this.gridView.model.workbook.findCellByCategory(sheetTitle) == null) {
				// The new sheet's tab is added at the end with the default colour, and a SELECT
				// event is posted for it. A bad or taken name shows an error dialog instead.
				Sheet2 newSheet = this.gridView.model.workbook.replaceCell(sheetTitle);
				this.gridView.resetViewport();
				View view = findViewById(R.id.o2__spreadsheet_layout);
				ScrollingTabView tabs = view.findViewById(R.id.o2__worksheet_tab);
				SheetItem tabSheet = new SheetItem(newSheet, tabs.defaultColor);
				tabs.addItem(tabSheet);
				this.settings.post(new OperationEvent(OperationType.SELECT, tabSheet));
				tabs.invalidate();
			} else {
				new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_title).setMessage(R.string.o2__error_worksheet_exists)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		} else {
			new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_title).setMessage(R.string.o2__error_worksheet_invalid_name)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/**
	 * Called when a background search has completed.
	 *
	 * @param results
	 *            The search results, may be null.
	 * @param task
	 *            The search task that has completed.
	 */
	public final void onSearchFinished(ShapeContainerRecord results, LoadSearchTask task) {
		this.searchResults = results;
		if (task == this.searchTask) {
			this.searchTask = null;
		}
		// select the first match at or after the current selection
		int firstIndex = 0;
		if ((this.searchResults != null) && (this.searchResults.container != null) && (this.searchResults.container.size() > 0) && (this.gridView != null)) {
			firstIndex = findMatchAtOrAfter(results, this.gridView.selection);
			if (firstIndex < 0) {
				firstIndex = findFirstMatch(results);
			}
		}
		openSearchResult(firstIndex);
	}

	/**
	 * While the entry at selectedIndex is on the selected cell and a later entry exists, this just
	 * steps to the next index. That keeps several matches in one cell in list order. Otherwise it
	 * searches from the selection and falls back to the first match.
	 */
	private void selectNextSearchResult(int selectedIndex) {
		int nextIndex = selectedIndex;
		RangeOffset selected = (RangeOffset) this.searchResults.container.get(selectedIndex);
		// optimisation for next within group of results on same cell
		if (((selectedIndex + 1) < this.searchResults.container.size()) && (selected.rowIndex == this.gridView.selection.row)
				&& (selected.colIndex == this.gridView.selection.column)) {
			nextIndex++;
		} else {
			nextIndex = findMatchAtOrAfter(this.searchResults, this.gridView.selection);
			if (nextIndex < 0) {
				nextIndex = findFirstMatch(this.searchResults);
			}
		}
		openSearchResult(nextIndex);
	}

	/**
	 * Returns the index of the first entry, in list order, on the selection's row at or right of
	 * its column, or on any lower row; -1 when none qualifies. The running minima start at
	 * MAX_VALUE, so the first qualifying entry always equals them and ends the loop. For example,
	 * with the selection at row 2, column 3, the entries (1,5), (2,1), (2,4) give index 2.
	 */
	private static int findMatchAtOrAfter(ShapeContainerRecord results, SelectionRange selection) {
		final int NoMatch = -1;
		int selectedIndex = NoMatch;
		int nextRow = Integer.MAX_VALUE, nextColumn = Integer.MAX_VALUE;
		int i = 0;
		while (i < results.container.size()) {
			RangeOffset iresult = (RangeOffset) results.container.get(i);
			if (((iresult.rowIndex == selection.row) && (iresult.colIndex >= selection.column)) || (iresult.rowIndex > selection.row)) {
				nextRow = (iresult.rowIndex < nextRow) ? iresult.rowIndex : nextRow;
				nextColumn = (iresult.colIndex < nextColumn) ? iresult.colIndex : nextColumn;
				if ((nextRow == iresult.rowIndex) && (nextColumn == iresult.colIndex)) {
					selectedIndex = i;
					break;
				}
			}
			i++;
		}
		return selectedIndex;
	}

	/**
	 * Mirror of selectNextSearchResult: steps back one index within the same cell, else searches
	 * backwards from the selection and falls back to the last match.
	 */
	private void selectPreviousSearchResult(int selectedIndex) {
		int prevIndex = selectedIndex;
		RangeOffset selected = (RangeOffset) this.searchResults.container.get(selectedIndex);
		// optimisation for prev within group of results on same cell
		if (((selectedIndex - 1) >= 0) && (selected.rowIndex == this.gridView.selection.row) && (selected.colIndex == this.gridView.selection.column)) {
			prevIndex--;
		} else {
			prevIndex = findMatchAtOrBefore(this.searchResults, this.gridView.selection);
			if (prevIndex < 0) {
				prevIndex = findLastMatch(this.searchResults);
			}
		}
		openSearchResult(prevIndex);
	}

	/**
	 * Scanning from the end, this returns the last entry in list order that lies on the
	 * selection's row at or left of its column, or on any higher row. It gives -1 when none
	 * qualifies.
	 */
	private static int findMatchAtOrBefore(ShapeContainerRecord results, SelectionRange selection) {
		final int NoMatch = -1;
		int selectedIndex = NoMatch;
		int prevRow = Integer.MIN_VALUE, prevColumn = Integer.MIN_VALUE;
		int i = results.container.size() - 1;
		while (i >= 0) {
			RangeOffset iresult = (RangeOffset) results.container.get(i);
			if (((iresult.rowIndex == selection.row) && (iresult.colIndex <= selection.column)) || (iresult.rowIndex < selection.row)) {
				prevRow = (iresult.rowIndex > prevRow) ? iresult.rowIndex : prevRow;
				prevColumn = (iresult.colIndex > prevColumn) ? iresult.colIndex : prevColumn;
				if ((prevRow == iresult.rowIndex) && (prevColumn == iresult.colIndex)) {
					selectedIndex = i;
					break;
				}
			}
			i--;
		}
		return selectedIndex;
	}

	/** Calculates the index of the first result value in the specified search. */
	private static int findFirstMatch(ShapeContainerRecord results) {
		final int NoMatch = -1;
		int firstIndex = NoMatch;
		int firstRow = Integer.MAX_VALUE, firstColumn = Integer.MAX_VALUE;
		int i = 0;
		while (i < results.container.size()) {
			RangeOffset iresult = (RangeOffset) results.container.get(i);
			firstRow = (iresult.rowIndex < firstRow) ? iresult.rowIndex : firstRow;
			firstColumn = (iresult.colIndex < firstColumn) ? iresult.colIndex : firstColumn;
			if ((firstRow == iresult.rowIndex) && (firstColumn == iresult.colIndex)) {
				firstIndex = i;
				break;
			}
			i++;
		}
		return firstIndex;
	}

	/** Calculates the index of the last result value in the specified search. */
	private static int findLastMatch(ShapeContainerRecord results) {
		final int NoMatch = -1;
		int lastIndex = NoMatch;
		int lastRow = Integer.MIN_VALUE, lastColumn = Integer.MIN_VALUE;
		int i = results.container.size() - 1;
		while (i >= 0) {
			RangeOffset iresult = (RangeOffset) results.container.get(i);
			lastRow = (iresult.rowIndex > lastRow) ? iresult.rowIndex : lastRow;
			lastColumn = (iresult.colIndex > lastColumn) ? iresult.colIndex : lastColumn;
			if ((lastRow == iresult.rowIndex) && (lastColumn == iresult.colIndex)) {
				lastIndex = i;
				break;
			}
			i--;
		}
		return lastIndex;
	}

	private void openSearchResult(int selectedIndex) {
		// A null result set, or an index past the end, posts a selection of -1 out of 0 and moves
		// to the first cell.
		if ((this.searchResults == null) || (selectedIndex >= this.searchResults.container.size())) {
			this.settings.post(SearchEvent.ofSelection(-1, 0));
			commitFormulaEdit(false);
			this.gridView.selectCell(0, 0);
			updateScrollLayout();
			notifySelectionChanged();
			this.gridView.invalidate();
			return;
		}
		RangeOffset selection = (RangeOffset) this.searchResults.container.get(selectedIndex);
		if (selection != null) {
			// The bar's pending edit is committed before the match is selected. Index and count
			// are then posted for the search controls.
			commitFormulaEdit(false);
			this.gridView.selectCell(selection.rowIndex, selection.colIndex);
			updateScrollLayout();
			notifySelectionChanged();
			this.gridView.invalidate();
			this.settings.post(SearchEvent.ofSelection(selectedIndex, this.searchResults.container.size()));
		}
	}

	/**
	 * Centres the selected cell in the visible rect unless a whole row or column is selected,
	 * clamping each target to 0. A cell left of 800 in a view 600 wide scrolls to x 500; a cell
	 * left of 100 gives -200, clamped to 0.
	 */
	private void scrollToSelection() {
		if (!this.gridView.selection.columnSelected && !this.gridView.selection.rowSelected) {
			int xOffset = this.gridView.getColumnLeft(this.gridView.selection.column);
			int yOffset = this.gridView.getRowTop(this.gridView.selection.row);
			Rect size = this.gridView.getVisibleRect();
			int scrollTargetX = xOffset - (size.width() / 2);
			int scrollTargetY = yOffset - (size.height() / 2);
			this.scrollView.scrollTo(Math.max(0, scrollTargetX), Math.max(0, scrollTargetY));
		}
		this.gridView.invalidate();
	}

	/**
	 * All-zero selection fields on the sheet mean nothing is frozen, so this call freezes;
	 * otherwise it unfreezes.
	 */
	private void scrollSheetToSelection() {
		if ((this.sheetController.sheet.selCol == 0) && (this.sheetController.sheet.selRow == 0) && (this.sheetController.sheet.selColSpan == 0)
				&& (this.sheetController.sheet.selRowSpan == 0)) {
			// freeze at the row and column boundaries nearest the middle of the view
			int fromY = this.gridView.getScrollOffsetY() + this.gridView.getHalfHeight();
			// The freeze line goes to the nearer boundary of the row under the middle of the view.
			// With rows 20 high and fromY 105, row 5's next boundary is 120: 105 + 10 < 120 keeps
			// row 5, while fromY 112 gives 122 and moves it to row 6. Columns use the same rule.
			int row = this.gridView.getRowAtOffset(fromY);
			int row_y = this.gridView.getRowTop(row + 1);
			int selY = (int) this.sheetController.sheet.getRowHeight(row);

			int fromX = this.gridView.getScrollOffsetX() + this.gridView.getHalfWidth();
			int col = this.gridView.getColumnAt((float) fromX);
			int col_x = this.gridView.getColumnLeft(col + 1);
			int selX = (int) this.sheetController.sheet.getColumnWidth(col);

			this.sheetController.sheet
					.setSelectionRect(this.gridView.selection.row, this.gridView.selection.column, (fromY + (selY / 2)) < row_y ? row : (row + 1),
							(fromX + (selX / 2)) < col_x ? col : (col + 1));
			this.scrollView.scrollTo(0, 0);
		} else {
			// unfreeze and keep the same area in view
			int scrollOffsetY = this.gridView.getScrollOffsetY();
			// The frozen spans are read before they are cleared, and the scroll target is worked
			// out from them after clearing.
			int row = this.sheetController.sheet.selRowSpan;
			int scrollOffsetX = this.gridView.getScrollOffsetX();
			int col = this.sheetController.sheet.selColSpan;
			this.sheetController.sheet.setSelectionRect(0, 0, 0, 0);
			int scrollTargetY = this.gridView.getRowTop(row) - this.gridView.getHalfHeight() + scrollOffsetY;
			int scrollTargetX = this.gridView.getColumnLeft(col) - this.gridView.getHalfWidth() + scrollOffsetX;
			this.scrollView.scrollTo(scrollTargetX, scrollTargetY);
		}
		this.gridView.invalidate();
	}

	/**
	 * Refreshes the grid layout for the current selection.
	 */
	private void invalidateSelectionLayout() {
		if (this.gridView.selection != null) {
			this.gridView.expandToContent(this.gridView.selection);
		}
	}

	/**
	 * Walks up from startRow - 1 and skips empty cells. A text cell sets textFound, and the first
	 * other non-empty cell ends the walk with result = startRow - 1. If that happened with no text
	 * cell passed, a second walk continues up to the first empty or text cell, and candidate
	 * becomes the top row of the block. For example, from startRow 5 with numbers in rows 3 and 4
	 * and row 2 empty, result is 4 and candidate 3. Running off the top leaves candidate 0. It
	 * returns true only in that case.
	 */
	private boolean findDataEdgeUp(int col, int startRow, IntHolder result, IntHolder candidate) {
		boolean found = false;
		boolean textFound = false;
		int row = startRow;
		while (row-- > 0) {
			String current = this.sheetController.getRawText(col, row);
			SelectionRange rangeAt = SelectionRange.create(col, row, 1, 1, false, false);
			CellTypeHolder type = new CellTypeHolder();
			this.sheetController.sheet.readCellType(col, row, col, row, type, true);
			if (current.length() <= 0) {
				continue;
			}
			if (type.cellType == CellType._ct_text) {
				textFound = true;
				continue;
			}
			found = true;
			result.value = startRow - 1;
			break;
		}
		// Finding no non-text cell counts the same as meeting text, so the method returns false.
		if (!found) {
			textFound = true;
		}
		if (!textFound) {
			while (row-- > 0) {
				String current = this.sheetController.getRawText(col, row);
				SelectionRange rangeAt = SelectionRange.create(col, row, 1, 1, false, false);
				CellTypeHolder type = new CellTypeHolder();
				this.sheetController.sheet.readCellType(col, row, col, row, type, true);
				if (current.length() == 0) {
					break;
				}
				if (type.cellType == CellType._ct_text) {
					break;
				}
			}
			candidate.value = row + 1;
		}
		return !textFound;
	}

	/**
	 * Same walk as findDataEdgeUp, but leftwards along one row, with columns in place of rows.
	 */
	private boolean findDataEdgeLeft(int startCol, int row, IntHolder result, IntHolder candidate) {
		boolean found = false;
		boolean textFound = false;
		int column = startCol;
		while (column-- > 0) {
			String current = this.sheetController.getRawText(column, row);
			SelectionRange rangeAt = SelectionRange.create(column, row, 1, 1, false, false);
			CellTypeHolder type = new CellTypeHolder();
			this.sheetController.sheet.readCellType(column, row, column, row, type, true);
			if (current.length() <= 0) {
				continue;
			}
			if (type.cellType == CellType._ct_text) {
				textFound = true;
				continue;
			}
			found = true;
			result.value = startCol - 1;
			break;
		}
		if (!found) {
			textFound = true;
		}
		if (!textFound) {
			while (column-- > 0) {
				String current = this.sheetController.getRawText(column, row);
				SelectionRange rangeAt = SelectionRange.create(column, row, 1, 1, false, false);
				CellTypeHolder type = new CellTypeHolder();
				this.sheetController.sheet.readCellType(column, row, column, row, type, true);
				if (current.length() == 0) {
					break;
				}
				if (type.cellType == CellType._ct_text) {
					break;
				}
			}
			candidate.value = column + 1;
		}
		return !textFound;
	}

	/**
	 * Tries the data above the selected cell first and looks left only when that fails. For
	 * example, at row 5, column 2, with numbers in rows 3 and 4, the preview starts at row 3 with
	 * extent 2 by 1. Looking left at column 5 with numbers in columns 2 to 4 gives row 5, column
	 * 2, extent 1 by 3. If neither finds data, previewRange is left as it was.
	 */
	private boolean expandSelectionToData() {
		int row = this.gridView.selection.row, col = this.gridView.selection.column;
		IntHolder top = new IntHolder(row), bottom = new IntHolder(row);
		IntHolder left = new IntHolder(col), right = new IntHolder(col);
		boolean expanded;
		if (!findDataEdgeUp(col, row, top, bottom)) {
			top.value = row;
			bottom.value = row;
			expanded = findDataEdgeLeft(col, row, left, right);
		} else {
			expanded = true;
		}
		if (expanded) {
			this.gridView.previewRange = SelectionRange.create(bottom.value, right.value, top.value - bottom.value + 1,
					left.value - right.value + 1, false, false);
			this.gridView.readOnly = true;
		}
		return expanded;
	}

	/**
	 * Selects the provided range, clamping negative positions to zero, and
	 * notifies the selection change.
	 */
	public final void setSelectionRange(SelectionRange sr) {
		if (sr.column < 0) {
			sr.column = 0;
		}
		if (sr.row < 0) {
			sr.row = 0;
		}
		this.gridView.setSelection(sr);
		notifySelectionChanged();
	}

	/**
	 * Writes the bar's text to the selected cell only when the bar is dirty and the cell allows
	 * edits; otherwise the cell's error is shown. The dirty flag is not cleared here, and endEdit
	 * is not read.
	 */
	private void commitFormulaEdit(boolean endEdit) {
		// Nothing is written while the caret is in a formula of the bar.
		if (this.formulaBar.isCaretInFormula()) {
			return;
		}
		final int row = this.gridView.selection.row;
		final int col = this.gridView.selection.column;
		if ((this.formulaBar != null) && this.formulaBar.dirty) {
			int signVal = this.sheetController.sheet.getAlignMode(col, row);
			if (signVal == Constants.EDIT_ALLOWED) {
				this.sheetController.setText(col, row, this.formulaBar.formulaText);
				invalidateSelectionLayout();
				return;
			}
			this.gridView.showActionError(signVal);
		}
	}

	/**
	 * Ends the range preview and moves the selection to the next cell.
	 */
	private void finishEditing() {
		// The preview is cleared and the layout redone before the selection moves, so the
		// moved-from cell is laid out with its new text.
		clearPendingEdit();
		invalidateSelectionLayout();
		moveToNextCell();
	}

	/** Move a single selected cell one cell down, then notify the selection changed. */
	private void moveToNextCell() {
		SelectionRange rc = this.gridView.selection;
		if ((rc != null) && (rc.rowExtent == 1) && (rc.columnExtent == 1)) {
			rc = SelectionRange.create(rc.row + 1, rc.column, rc.rowExtent, rc.columnExtent, rc.rowSelected, rc.columnSelected);
			setSelectionRange(rc);
		}
		notifySelectionChanged();
		clearFormulaBar();
		updateScrollLayout();
	}

	private void clearFormulaBar() {
		this.formulaBar.setFormulaText("");
	}

	private void clearPendingEdit() {
		this.gridView.readOnly = false;
		this.gridView.invalidate();
	}

	private void notifySelectionChanged() {
		if (this.gridView.selection != null) {
			String formula = this.sheetController.getRawText(this.gridView.selection.column, this.gridView.selection.row);
			// Handed to the bar at once: a notice through the bus could arrive after the user has
			// begun to type into the bar for the new cell and replace that text.
			this.formulaBar.accept(new FormulaRange(EventType.CHANGE, this.gridView.selection, formula));
		}
		// Clearing the preview leaves the grid editable again, and 65535 re-posts every format
		// field for the new selection.
		clearPendingEdit();
		broadcastFormatState(65535);
		// The row and column items of the menu follow the selection.
		((Activity) getContext()).invalidateOptionsMenu();
	}

	/**
	 * Package-private, so helpers in this package can return focus to the formula field.
	 */
	final void focusFormulaBar() {
		this.formulaBar.formulaField.requestFocus();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The grid gets the height left after the tab bar, unless that bar is as tall as the view.
		// For example, 1000 with an 80-high bar leaves 920.
		int gridHeight = h > this.tabBarHeight ? h - this.tabBarHeight : h;
		this.gridView.resizeViewport(w, gridHeight);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void updateScrollLayout() {
		// Only a cell selection is scrolled into view; whole rows or columns are not.
		if (!this.gridView.selection.rowSelected && !this.gridView.selection.columnSelected) {
			this.gridView.ensureSelectionVisible();
		}
	}

	/**
	 * When the caret is not in a formula of the bar, commits the edit and
	 * selects the new range if it differs from the current selection; otherwise
	 * shows the new range as a preview (to be picked into the formula).
	 *
	 * @param newRange
	 *            The new range to select or preview.
	 */
	final void commitEdit(SelectionRange newRange) {
		if (!this.formulaBar.isCaretInFormula()) {
			// When the caret is not in a formula, a range equal to the current selection is
			// ignored. Otherwise the edit is committed and the range selected, with negative
			// positions clamped to 0.
			if (!newRange.differsFrom(this.gridView.selection)) {
				return;
			}
			commitFormulaEdit(false);
			if (newRange.column < 0) {
				newRange.column = 0;
			}
			if (newRange.row < 0) {
				newRange.row = 0;
			}
			this.gridView.setSelection(newRange);
			notifySelectionChanged();
		} else {
			this.gridView.previewRange = newRange;
			this.gridView.readOnly = true;
			// While the caret is in a formula, the previewed range's top-left text goes out
			// through the settings bus, not straight to the bar.
			broadcastSelectionChange();
		}
	}

	private void broadcastSelectionChange() {
		String formula = this.sheetController.getRawText(this.gridView.previewRange.column, this.gridView.previewRange.row);
		this.settings.post(new FormulaRange(EventType.CHANGE, this.gridView.previewRange, formula));
	}

	/**
	 * The ruler callbacks and setRuler do nothing in this view.
	 */
	@Override
	public final void onRulerAttached(DocumentRuler ruler) {
	}

	/**
	 * Posts the format state of the selection for each bit set in mask. Bits 1, 2, 4, 8 and 0x10
	 * read font size, face, bold, italic and underline into one FontEvent, posted only if a value
	 * came back. 0x20 and 0x40 post text and fill colour as separate events. 0x80 and 0x100 form
	 * one AlignmentEvent, and 0x200 the frozen state. Nothing is posted before the grid and its
	 * model exist.
	 */
	private void broadcastFormatState(int mask) {
		if ((this.gridView == null) || (this.gridView.model == null)) {
			return;
		}
		String fontFace = null;
		Integer fontSize = null;
		Boolean fontBold = null, fontItalic = null, fontUnderline = null;
		SelectionRange selection = this.gridView.selection;
		if ((mask & 2) != 0) {
			fontFace = this.gridView.model.queryFontName(selection, null);
		}
		if ((mask & 1) != 0) {
			fontSize = this.gridView.model.queryFontSize(selection, null);
		}
		if ((mask & 4) != 0) {
			fontBold = this.gridView.model.queryBold(selection, null);
		}
		if ((mask & 8) != 0) {
			fontItalic = this.gridView.model.queryItalic(selection, null);
		}
		if ((mask & 0x10) != 0) {
			fontUnderline = this.gridView.model.queryUnderline(selection, null);
		}
		if ((fontFace != null) || (fontSize != null) || (fontBold != null) || (fontItalic != null) || (fontUnderline != null)) {
			this.settings.post(new FontEvent(EventType.CHANGED, fontFace, fontSize, fontBold, fontItalic, fontUnderline, null));
		}
		if ((mask & 0x20) != 0) {
			int fontColor = this.gridView.model.queryFontColor(selection, null);
			// toStoredColor turns the model's colour back into the form the palette events carry,
			// undoing fromStoredColor.
			this.settings.post(new ColourChangeEvent(EventType.CHANGED, ColourTarget.TEXT, EscherUtil.toStoredColor(fontColor), null));
		}
		if ((mask & 0x40) != 0) {
			int fill = this.gridView.model.queryBackground(selection, null);
			this.settings.post(new ColourChangeEvent(EventType.CHANGED, ColourTarget.FILL, EscherUtil.toStoredColor(fill), null));
		}
		HorizontalAlignment4 hAlign = null;
		if ((mask & 0x80) != 0) {
			HorizontalAlignment2 alignment = this.gridView.model.queryHorizontalAlignment(selection, null);
			hAlign = HorizontalAlignment4.fromCoreAlign(alignment);
		}
		VerticalAlignment6 vAlign = null;
		if ((mask & 0x100) != 0) {
			VerticalAlignment4 alignment = this.gridView.model.queryVerticalAlignment(selection, null);
			vAlign = VerticalAlignment6.fromCoreAlign(alignment);
		}
		if ((hAlign != null) || (vAlign != null)) {
			this.settings.post(new AlignmentEvent(EventType.CHANGED, hAlign, vAlign));
		}
		if ((mask & 0x200) != 0) {
			final boolean frozen = this.gridView.getFrozenColumnCount() > 0 || this.gridView.getFrozenRowCount() > 0;
			this.settings.post(new BooleanEvent(EventType.CHANGED, Boolean.valueOf(frozen)));
		}
	}

	@Override
	public final void onRulerDetached(DocumentRuler ruler) {
	}

	@Override
	public final void onRulerChanged(DocumentRuler ruler) {
	}

	@Override
	public final void setRuler(DocumentRuler ruler) {
	}

	@Override
	public final void onRulerInvalidated() {
	}

	@Override
	public final void onWidthChanged(float width) {
	}

	@Override
	public final void onProgress(int i) {
		super.onProgress(i);
		// Each progress step lays the grid out again.
		this.gridView.requestLayout();
	}

	@Override
	public final void onScrollStart(FullScrollView scrollView) {
	}

	@Override
	public final void onScaleChanged(float mScaleFactor) {
		// During a gesture the zoom is applied with false; the final zoom at scroll end is applied
		// with true.
		this.gridView.applyZoom(mScaleFactor, false);
	}

	@Override
	public final void onScrollEnd(FullScrollView view, float newZoom) {
		this.gridView.applyZoom(newZoom, true);
	}

	@Override
	public final float getScale() {
		// The reported scale is the grid's own zoom, not the scroll view's.
		return this.gridView.zoom;
	}

	@Override
	public final void onPointSelected(Point origin) {
	}

	@Override
	public final void onScrollHold() {
	}

	@Override
	public final void onKeyboardChanged(boolean visible, int keyboardHeight) {
		// Any keyboard change, whatever its visibility or height, is passed to
		// gridView.hideKeyboard.
		this.gridView.hideKeyboard();
	}

	public final int getFormulaBarHeight() {
		// The height is measured on first use and then cached; a 0 result is measured again on the
		// next call.
		if (this.formulaBarHeight == 0) {
			View layout = findViewById(R.id.o2__spreadsheet_layout);
			this.formulaBarHeight = ((RelativeLayout) layout.findViewById(R.id.o2__formula)).getHeight();
		}
		return this.formulaBarHeight;
	}

	/** Determines which sorts of hyperlinks are supported by this view. */
	@Override
	public final boolean accepts(Hyperlink2 hyperlink) {
		// Links to cells are handled here and links to defined names refused; every other type is
		// decided by the base view.
		switch (hyperlink.getHyperlinkType()) {
		case _hyperlink_cell:
			return true;
		case _hyperlink_defined_name:
			return false;
		default:
			return super.accepts(hyperlink);
		}
	}

	/**
	 * Attempt to navigate to the target of the specified hyperlink.
	 *
	 * @param hyperlink
	 *            A hyperlink the user has clicked.
	 */
	@Override
	public final void addChunk(Hyperlink2 hyperlink) {
		// Opens a cell link: it switches to the named sheet when that sheet differs from the
		// current one and has a tab, then selects the range and centres it. When no sheet has that
		// name, processed stays true and the range is selected on the current sheet. Links to
		// defined names do nothing.
		switch (hyperlink.getHyperlinkType()) {
		case _hyperlink_cell: {
			SheetRange cellRef = hyperlink.getShapeRef();
			if (cellRef == null) {
				return;
			}
			boolean processed = true;
			FormulaBook na = this.sheetController.workbook;
			Sheet2 cell = na.findCellByCategory(cellRef.sheetName);
			if ((cell != null) && (cell != this.sheetController.sheet)) {
				// when the active sheet does not match the sheet in the
				// hyperlink, then search through the sheets for the
				// mentioned worksheet.
				int selectTab = -1;
				// Tabs are matched by the identity of their sheet, and the index found becomes the
				// tab bar's selected index.
				int i = 0, j = this.sheetTabs.items.size();
				while (i < j) {
					SheetItem item = (SheetItem) this.sheetTabs.getItem(i);
					if (item.sheet == cell) {
						selectTab = i;
						break;
					}
					i++;
				}
				processed = (selectTab >= 0) && (selectTab < this.sheetTabs.items.size());
				if (processed) {
					commitFormulaEdit(false);
					clearFormulaBar();
					selectSheet(cell);
					this.gridView.resetViewport();
					this.gridView.invalidate();
					((Activity) getContext()).invalidateOptionsMenu();
					this.sheetTabs.selectedIndex = selectTab;
					this.sheetTabs.invalidate();
				}
			}
			if (processed) {
				// Bounds are inclusive, so top 2 and bottom 4 give a height of 3; whole-row and
				// whole-column flags come from the reference.
				int rh = cellRef.bottom - cellRef.top + 1;
				int rw = cellRef.right - cellRef.left + 1;
				SelectionRange sr = SelectionRange.create(cellRef.top, cellRef.left, rh, rw, cellRef.isFullRow(), cellRef.isFullColumn());
				this.gridView.selectRange(sr);
				scrollToSelection();
			}
			return;
		}
		case _hyperlink_defined_name:
			return;
		default:
			super.addChunk(hyperlink);
			break;
		}
	}

	@Override
	public final PresetFlags getGeometry() {
		// This view always reports the OVERLAY geometry.
		return PresetFlags.OVERLAY;
	}
}
