/*
 * Shows and edits the current cell's text in a formula bar built from views looked up in the given
 * root layout, and reaches the rest of the sheet only through the shared EventBus. After
 * register(), FormulaRange events either show a new cell's coordinates and text or insert a picked
 * range into the formula being typed, and FilterOptions events replace the text. The parser field
 * holds a FormulaParser2 for the text only while that text is a formula, and is dropped on each
 * new text and on each commit. Enter or the accept button posts the text as a FilterOptions
 * CHANGE, and the edit controls are hidden while the spreadsheet is read-only.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valroro.o2.api.R;
import com.valroro.o2.toolbar.StickySpinner;

import app.sheet.Callback;
import app.sheet.ClearButtonAnimationListener;
import app.sheet.ClearFormulaListener;
import app.sheet.CommitFormulaListener;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.FilterOptions;
import app.sheet.FormulaFocusListener;
import app.sheet.FormulaParser2;
import app.sheet.FormulaRange;
import app.sheet.FormulaShowListener;
import app.sheet.FormulaTextWatcher;
import app.sheet.FunctionInsertListener;
import app.sheet.FunctionRegistry;
import app.sheet.EscherUtil;
import app.sheet.SelectionFlags;
import app.sheet.ValueHolder;

public class FormulaBar extends ViewGroup implements View.OnKeyListener, Callback {

	private TextView coordsView;
	EditText formulaField;
	public ImageButton clearButton;
	private ImageButton acceptButton;
	private StickySpinner functionSpinner;
	private SpreadsheetView spreadsheet = null;
	private Paint paint = new Paint();

	static final EventBus eventBus = EventBus.getInstance();

	/**
	 * Cleared by setFormulaText; set again by markDirty or by a FilterOptions CHANGED event whose
	 * matchCase is false.
	 */
	boolean dirty;
	/**
	 * FIRST after the clear button has been brought in for non-empty text, SECOND after it has
	 * been sent out; starting at SECOND lets the first non-empty text show it.
	 */
	private int clearState = SelectionFlags.SECOND;
	/**
	 * Null unless the current text passed FormulaParser2.isFormula in setFormulaText or a parser
	 * was set through setParser.
	 */
	private FormulaParser2 parser = null;
	public String formulaText;

	public FormulaBar(Context context, View rootView, SpreadsheetView sv) {
		super(context);

		spreadsheet = sv;

		coordsView = (TextView) rootView.findViewById(R.id.o2__formula_coords);
		coordsView.setOnClickListener(new FormulaShowListener(this));

		InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

		formulaField = (EditText) rootView.findViewById(R.id.o2__formula_field);
		clearButton = (ImageButton) rootView.findViewById(R.id.o2__formula_clear);
		acceptButton = (ImageButton) rootView.findViewById(R.id.o2__formula_accept);
		functionSpinner = (StickySpinner) rootView.findViewById(R.id.o2__formula_function);

		clearButton.setOnClickListener(new ClearFormulaListener(this));
		acceptButton.setOnClickListener(new CommitFormulaListener(this));

		formulaField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		formulaField.setOnKeyListener(this);
		formulaField.addTextChangedListener(new FormulaTextWatcher(this));
		formulaField.setOnFocusChangeListener(new FormulaFocusListener(this, imm));
		formulaText = null;
		dirty = false;

		if (functionSpinner != null) {
			functionSpinner.setCallback(new FunctionInsertListener(this));
		}
	}

	/**
	 * A bar with no spreadsheet counts as editable; only an attached spreadsheet that reports
	 * itself not editable blocks editing.
	 */
	private boolean canEdit() {
		if (spreadsheet != null && !spreadsheet.isEditable()) {
			return false;
		}
		return true;
	}

	protected final void updateEditState() {
		boolean canEdit = canEdit();

		acceptButton.setVisibility(canEdit ? VISIBLE : GONE);
		clearButton.setVisibility(canEdit ? VISIBLE : GONE);
		if (functionSpinner != null)
			functionSpinner.setVisibility(canEdit ? VISIBLE : GONE);
		formulaField.setEnabled(canEdit);

		// The layout params are changed in place, so both rules are set in each branch to
		// overwrite whatever the other branch left; an anchor of 0 drops the left-of rule when
		// read-only.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) formulaField.getLayoutParams();
		if (canEdit) {
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.o2__formula_function);
			lp.addRule(RelativeLayout.LEFT_OF, R.id.o2__formula_accept_separator);
			formulaField.setHint(R.string.o2__formula_hint);
		} else {
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.o2__formula_coords);
			lp.addRule(RelativeLayout.LEFT_OF, 0);
			formulaField.setHint("");
		}

		// Passing the params back requests a new layout, which is what makes the changed rules
		// take effect.
		formulaField.setLayoutParams(lp);
		formulaField.invalidate();
	}

	public final void register() {
		// Subscribing before posting REQUEST means any FormulaRange event sent in answer can
		// already reach accept.
		eventBus.registerEnums(this, FormulaRange.class, new Enum[] { EventType.CHANGE, EventType.CHANGED });
		eventBus.registerEnum(this, FilterOptions.class, EventType.CHANGED);
		eventBus.post(new FormulaRange(EventType.REQUEST, null, null));
	}

	@Override
	public final void accept(ValueHolder event) {
		if (event instanceof FormulaRange)
			handleRange((FormulaRange) event);
		else if (event instanceof FilterOptions)
			handleFilter((FilterOptions) event);
	}

	private void handleRange(FormulaRange event) {
		switch (event.value) {
		case CHANGED:
			// Optional offset and length select part of the new text; relative additionally moves
			// focus to the field.
			updateCoords(event.region.column, event.region.row, event.formula);
			if (event.offset != null && event.length != null) {
				formulaField.setSelection(event.offset, event.offset + event.length);
				if (event.relative)
					formulaField.requestFocus();
			}
			break;
		case CHANGE:
			// With the caret outside the parsed formula, a picked range is not inserted. It is
			// handled as CHANGED at once and only moves the current cell, so that text typed next
			// is not replaced by a late notice.
			if (event.region != null && !isCaretInFormula()) {
				handleRange(new FormulaRange(EventType.CHANGED, event.region, event.formula, event.offset,
						event.length, event.relative));
				return;
			}
			if (event.region == null)
				break;
			StringBuilder sb = new StringBuilder();
			// Builds an A1-style reference with one-based rows: column 0, row 0 with extents 2 by
			// 3 gives columnName(0) + "1:" + columnName(1) + "3"; a single cell gets no ":" part.
			sb.append(EscherUtil.columnName(event.region.column)).append(Integer.toString(event.region.row + 1));
			if (event.region.columnExtent > 1 || event.region.rowExtent > 1)
				sb.append(":").append(EscherUtil.columnName(event.region.column + event.region.columnExtent - 1))
						.append(Integer.toString(event.region.row + event.region.rowExtent - 1 + 1));
			// Right after an opening parenthesis, the reference becomes the first argument and the
			// call is closed. The reference is selected, so the next pick replaces it.
			if (parser.formula.charAt(parser.formula.length() - 1) == '(') {
				sb.append(')');
				parser.setFormula(parser.formula.concat(sb.toString()));
				formulaField.setText(parser.formula);
				formulaField.setSelection(parser.formula.length() - sb.length(), parser.formula.length() - 1);
				break;
			}
			// Otherwise the argument under the caret is replaced by the reference and left
			// selected.
			int arg = parser.argIndexAt(formulaField.getSelectionStart());
			formulaField.setText(parser.setArg(arg, sb.toString()));
			formulaField.setSelection(parser.argStart(arg), parser.argEnd(arg));
			break;
		}
	}

	private void handleFilter(FilterOptions event) {
		switch (event.value) {
		case CHANGED:
			setFormulaText(event.text);
			if (!event.matchCase)
				dirty = true;
			// wholeWord puts focus in the field, selects the formula's first argument and forces
			// the soft keyboard open; this needs a parser, so plain text is left as set.
			if (parser != null && event.wholeWord) {
				formulaField.requestFocus();
				formulaField.setSelection(parser.argStart(0), parser.argEnd(0));
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
						android.content.Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(formulaField, InputMethodManager.SHOW_FORCED);
			}
			break;
		}
	}

	public final void showKeyboard() {
		if (!canEdit()) {
			return;
		}
		formulaField.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				android.content.Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(formulaField, InputMethodManager.SHOW_IMPLICIT);
	}

	private void updateClearButton() {
		if (!canEdit())
			return;
		// Hide only on the first empty text after a shown state, so repeated empty updates do not
		// restart the animation.
		if ((formulaText == null || formulaText.length() == 0) && clearState == SelectionFlags.FIRST) {
			clearButton.clearAnimation();
			clearState = SelectionFlags.SECOND;

			// A button that is not visible is not animated; the listener receives the
			// out-animation's events.
			if (clearButton.getVisibility() == VISIBLE) {
				Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.o2__outtoright);
				animOut.setAnimationListener(new ClearButtonAnimationListener(this));
				clearButton.startAnimation(animOut);
			}
		}
		// Show only on the first non-empty text after a hidden state, and only animate in from
		// INVISIBLE.
		if (formulaText != null && formulaText.length() > 0 && clearState == SelectionFlags.SECOND) {
			clearState = SelectionFlags.FIRST;
			clearButton.clearAnimation();

			if (clearButton.getVisibility() == INVISIBLE) {
				clearButton.setVisibility(VISIBLE);
				Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.o2__infromright);
				clearButton.startAnimation(animIn);
			}
		}
	}

	@Override
	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
		// Only the key-up of Enter is consumed, as a commit of both flags; every other key and
		// action returns false so the field handles it.
		if (event.getAction() == KeyEvent.ACTION_UP && canEdit()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				commitFilter(true, true);
				return true;
			}
		}
		return false;
	}

	private void commitFilter(boolean onlyThisSheet, boolean matchingCellsOnly) {
		if (canEdit())
			eventBus.post(new FilterOptions(EventType.CHANGE, formulaField.getText().toString(), false, onlyThisSheet,
					matchingCellsOnly));
		// The parser is dropped even when nothing was posted because editing is off.
		parser = null;
	}

	final boolean isCaretInFormula() {
		// Because && binds tighter than ||, this is true when both selection ends lie inside the
		// parsed formula, or when the function is an aggregate and the formula ends with "(".
		if (parser != null)
			return parser.containsOffset(formulaField.getSelectionStart())
					&& parser.containsOffset(formulaField.getSelectionEnd())
					|| FunctionRegistry.isAggregate(parser.functionName)
					&& parser.formula.charAt(parser.formula.length() - 1) == '(';
		return false;
	}

	private void updateCoords(int column, int row, String text) {
		// Rows are zero-based here, so row 0 is shown as 1.
		coordsView.setText(String.format("%s%s", EscherUtil.columnName(column), Integer.toString(row + 1)));

		setFormulaText(text);
	}

	public final void setFormulaText(String text) {
		formulaField.setText(text);
		parser = null;

		// Empty or null text leaves parser null and the caret unmoved; other text puts the caret
		// at its end and is parsed only if it is a formula.
		if (!TextUtils.isEmpty(text)) {
			formulaField.setSelection(text.length());
			if (FormulaParser2.isFormula(text)) {
				parser = new FormulaParser2(text);
			}
		}
		dirty = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int INSPAN = 4;
		// Integer division: a height of 50 gives a label from y 12 to y 48, between x 5 and 55.
		coordsView.layout(5, getHeight() / INSPAN, 55, INSPAN * (getHeight() / INSPAN));

		int right = getWidth() - 5;
		formulaField.layout(57, 0, right, 0 + getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);

		paint.setColor(Color.BLACK);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		// Separator line at x 50, drawn over a white background for the full height.
		canvas.drawLine(50.0F, 0.0F, 50.0F, getHeight(), paint);
	}

	public static EventBus getEventBus() {
		return eventBus;
	}

	/**
	 * Static helpers from here on let code outside the class reach private state and actions;
	 * markDirty sets dirty to true whatever value is and always returns true.
	 */
	public static boolean markDirty(FormulaBar bar, boolean value) {
		bar.dirty = true;
		return true;
	}

	public static void commit(FormulaBar bar, boolean onlyThisSheet, boolean matchingCellsOnly) {
		bar.commitFilter(onlyThisSheet, matchingCellsOnly);
	}

	public static FormulaParser2 setParser(FormulaBar bar, FormulaParser2 parser) {
		bar.parser = parser;
		return parser;
	}

	public static FormulaParser2 getParser(FormulaBar bar) {
		return bar.parser;
	}

	public static void refreshClearButton(FormulaBar bar) {
		bar.updateClearButton();
	}

	public static boolean isEditingAllowed(FormulaBar bar) {
		return bar.canEdit();
	}

	public static EditText getFormulaField(FormulaBar bar) {
		return bar.formulaField;
	}

	public static int getClearState(FormulaBar bar) {
		return bar.clearState;
	}
}
