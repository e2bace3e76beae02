/*
 * Holds one spreadsheet cell's content as a reference-counted expression tree, along with caches
 * built on demand: the evaluated result token, the value type, the display text with its run
 * buffer, the formula text and a format cache. Every content setter releases the old expression,
 * calls invalidate to drop the caches and sets dirty. Every read goes through getContent(true),
 * which first lets the tracker refresh dependencies; fetchResult then evaluates at most once per
 * invalidation. It uses an ObjectList of cells under evaluation to turn re-entry into a
 * circular-reference error. Each public getter makes a fresh list, hands it to its compute
 * counterpart, then releases the list's entries and the list itself. Styles resolve through
 * localIndex or sharedIndex into the book's tables, falling back to the location's cell style or
 * the book default.
 */
package app.sheet;

public final class CellValue extends RefCountedObject {

	public Sheet2 workbook = null;	

	/**
	 * Cached result type; _ct_invalid means it must be recomputed, and invalidate resets it to
	 * that.
	 */
	private CellType valueType = CellType._ct_invalid;

	/**
	 * Any value other than _invalid_bool makes getFormulaText prefix '=' and makes isCalculated
	 * return true; _true also wraps the text in braces.
	 */
	public TriState boolState = TriState._invalid_bool;

	private Expression content = null;
	
	/**
	 * Simplified form of the content's parent, built by resolveSharedContent only when the
	 * location reports hasError; invalidate releases it.
	 */
	private Expression sharedContent = null;
	
	/**
	 * Token produced by fetchResult, kept until the next invalidate.
	 */
	private ValueToken cachedResult = null;

	private TextBuffer3 cachedValue = null;
	
	/**
	 * Run data left by formatting in calculateValue; setValueBuffer keeps it only when non-empty,
	 * so the value accessors see null rather than an empty buffer.
	 */
	private TextRunState valueBuffer = null;

	private TextBuffer3 formulaText = null;

	private CellFormat2 formatCache = null;

	private TextBuffer3 renderedText = null;
	
	/**
	 * Reset to -1 by init, by the copy constructor and by every invalidate.
	 */
	public int lastRevision = 0;
	
	public int lastSeen = 0;

	public CellHandler tracker = null;

	public EvalContext location = null;

	/**
	 * The index setters keep at most one of sharedIndex and localIndex different from -1;
	 * resolveLocal checks localIndex first.
	 */
	public int sharedIndex = 0;

	public int localIndex = 0;

	/**
	 * Set by every content change. While it is false, refreshDependencies calls tracker.apply and
	 * isCalculated asks the tracker.
	 */
	private boolean dirty = false;

	private Hyperlink2 annotation = null;

	public CellValue(Sheet2 workbook) {
		init(workbook);
	}

	/**
	 * Expressions are rebound to this cell through withParent and text buffers are shared through
	 * retain. formatCache starts empty and is rebuilt lazily, location is null and the annotation
	 * is not copied. With keepIndex false the copy has no style index of its own.
	 */
	public CellValue(Sheet2 workbook, CellValue other, boolean keepIndex) {
		
		init(workbook);
		
		valueType = other.valueType;
		boolState = other.boolState;
		content = other.content != null ? other.content.withParent(this) : null;
		sharedContent = other.sharedContent != null ? other.sharedContent.withParent(this) : null;
		cachedResult = (ValueToken)(other.cachedResult != null ? other.cachedResult.withParent(this) : null);
		cachedValue = (TextBuffer3)(other.cachedValue == null ? null : other.cachedValue.retain());
		valueBuffer = (TextRunState)(other.valueBuffer == null ? null : other.valueBuffer.retain());
		formulaText = (TextBuffer3)(other.formulaText == null ? null : other.formulaText.retain());
		
		if (keepIndex) {
			sharedIndex = other.sharedIndex;
			localIndex = other.localIndex;
		}
		else {
			sharedIndex = -1;
			localIndex = -1;
		}
		
		formatCache = null;
		renderedText = (TextBuffer3)(other.renderedText == null ? null : other.renderedText.retain());
		lastRevision = -1;
		lastSeen = -1;
		tracker = other.tracker != null ? other.tracker.withStyle(this) : null;
		dirty = other.dirty;
		location = null;
	}

	/**
	 * Puts every field in the empty state; index -1 means no style entry, and -1 revisions mean
	 * nothing has been seen.
	 */
	private void init(Sheet2 workbook) {

		this.workbook = workbook;

		valueType = CellType._ct_invalid;
		boolState = TriState._invalid_bool;
		content = null;
		sharedContent = null;
		cachedResult = null;
		cachedValue = null;
		valueBuffer = null;
		formulaText = null;
		formatCache = null;
		renderedText = null;
		lastRevision = -1;
		lastSeen = -1;
		tracker = null;
		dirty = false;
		location = null;
		sharedIndex = -1;
		localIndex = -1;
		annotation = null;
	}

	@Override
	public final void dispose() {
				
		if (content != null) { 
			content.release(); 
			content = null; 
		}
		if (sharedContent != null) { 
			sharedContent.release(); 
			sharedContent = null; 
		}
		if (cachedResult != null) { 
			cachedResult.release(); 
			cachedResult = null; 
		}
		if (cachedValue != null) { 
			cachedValue.release(); 
			cachedValue = null; 
		}
		if (formulaText != null) { 
			formulaText.release(); 
			formulaText = null; 
		}
		if (valueBuffer != null) { 
			valueBuffer.release(); 
			valueBuffer = null; 
		}
		if (formatCache != null) { 
			formatCache.release(); 
			formatCache = null; 
		}
		if (renderedText != null) { 
			renderedText.release(); 
			renderedText = null; 
		}
		if (location != null) { 
			location.release(); 
			location = null; 
		}
		if (annotation != null) { 
			annotation.release(); 
			annotation = null; 
		}
		if (tracker != null) { 
			tracker.release(); 
			tracker = null; 
		} 
	}

	/**
	 * newLocation is stored without retain, so the cell takes over the caller's reference and
	 * releases it on replacement or in dispose.
	 */
	public final void setLocation(EvalContext newLocation) {
		
		if (location != newLocation) {
			
			if (location != null) { 
				location.release(); 
				location = null; 
			}
			
			location = newLocation;
		}
	}

	/**
	 * Computes the type once per invalidation, using a throwaway evaluation list whose entries are
	 * released before the list itself.
	 */
	public final CellType getValueType() {
		
		if (valueType == CellType._ct_invalid) {
		    
			ObjectList collection = CurrencySymbols.newEmptyList();
			
			valueType = computeValueType(collection);
			
			CurrencySymbols.releaseAll(collection);
			if (collection != null) { 
				collection.release(); 
				collection = null; 
			} 
		}
		
		return valueType;
	}

	/**
	 * No content gives _ct_empty; otherwise the type comes from the evaluated result. Calling
	 * getContent(true) here can itself invalidate, but the type is assigned after it.
	 */
	public final CellType computeValueType(ObjectList collection) {
		
		if (valueType == CellType._ct_invalid) {
			if (getContent(true) != null) {
				valueType = FormulaHelpers.getValueType(getResult(collection), location, collection);	
			}
			else {
				valueType = CellType._ct_empty;
			}
		}
		
		return valueType;
	}

	/**
	 * With evaluate true, refreshDependencies runs first and may call invalidate, so any cache
	 * read before this call may be gone after it.
	 */
	public final Expression getContent(boolean evaluate) {
		
		if (evaluate) {
			refreshDependencies();
		}
		
		return content;
	}

	/**
	 * Passes ownership of the content to the caller without releasing it, clears its parent link
	 * and invalidates this cell; assignFrom uses it to move content between cells.
	 */
	private Expression detachContent() {
		
		Expression temp;
		
		if ((temp = getContent(true)) != null) {
			
			Expression expr = temp;
			expr.parent = null;
			
			content = null;
			invalidate();
		}
		
		return temp;
	}

	/**
	 * A valid boolState means calculated; otherwise the tracker decides, but only while the cell
	 * is not dirty. With no tracker the result is false.
	 */
	public final boolean isCalculated() {
		
		boolean result = false;
		
		if (boolState != TriState._invalid_bool) {
			result = true;
		}
		else if (!dirty && tracker != null) {
			result = tracker.isActive();
		}
		
		return result;
	}

	/**
	 * Not dirty: apply the tracker and invalidate. Dirty with count 0 or count at most
	 * tracker.state: nothing changed. Otherwise reset the tracker and invalidate. For example,
	 * when dirty with state 3 and count 5, it resets, stores state 5 and invalidates; a second
	 * call with count 5 then changes nothing. Either way the cell ends dirty with state equal to
	 * count.
	 */
	private void refreshDependencies() {
		
		if (tracker != null) {
			
			int count = tracker.getCount();
			boolean changed = true;
			
			if (!dirty) {
				tracker.apply();
			}
			else if (count == 0 || count <= tracker.state) {
				changed = false;
			}
			else {
				tracker.reset();
			}
			
			dirty = true;
			tracker.state = count;
			
			if (changed) {
				invalidate();
			}
		}
	}

	/**
	 * Builds the display text only when none is cached. Dependencies and the location offset are
	 * settled before the type is read, because both can change the result.
	 */
	private void calculateValue() {
		
		if (cachedValue == null) {
			
			refreshDependencies();
			adjustLocation();
			CellType valType = getValueType();
			ErrorOperand errorBox = new ErrorOperand();
			
			if (valType != CellType._ct_invalid) {
				
				switch (valType) {
				case _ct_number:
					{
						// Numbers and text are formatted through the cell's format cache, and the
						// run data produced goes into valueBuffer; logical, empty and error values
						// produce text only.
						CellFormat2 decimalTarget = getFormatCache();
						double decimalValue = getDouble(errorBox);
						
						TextRunState decimalBuffer = new TextRunState();
						cachedValue = FormulaHelpers.formatNumber(decimalBuffer, decimalTarget, decimalValue);
						setValueBuffer(decimalBuffer); 
					}
					break;
				case _ct_logical:
					cachedValue = FormulaHelpers.booleanToText(getBoolean(errorBox));
					break;
				case _ct_text:
					{
						CellFormat2 textTarget = getFormatCache();
						TextBuffer3 textValue = getFormattedText(errorBox);
						
						TextRunState textBuffer = new TextRunState();
						cachedValue = FormulaHelpers.formatText(textBuffer, textTarget, textValue);
						setValueBuffer(textBuffer);
						
						// getFormattedText returns a reference this method owns, so it is released
						// once the text is formatted.
						if (textValue != null) { 
							textValue.release(); 
							textValue = null; 
						} 
					}
					break;
				case _ct_empty:
					cachedValue = CurrencySymbols.copyOrDefault(null, true, TriState._invalid_bool);
					break;
				case _ct_error_value:
					cachedValue = FormulaHelpers.errorCodeToText(getError());
					break;
				default:
					break;
				}
			}
			else {
				// Reached only when the type is still _ct_invalid; the text comes from whatever
				// error errorBox holds, since nothing in this method wrote to it.
				cachedValue = ErrorOperand.toValue(errorBox.error);
			}
			
			if (errorBox != null) {
				errorBox.release();
				errorBox = null;
			}
		}
	}

	/**
	 * Returns a retained reference; the caller must release it.
	 */
	public final TextBuffer3 getCachedValue() {
		
		calculateValue();
		
		return (TextBuffer3)(cachedValue == null ? null : cachedValue.retain());
	}

	/**
	 * Returns -1 when no non-empty run buffer was produced, as for logical, empty and error cells.
	 */
	public final int getValueLength() {
		
		calculateValue();
		
		int result = -1;

		if (valueBuffer == null) {
			result = -1;
		}
		else {
			result = valueBuffer.getIndex();
		}

		return result;
	}

	public final char getValueChar() {

		calculateValue();
		
		char result = 0;

		if (valueBuffer == null) {
			result = 0;
		}
		else {
			result = valueBuffer.getFlag();
		}

		return result;
	}

	public final int getValueCount() {
		
		calculateValue();
		
		int result = 0;

		if (valueBuffer == null) {
			result = 0;
		}
		else {
			result = valueBuffer.getCount();
		}

		return result;
	}

	/**
	 * Positions outside 0..count-1, or a missing buffer, return -1 instead of throwing.
	 */
	public final int getIntAt(int position) {

		calculateValue();
		
		int result = -1;

		if (valueBuffer != null) {
			
			if (position >= 0 && position < valueBuffer.getCount()) {
				result = valueBuffer.getInts()[position];
			}
		}

		return result;
	}

	/**
	 * Positions outside 0..count-1, or a missing buffer, return char 0.
	 */
	public final char getCharAt(int position) {

		calculateValue();
		
		char result = 0;

		if (valueBuffer != null) {
			
			if (position >= 0 && position < valueBuffer.getCount()) {
				result = valueBuffer.getChars()[position];
			}
		}

		return result;
	}

	public final TextBuffer3 getText(ErrorOperand err) {
		
		TextBuffer3 str = null;

		if (getContent(true) != null) {
			
			ObjectList collection = CurrencySymbols.newEmptyList();
			
			str = getTextUsing(collection, err);
			
			CurrencySymbols.releaseAll(collection);
			if (collection != null) { 
				collection.release(); 
				collection = null; 
			} 
		}

		return str;
	}

	/**
	 * A null result means this cell was already under evaluation, so err is set to a
	 * circular-reference error and null is returned.
	 */
	public final TextBuffer3 getTextUsing(ObjectList collection, ErrorOperand err) {
		
		TextBuffer3 str = null;

		if (getContent(true) != null) {
			
			ValueToken result = null;
			
			if ((result = getResult(collection)) != null) {
				
				str = result.evaluateString(location, TriState._invalid_bool, collection, err);
			}
			else {
				
				err.error = ErrorCode._wse_circular_reference;
			}
		}

		return str;
	}

	/**
	 * Unlike getText, it tests the content field directly without refreshing dependencies first,
	 * and computeText leaves err untouched when there is no result.
	 */
	public final TextBuffer3 getFormattedText(ErrorOperand err) {
		
		TextBuffer3 str = null;

		if (content != null) {
			
			ObjectList collection = CurrencySymbols.newEmptyList();
			
			str = computeText(collection, err);
			
			CurrencySymbols.releaseAll(collection);
			if (collection != null) { 
				collection.release(); 
				collection = null; 
			} 
		}

		return str;
	}

	private TextBuffer3 computeText(ObjectList collection, ErrorOperand err) {
		
		TextBuffer3 str = null;

		if (getContent(true) != null) {
			
			ValueToken result = null;
			
			if ((result = getResult(collection)) != null) {
				
				str = result.evaluateString(location, TriState._invalid_bool, collection, err);
			}
		}
		
		return str;
	}

	public final double getNumber(ErrorOperand err) {
		
		double result = 0;
		
		if (getContent(true) != null) {
			
			ObjectList collection = CurrencySymbols.newEmptyList();
			
			result = computeNumber(collection, err);
			
			CurrencySymbols.releaseAll(collection);
			
			if (collection != null) { 
				collection.release(); 
				collection = null; 
			}
		}

		return result;
	}

	/**
	 * Converts through FormulaHelpers.evaluateNumber and reports circular reference on a null
	 * result; computeDouble instead uses the token's own evaluateDouble and leaves err unset in
	 * that case.
	 */
	public final double computeNumber(ObjectList collection, ErrorOperand err) {
		
		double result = 0;

		if (getContent(true) != null) {
			
			ValueToken token = null;
			
			if ((token = getResult(collection)) != null) {
				
				result = FormulaHelpers.evaluateNumber(token, location, collection, err);
			}
			else {
				
				err.error = ErrorCode._wse_circular_reference;
			}
		}

		return result;
	}

	public final double getDouble(ErrorOperand err) {
		
		double result = 0;
		
		if (getContent(true) != null) {
			
			ObjectList collection = CurrencySymbols.newEmptyList();
			
			result = computeDouble(collection, err);
			
			CurrencySymbols.releaseAll(collection);
			
			if (collection != null) { 
				collection.release(); 
				collection = null; 
			}
		}
		
		return result;
	}

	public final double computeDouble(ObjectList collection, ErrorOperand err) {
		
		double result = 0;
		
		if (getContent(true) != null) {
			
			ValueToken token = null;
			
			if ((token = getResult(collection)) != null) {
				
				result = token.evaluateDouble(location, collection, err);
			}
		}

		return result;
	}

	public final boolean getBoolean(ErrorOperand err) {

		boolean result = false;
		
		if (getContent(true) != null) {
			
			ObjectList collection = CurrencySymbols.newEmptyList();
			
			result = computeBoolean(collection, err);
			
			CurrencySymbols.releaseAll(collection);
			
			if (collection != null) { 
				collection.release(); 
				collection = null; 
			}
		}

		return result;
	}

	/**
	 * With no content or no result, returns false without setting any error.
	 */
	public final boolean computeBoolean(ObjectList collection, ErrorOperand err) {
		
		boolean result = false;

		if (getContent(true) != null) {
			
			ValueToken token = null;
			
			if ((token = getResult(collection)) != null) {
				
				result = token.evaluateBoolean(location, collection, err);
			}
		}

		return result;
	}

	public final ErrorCode getError() {

		ErrorCode result = ErrorCode._wse_no_error;
		
		if (getContent(true) != null) {
			
			ObjectList collection = CurrencySymbols.newEmptyList();
			
			result = computeError(collection);
			
			CurrencySymbols.releaseAll(collection);
			
			if (collection != null) { 
				collection.release(); 
				collection = null; 
			}
		}

		return result;
	}

	/**
	 * No content gives _wse_no_error; a null result means re-entry and gives
	 * _wse_circular_reference.
	 */
	public final ErrorCode computeError(ObjectList collection) {
		
		ErrorCode result = ErrorCode._wse_no_error;
		
		if (getContent(true) != null) {
			
			ValueToken token = null;
			
			if ((token = getResult(collection)) != null) {
				
				result = token.getError(location, collection);
			}
			else {
				
				result = ErrorCode._wse_circular_reference;
			}
		}
		
		return result;
	}

	/**
	 * Any text other than the two literals leaves the cell untouched and returns false.
	 */
	private boolean setBooleanFromText(TextBuffer3 text) {
		
		boolean applied = false;
		boolean booleanValue = false;
		
		if (CurrencySymbols.matches(text, "true")) {
			
			booleanValue = true;
			applied = true;
		}
		else if (CurrencySymbols.matches(text, "false")) {
			
			booleanValue = false;
			applied = true;
		}

		if (applied) {
			setBoolean(booleanValue);
		}

		return applied;
	}

	/**
	 * The text must equal one of the eight error literals; anything else returns false and sets
	 * nothing.
	 */
	private boolean setErrorFromText(TextBuffer3 text) {
		
		boolean applied = true;
		ErrorCode errorCode = ErrorCode._wse_no_error;
		
		if (CurrencySymbols.isEqualToString(text, "#NULL!")) {
			errorCode = ErrorCode._wse_null;
		}
		else if (CurrencySymbols.isEqualToString(text, "#DIV/0!")) {
			errorCode = ErrorCode._wse_div_by_zero;
		}
		else if (CurrencySymbols.isEqualToString(text, "#VALUE!")) {
			errorCode = ErrorCode._wse_invalid_value;
		}
		else if (CurrencySymbols.isEqualToString(text, "#REF!")) {
			errorCode = ErrorCode._wse_invalid_ref;
		}
		else if (CurrencySymbols.isEqualToString(text, "#NAME?")) {
			errorCode = ErrorCode._wse_name;
		}
		else if (CurrencySymbols.isEqualToString(text, "#NUM!")) {
			errorCode = ErrorCode._wse_invalid_number;
		}
		else if (CurrencySymbols.isEqualToString(text, "#N/A")) {
			errorCode = ErrorCode._wse_n_a;
		}
		else if (CurrencySymbols.isEqualToString(text, "#GETTING_DATA")) {
			errorCode = ErrorCode._wse_getting_data;
		}
		else {
			applied = false;
		}
		
		if (applied) {
			setError(errorCode);
		}
		
		return applied;
	}

	public final boolean setValue(TextBuffer3 str, CellType newType, NumberFormatCategory dataType) {
		
		boolean changed = false;
		
		// The boolean state, content, shared content and result are cleared before the text is
		// parsed, so a rejected logical or error text still returns false with no content left.
		boolState = TriState._invalid_bool;
		
		if (content != null) { 
			content.release(); 
			content = null; 
		}
		if (sharedContent != null) { 
			sharedContent.release(); 
			sharedContent = null; 
		}
		if (cachedResult != null) { 
			cachedResult.release(); 
			cachedResult = null; 
		}
		
		switch (newType) {
		case _ct_empty:
			changed = true;
			break;
		case _ct_logical:
			if (setBooleanFromText(str)) {
				changed = true;
			}
			break;
		case _ct_number:
			{
				// The text is retained so the helpers below can replace it, and whatever text
				// remains is released at the end.
				TextBuffer3 text = (TextBuffer3)(str == null ? null : str.retain());
				
				if (dataType == NumberFormatCategory._dt_currency) {
					text = FormulaHelpers.stripLeadingCurrency(text);
				}
				else if (dataType == NumberFormatCategory._dt_percentage) {
					text = FormulaHelpers.stripTrailingPercent(text);
				}
				
				text = FormulaHelpers.negateParenthesized(text);
				
				// The number is read from dateResult, so it stays 0.0 unless matchesDateFormat
				// writes a value. With the percentage type a parsed 25 is stored as 0.25 and
				// flagged as a percent.
				DoubleHolder dateResult = new DoubleHolder(0.0);
				FormulaHelpers.matchesDateFormat(text, dateResult);
				
				double number = dateResult.value; 
				
				boolean isPercentage = false;
				
				if (dataType == NumberFormatCategory._dt_percentage) {
					number = number / 100;
					isPercentage = true;
				}
				
				if (text != null) { 
					text.release(); 
					text = null; 
				}
				
				content = new NumberResult(this, number, isPercentage);
				changed = true;
			}
			break;
		case _ct_error_value:
			if (setErrorFromText(str)) {
				changed = true;
			}
			break;
		case _ct_text:
			content = new TextValue2(this, str, false);
			changed = true;
			break;
		default:
			break;
		}

		// A non-general data type copies the current owner style, sets the data type and applies
		// it, which can switch this cell to a shared or newly added local style.
		if (dataType != NumberFormatCategory._dt_general) {
			
			FormatSpecEditor replacement = null; 
			NumberFormatSpec view = null;
			
			replacement = new FormatSpecEditor(getOwner());
			view = replacement.numberFormatView();
			view.setDataType(dataType);
			
			applyProperties(replacement, true);
			replacement.release();
			replacement = null;
		}

		// invalidate resets valueType, so newType is assigned after it.
		if (changed) {
			
			dirty = true;
			invalidate();
			valueType = newType;
		}
		
		return changed;
	}

	public final void clearContent() {
		
		invalidate();
		
		if (content != null) { 
			content.release(); 
			content = null; 
		}
		
		boolState = TriState._invalid_bool;
		valueType = CellType._ct_empty;
		dirty = true;
	}

	/**
	 * Moves src's content into this cell, so src loses it and is invalidated. When the contents
	 * differ, src must hold content, because the moved expression is dereferenced. When both share
	 * the same expression, only boolState is copied.
	 */
	public final void assignFrom(CellValue src) {
		
		if (content != src.content) {
			
			if (content != null) { 
				content.release(); 
				content = null; 
			}
			
			content = src.detachContent();
			
			Expression expr = content;
			expr.parent = this;
		}
		
		boolState = src.boolState;
		
		invalidate();
		dirty = true;
	}

	public final void setNumericValue(double value, CellType newType, NumberFormatCategory dataType) {
		
		if (content != null) { 
			content.release(); 
			content = null; 
		}
		
		// A nonzero value becomes logical true, and the error case reads the integer part of value
		// as an error code.
		if (newType == CellType._ct_logical) {
			valueType = CellType._ct_logical;
			BooleanValue3 booleanValue = new BooleanValue3(this, value != 0);
			content = booleanValue;
		}
		else if (newType == CellType._ct_error_value) {
			
			valueType = CellType._ct_error_value;
			
			ErrorValueNode errValue = new ErrorValueNode(this, ErrorCode.fromCode((int)value));
			content = errValue;
		}
		else {
			valueType = CellType._ct_number;
			
			NumberResult expr = new NumberResult(this, value, false);
			content = expr;
			
			if (dataType != NumberFormatCategory._dt_general) {
				
				if (dataType == NumberFormatCategory._dt_percentage) {
					expr.setPercent(true);
				}
				else if (dataType == NumberFormatCategory._dt_date || dataType == NumberFormatCategory._dt_time) {
					
					// Example: with the date type and an empty pattern, hasDateTokens is true and
					// hasTimeTokens false; with a non-empty pattern both flags come from the
					// tokens found in it.
					CellFormat3 style = null;
					NumberFormat6 format = null;

					style = getOwner();
					if ((format = style.getNumberFormat()) != null) {
						
						TextBuffer3 pattern = format.getPattern();
						
						// an empty pattern falls back to the requested data type
						boolean hasDateTokens = CurrencySymbols.isLengthZero(pattern) ? 
							(dataType == NumberFormatCategory._dt_date) : CurrencySymbols.containsDatePattern(pattern);
							boolean hasTimeTokens = CurrencySymbols.isLengthZero(pattern) ? 
								(dataType == NumberFormatCategory._dt_time) : CurrencySymbols.containsTimeTokens(pattern);
								
								expr.setHidden(hasDateTokens, hasTimeTokens);
					}
				}
			}
		}
		
		invalidate();
		dirty = true;
	}

	/**
	 * Retains expr and resets boolState to _false for arrays or _invalid_bool otherwise. Passing
	 * the current expression does nothing, not even invalidate.
	 */
	public final void setContent(Expression expr, boolean isArray) {
		
		if (content != expr) {
			
			if (content != null) { 
				content.release(); 
				content = null; 
			}
			
			content = (Expression)(expr == null ? null : expr.retain());
			boolState = isArray ? TriState._false : TriState._invalid_bool;
			
			if (content != null) {
				
				Expression node = content;
				node.parent = this;
			}
			
			invalidate();
			dirty = true;
		}
	}

	/**
	 * Builds an operator node from the two operands as given; unlike setContent, boolState is left
	 * as it was.
	 */
	public final void setArrayContent(Expression leftExpr, OperatorType opType, Expression rightExpr) {
		
		invalidate();
		
		if (content != null) { 
			content.release(); 
			content = null; 
		}
		
		OperatorNode opNode = new OperatorNode(this, leftExpr, opType, rightExpr);
		
		content = opNode;
		dirty = true;
	}

	/**
	 * Replaces the content with a function call over the given arguments; boolState is left as it
	 * was.
	 */
	public final void setTokens(FormulaFunction function, ObjectList arguments) {
		
		invalidate();
		
		if (content != null) { 
			content.release(); 
			content = null; 
		}
		
		FuncCall funcCall =  new FuncCall(this, function, arguments);
		
		content = funcCall;
		dirty = true;
	}

	/**
	 * The type is known without evaluation, so it is set directly, after invalidate, which would
	 * otherwise reset it.
	 */
	public final void setBoolean(boolean booleanValue) {
		
		invalidate();
		
		if (content != null) { 
			content.release(); 
			content = null; 
		}
		
		BooleanValue3 booleanExpr = new BooleanValue3(this, booleanValue);
		
		content = booleanExpr;
		valueType = CellType._ct_logical;
		dirty = true;
	}

	public final void setError(ErrorCode code) {
		
		invalidate();
		
		if (content != null) { 
			content.release(); 
			content = null; 
		}
		
		ErrorValueNode errorNode = new ErrorValueNode(this, code);
		
		content = errorNode;
		valueType = CellType._ct_error_value;
		dirty = true;
	}

	/**
	 * Lets the expression take the bounds, then drops caches because the result may change.
	 */
	public final void applyFormat(ShapeBounds fmt) {
		
		Expression expr;
		
		if ((expr = getContent(true)) != null) {
			
			expr.applyBounds(fmt);
			invalidate();
		}
	}

	/**
	 * Built once per invalidation. For expression text A1+1, boolState _true gives {=A1+1}, _false
	 * gives =A1+1 and _invalid_bool gives A1+1; no content caches an empty text.
	 */
	public final TextBuffer3 getFormulaText() {

		if (formulaText == null) {
			
			Expression expr = getContent(true);
			
			MutableText str = CurrencySymbols.newEmptyBuilder();

			if (expr != null) {
				
				if (boolState == TriState._true) {
					CurrencySymbols.appendChar(str, '{');
				}
				
				if (boolState != TriState._invalid_bool) {
					CurrencySymbols.appendChar(str, '=');
				}
				
				TextBuffer3 text = expr.toStringValue(true);
				CurrencySymbols.appendNonNull(str, text);
				
				if (text != null) { 
					text.release(); 
					text = null; 
				}
				
				if (boolState == TriState._true) {
					CurrencySymbols.appendChar(str, '}');
				}
			}
			
			formulaText = str;
		}

		return (TextBuffer3)(formulaText == null ? null : formulaText.retain());
	}

	/**
	 * localIndex wins over sharedIndex; with both -1 the result is null.
	 */
	private CellFormat3 resolveLocal() {
		
		CellFormat3 style = null;

		if (localIndex != -1) {
			style = workbook.workbook.getLookupEntryAt(localIndex);
		}
		else if (sharedIndex != -1) {
			style = workbook.workbook.getVisibleAt(sharedIndex);
		}

		return style;
	}

	/**
	 * Falls back from the cell's own index to the style at the location, and without a location to
	 * the book's default.
	 */
	public final CellFormat3 getOwner() {

		CellFormat3 owner = null;

		if ((owner = resolveLocal()) == null) {
			
			if (location != null) {
				
				owner = location.reference.getCellStyle(location.row, location.column);
			}
			else {
				
				FormulaBook book = workbook.workbook;
				owner = book.resolveSecondaryFont();
			}
		}

		return owner;
	}

	/**
	 * Clears localIndex so the two indexes never both apply, then invalidates so the format cache
	 * picks up the new owner.
	 */
	public final void setSharedIndex(int index) {

		sharedIndex = index;
		localIndex = -1;
		
		invalidate();
	}

	private void setLocalIndex(int index) {

		sharedIndex = -1;
		localIndex = index;
		
		invalidate();
	}

	/**
	 * A visible style matching defaults becomes the shared index, and its index is reported for
	 * the cell's column range when asked. Otherwise a matching lookup entry is reused, or one
	 * built from defaults is added, and its index becomes the local index.
	 */
	public final void applyProperties(FormatSpecEditor defaults, boolean applyHidden) {
		
		CellFormat3 visible = null;
		FormulaBook book = workbook.workbook;

		if ((visible = book.findVisible(defaults)) != null) {
			
			int visibleIndex = visible.getIndex();
			setSharedIndex(visibleIndex);
			
			if (applyHidden) {
				
				if (location != null) {
					location.reference.notifyColumnRange(location.row, location.column, visibleIndex);
				}
			}
		}
		else {
			
			CellFormat3 entry = book.findLookupEntry(defaults);
			int index = entry != null ? entry.getIndex() : book.addLookupEntry(defaults.buildSpec());
			setLocalIndex(index);
		}
		
		invalidate();
	}

	/**
	 * Copies both indexes as they are; unlike the index setters it does not call invalidate.
	 */
	public final void copyIndexes(CellValue src, boolean applyHidden) {

		sharedIndex = src.sharedIndex;
		localIndex = src.localIndex;
		
		if (applyHidden && sharedIndex != -1) {
			
			if (location != null) {
				location.reference.notifyColumnRange(location.row, location.column, sharedIndex);
			}
		}
	}

	/**
	 * Built once from the owner at the current location; location must be set whenever an owner
	 * style is found, because its fields are read here.
	 */
	public final CellFormat2 getFormatCache() {

		if (formatCache == null) {
			
			CellFormat3 owner = null;
			
			if ((owner = getOwner()) != null) {
				formatCache = new CellFormat2(location.reference, location.row, location.column, owner, 
						false);
			}
		}
		
		return formatCache;
	}

	/**
	 * The cell's own style wins. Otherwise the row and column styles are merged: if the row
	 * style's top side is missing or has style 0, the column's top is used, and the same for each
	 * side. When only one of the two exists it is returned retained; with neither, or without
	 * workbook or location, the result is null.
	 */
	public final BorderSet3 getCellFormat() {

		BorderSet3 borders = null;
		CellFormat3 owner = null;

		if ((owner = resolveLocal()) != null) {
			BorderSet3 ownBorders = owner.getBorders();
			borders = (BorderSet3)(ownBorders == null ? null : ownBorders.retain());
		}
		else {
			
			if (workbook != null && location != null) {
				BorderSet3 topBottom = null;
				BorderSet3 leftRight = null;
				
				CellFormat3 rowStyle = null;
				CellFormat3 columnStyle = null;
				
				if ((rowStyle = workbook.getRowStyle(location.row)) != null) {
					topBottom = rowStyle.getBorders();
				}
				
				if ((columnStyle = workbook.getColumnStyle(location.column)) != null) {
					leftRight = columnStyle.getBorders();
				}

				if (topBottom != null && leftRight != null) {
					
					// sides missing or unset in the first set are taken from the second
					BorderSide3 topBorder = null;
					BorderSide3 bottomBorder = null;
					BorderSide3 leftBorder = null;
					BorderSide3 rightBorder = null;

					if ((topBorder = topBottom.getTop()) == null || topBorder.getStyle() == 0) {
						topBorder = leftRight.getTop();
					}

					if ((bottomBorder = topBottom.getBottom()) == null || bottomBorder.getStyle() == 0) {
						bottomBorder = leftRight.getBottom();
					}

					if ((leftBorder = topBottom.getLeft()) == null || leftBorder.getStyle() == 0) {
						leftBorder = leftRight.getLeft();
					}

					if ((rightBorder = topBottom.getRight()) == null || rightBorder.getStyle() == 0) {
						rightBorder = leftRight.getRight();
					}

					borders = new BorderSet3(topBorder, bottomBorder, leftBorder, rightBorder);
				}
				else if (topBottom != null) {
					
					borders = (BorderSet3)(topBottom == null ? null : topBottom.retain());
				}
				else if (leftRight != null) {
					
					borders = (BorderSet3)(leftRight == null ? null : leftRight.retain());
				}
			}
		}

		return borders;
	}

	/**
	 * Returned without retain; the cell keeps ownership.
	 */
	public final Hyperlink2 getAnnotation() {
		
		return annotation;
	}

	/**
	 * Retains the new annotation before storing it and releases the old one; passing the current
	 * one does nothing.
	 */
	public final void setAnnotation(Hyperlink2 annotation) {
		
		if (annotation != this.annotation) {
			
			if (this.annotation != null) {
				this.annotation.release();
				this.annotation = null;
			}
			this.annotation = (Hyperlink2)(annotation == null ? null : annotation.retain());
		}
	}

	/**
	 * The content is reset, not released, because the cell keeps it. The format cache is kept but
	 * rebased on the current owner; all derived text and tokens are released.
	 */
	public final void invalidate() {

		valueType = CellType._ct_invalid;
		
		if (cachedValue != null) { 
			cachedValue.release(); 
			cachedValue = null; 
		}
		if (formulaText != null) { 
			formulaText.release(); 
			formulaText = null; 
		}
		if (content != null) { 
			content.reset(); 
		}
		if (sharedContent != null) { 
			sharedContent.release(); 
			sharedContent = null; 
		}
		if (cachedResult != null) { 
			cachedResult.release(); 
			cachedResult = null; 
		}
		
		lastRevision = -1;
		lastSeen = -1;

		if (formatCache != null) {
			formatCache.setBaseStyle(getOwner());
		}
		
		if (valueBuffer != null) { 
			valueBuffer.release(); 
			valueBuffer = null; 
		}
	}

	/**
	 * Shifts the evaluation location and the cached format position by the same deltas.
	 */
	public final void onMove(int deltaRow, int deltaColumn) {
		
		if (location != null) {
			location.shift(deltaRow, deltaColumn);
		}
		
		if (formatCache != null) {
			formatCache.setPosition(deltaRow, deltaColumn);
		}
	}

	/**
	 * Copies the owner style with its text, percent, scientific, date and protection parts
	 * cleared; for code TableConstants.secondValue the number format view is also resolved before
	 * the copy is applied.
	 */
	public final void applyFormatCode(int code) {
		
		CellFormat3 format = null;

		if ((format = getOwner()) != null) {
			
			FormatSpecEditor replacement = null;

			replacement = new FormatSpecEditor(format);
			
			replacement.setTextFormat((AlignmentFormat)null);
			replacement.setPercentFormat((BorderSet3)null);
			replacement.setScientificFormat((ValueStyle)null);
			replacement.setDateFormat((FontRecord4)null);
			replacement.setProtectionSpec((ToggleState)null);

			if (code == TableConstants.secondValue) {
				
				NumberFormatSpec category = replacement.numberFormatView();
				category.resolve();
			}

			applyProperties(replacement, true);
			replacement.release();
			replacement = null;
		}
	}

	/**
	 * Points the content at the new sheet, then drops caches computed against the old one.
	 */
	public final void setWorkbook(Sheet2 workbook) {

		this.workbook = workbook;

		Expression expr;
		
		if ((expr = getContent(true)) != null) {
			
			expr.setSheet(workbook);
		}
		
		invalidate();
	}

	/**
	 * tracker must be non-null whenever it differs from the current one, because it is retained
	 * unconditionally.
	 */
	public final void setTracker(CellHandler tracker) {

		if (tracker != this.tracker) {
			
			if (this.tracker != null) {
				this.tracker.release();
				this.tracker = null;
			}
			
			this.tracker = (CellHandler)tracker.retain();
		}
	}

	// moves the evaluation location relative to the range's parent cell
	private void adjustLocation() {
		
		int rowGap = 0;
		int colGap = 0;

		if (tracker != null) {
			
			StyleState range = tracker.getRange();
			
			// Only shared ranges move the location, so location must be set when the tracker has
			// one. A visible range gets offset (0,0); for a hidden one, location row 10 and column
			// 4 with a parent width of 7 and height of 2 give offset (3,2).
			if (range != null && range.getKind() == Defaults2.sharedKind) {
				
				if (!range.isVisible()) {
					
					StyleState parent = range.getParent();
					rowGap = location.row - parent.getWidth();
					colGap = location.column - parent.getHeight();
				}

				location.setOffset(rowGap, colGap);
			}
		}
	}

	/**
	 * Uses the content unless the location reports hasError after adjusting. In that case the
	 * parent expression, simplified against the location, is kept in sharedContent for later
	 * calls.
	 */
	private Expression resolveSharedContent(ObjectList collection) {
		
		Expression result = content;

		if (location != null) {
			
			adjustLocation();
			
			if (location.hasError) {
				
				result = sharedContent;
				
				if (sharedContent == null) {
					
					sharedContent = content.getParent();
					ErrorOperand errBox = new ErrorOperand();
					sharedContent = sharedContent.simplify(location, collection, errBox);
					
					// If simplifying reports an error, result is still the null sharedContent read
					// above, so fetchResult records a circular-reference error for this cell.
					result = errBox.isError() ? result : sharedContent;
					errBox.release();
					errBox = null;
				}
			}
		}
		
		return result;
	}

	/**
	 * Takes ownership of buffer: an empty one is released at once, so valueBuffer is never left
	 * empty.
	 */
	private void setValueBuffer(TextRunState buffer) {

		if (valueBuffer != null) { 
			valueBuffer.release(); 
			valueBuffer = null; 
		}

		if (!buffer.isEmpty()) {
			valueBuffer = buffer;
		}
		else {
		    buffer.release();
		}
	}

	public final ValueToken getResult(ObjectList collection) {
		
		ValueToken result = null;

		result = fetchResult(collection, true);
		
		return result;
	}

	/**
	 * Evaluates at most once per invalidation. The token is returned without retain and stays
	 * owned by the cell until the next invalidate. With enableCaching false, evaluateCached is
	 * skipped and resolveValue always runs.
	 */
	public final ValueToken fetchResult(ObjectList collection, boolean enableCaching) {
		
		if (cachedResult == null) {
			
			if (getContent(true) != null) {
				
				// a cell already in the collection is being evaluated: circular reference
				if (FormulaHelpers.addIfAbsent(collection, this)) {
					
					Expression expr = null;
				
					if ((expr = resolveSharedContent(collection)) != null) {
						
						ValueToken result = null;
						
						result = enableCaching ? expr.evaluateCached(location, collection) : null;
						
						if (result == null) {
							result = expr.resolveValue(location, collection, (ParenContext)null);
							
							if (cachedResult != null) { 
								cachedResult.release(); 
								cachedResult = null; 
							}
							
							cachedResult = result;
						}
						else {
							
							if (cachedResult != null) { 
								cachedResult.release(); 
								cachedResult = null; 
							}
							cachedResult = result;
						}
					}
					else {
						ValueToken errResult = new ErrorValueNode(this, ErrorCode._wse_circular_reference);
						if (cachedResult != null) { 
							cachedResult.release(); 
							cachedResult = null; 
						}
						
						cachedResult = errResult;
					}
					
					FormulaHelpers.clearCollection(collection);
				}
				else {
					
					// This cell was already in the list, so evaluation re-entered it; caching the
					// error stops later reads from re-entering again.
					ValueToken result = new ErrorValueNode(this, ErrorCode._wse_circular_reference);
					if (cachedResult != null) { 
						cachedResult.release(); 
						cachedResult = null; 
					}
					
					cachedResult = result;
				}
			}
		}
		
		return cachedResult;
	}
	
}
