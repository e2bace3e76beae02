/*
 * Represents an array constant in a formula as a list of rows, each row a list of element
 * expressions, and evaluates it by picking one element. The constructors take or copy the row
 * lists and point each element's parent at this array; dispose releases elements, rows and the
 * outer list in that order. computeNumber, computeText, computeLogical, computeValueType and
 * computeError all go through resolveElement. That method uses the context's position to choose an
 * element via resolveOffset, or falls back to the first element. renderText writes the
 * braces-and-separators form.
 */
package app.sheet;

public final class ArrayFormula2 extends ValueToken
{
    /**
     * Outer list of rows; each entry is a row list of Expression items or null, owned by this
     * token and released in dispose.
     */
    private ObjectList rows = null;

    public ArrayFormula2(RefCountedObject parent, ObjectList exprs, boolean flag)
    {
        super(parent);
        
        // The given list is kept, not copied, so the rows and their expressions now belong to this
        // token.
        this.rows = exprs;
        
        int _rows_size_ = CurrencySymbols.sizeOrZero((NodeArray)rows);
        
        for (int i = 0; i < _rows_size_; i++) {
            
            NodeArray _elems_ = (NodeArray)CurrencySymbols.itemOf(rows, i);
            
            int _elems_size_ = CurrencySymbols.sizeOrZero(_elems_);
            
            for (int j = 0; j < _elems_size_; j++) {

                Expression _expr_ = (Expression)CurrencySymbols.itemAtRaw(_elems_, j);

                // Null elements are allowed and left alone; every non-null one is reparented to
                // this array.
                if (_expr_ != null) {
                    
                    _expr_.parent = this;
                }
            }
        }
    }
    
    public ArrayFormula2(RefCountedObject parent, ArrayFormula2 other)
    {
        super(parent, other);
        
        // Deep copy: a fresh outer list and fresh row lists, with each element copied through
        // withParent(this), so the copy shares no expressions with other.
        this.rows = CurrencySymbols.newEmptyList();
        
        int _rows_size_ = CurrencySymbols.sizeOrZero((NodeArray)other.rows);
        
        for (int i = 0; i < _rows_size_; i++) {
            
            ObjectList _elems_ = (ObjectList)CurrencySymbols.itemOf(other.rows, i);
            
            ObjectList elems = null;
            
            // A null row in the source stays a null entry here, which keeps the row positions
            // aligned.
            if (_elems_ != null) {
                
                elems = CurrencySymbols.newEmptyList();

                int _elems_size_ = CurrencySymbols.sizeOrZero((NodeArray)_elems_);

                for (int j = 0; j < _elems_size_; j++) {

                    Expression _expr_ = (Expression)CurrencySymbols.itemOf(_elems_, j);

                    Expression expr = (_expr_ != null ? _expr_.withParent(this) : null);

                    CurrencySymbols.addItem(elems, expr, false);
                }
            }
    
            CurrencySymbols.addItem(this.rows, elems, false);
        }
    }
    
    @Override
    public final void dispose()
    {
        // Elements of every row are released first, then the row lists held by the outer list, and
        // the outer list last, because the rows are only reachable through it.
        int _rows_size_ = CurrencySymbols.sizeOrZero((NodeArray)this.rows);
        
        for (int i = 0; i < _rows_size_; i++) {
            
            ObjectList _elems_ = (ObjectList)CurrencySymbols.itemOf(this.rows, i);
                
            CurrencySymbols.releaseAll(_elems_);
        }
        
        CurrencySymbols.releaseAll(this.rows);
        
        if (this.rows != null) {
            
            this.rows.release();
            this.rows = null;
        }
    }

    @Override
    public final Expression newInstance()
    {
        // The copy starts with a null parent.
        return (new ArrayFormula2(null, this));
    }

    @Override
    public final int getKind()
    {
        return 3;
    }

    @Override
    public final int rowCount(EvalContext ctx)
    {
        return CurrencySymbols.sizeOf((NodeArray)this.rows);
    }

    @Override
    public final int colCount(EvalContext ctx)
    {        
        // Width is the longest row, so ragged rows of lengths 2 and 3 give 3.
        int _count_ = 0;
        int _rows_size_ = CurrencySymbols.sizeOrZero((NodeArray)this.rows);
        
        for (int i = 0; i < _rows_size_; i++) {
            
            NodeArray _elems_ = (NodeArray)CurrencySymbols.itemOf(this.rows, i);
            
            _count_ = MathUtils.maxInt(_count_, CurrencySymbols.sizeOf(_elems_));
        }
    
        return _count_;
    }
    
    public final NodeArray getRow(int i)
    {
        return (NodeArray)CurrencySymbols.itemAt((NodeArray)this.rows, i);
    }
    
    public final boolean collectInto(ObjectList list)
    {
        // Every row contributes colCount items, so shorter rows in a ragged array are also asked
        // for indexes up to colCount - 1.
        int _count_ = colCount((EvalContext)null);
        int _rows_size_ = CurrencySymbols.sizeOrZero((NodeArray)this.rows);
        
        for (int i = 0; i < _rows_size_; i++) {
            
            NodeArray _elems_ = (NodeArray)CurrencySymbols.itemOf(this.rows, i);
            
            for (int j = 0; j < _count_; j++) {
                
                Expression _expr_ = (Expression)CurrencySymbols.itemAt(_elems_, j);
            
                CurrencySymbols.addItem(list, _expr_, true);
            }
        }
        
        // Always reports success.
        return true;
    }
    
    /**
     * row selects the row list and col selects the element inside it. Out of range returns null
     * and, when error is given, sets _wse_invalid_ref.
     */
    @Override
    public final Expression resolveOffset(int row, int col, EvalContext ctx, ErrorOperand error)
    {
        Expression result = null;
        
        // Example: for {1,2;3,4}, resolveOffset(1, 0) returns the element 3, while
        // resolveOffset(2, 0) returns null and sets the error.
        if (row < CurrencySymbols.sizeOf((NodeArray)this.rows)) {
            
            NodeArray _elems_ = (NodeArray)CurrencySymbols.itemOf(this.rows, row);
        
            if (col < CurrencySymbols.sizeOf(_elems_)) {
            
                result = (Expression)CurrencySymbols.itemAtRaw(_elems_, col);
            }
            else if (error != null) {

                error.error = ErrorCode._wse_invalid_ref;
            }
        }
        else if (error != null) {

            error.error = ErrorCode._wse_invalid_ref;
        }
    
        return result;
    }
    
    public final void addRow(NodeArray exprs)
    {
        // Creates the outer list on first use, so rows can be added to a token built with a null
        // list.
        this.rows = (this.rows == null ? new ObjectList() : this.rows);
        
        CurrencySymbols.addItem(this.rows, (RefCountedObject)exprs, true);
    }

    @Override
    public final void applyBounds(ShapeBounds format)
    {
    }

    /**
     * Returns the element at row 0, column 0; resolveElement uses it when ctx.hasError is false.
     */
    private Expression getFirstElement()
    {
        NodeArray _elems_ = (NodeArray)CurrencySymbols.itemAt((NodeArray)this.rows, 0);
        
        return (Expression)CurrencySymbols.itemAt(_elems_, 0);
    }
    
    /**
     * Picks the element for the current position; a single row or column is broadcast.
     */
    public final Expression resolveElement(EvalContext ctx, ErrorOperand error)
    {
        Expression result = null;
        
        if (ctx.hasError) {
            
            int y_idx = ctx.errorRow;
            int x_idx = ctx.errorColumn;
        
            // A single-row array passes index 0 as the first argument and a single-column array
            // passes 0 as the second, so a 1xN or Nx1 array repeats along the other axis. Example:
            // for {5;6;7} the second index is always 0.
            x_idx = (CurrencySymbols.sizeOf((NodeArray)this.rows) == 1 ? 0 : x_idx);
            y_idx = (colCount((EvalContext)null) == 1 ? 0 : y_idx);
            
            // No context is passed on, and the optional error receives _wse_invalid_ref when the
            // position lies outside the array.
            result = resolveOffset(x_idx, y_idx, null, error);
        }
        else {
            
            result = getFirstElement();
        }
    
        return result;
    }
    
    @Override
    public final CellType computeValueType(EvalContext ctx, ObjectList candidates)
    {
        CellType _cell_type_ = CellType._ct_invalid;
        
        Expression _expr_;
        
        // A missing element maps to _ct_error_value rather than staying _ct_invalid.
        if ((_expr_ = resolveElement(ctx, (ErrorOperand)null)) != null) {
            
            _cell_type_ = _expr_.resolveValueType(ctx, candidates);
        }
        else {
            
            _cell_type_ = CellType._ct_error_value;
        }
    
        return _cell_type_;
    }
    
    @Override
    public final TextBuffer3 computeText(EvalContext ctx, ObjectList candidates, ErrorOperand error)
    {
        TextBuffer3 _text_ = null;
        
        Expression _expr_;
        
        // When no element is found the result is null, and any error has already been written by
        // resolveOffset.
        if ((_expr_ = resolveElement(ctx, error)) != null) {

            _text_ = FormulaHelpers.evaluateText(_expr_, ctx, TriState._invalid_bool, candidates, error);
        }
        
        return _text_;
    }
            
    @Override
    public final double computeNumber(EvalContext ctx, ObjectList candidates, ErrorOperand error)
    {
        double result = 0.0D;
        
        Expression _expr_;
        
        // Returns 0.0 when no element is found.
        if ((_expr_ = resolveElement(ctx, error)) != null) {
            
            result = _expr_.evaluateDouble(ctx, candidates, error);
        }
        
        return result;
    }

    @Override
    public final boolean computeLogical(EvalContext ctx, ObjectList candidates, ErrorOperand error)
    {
        boolean result = false;
        
        Expression _expr_;
        
        // Returns false when no element is found.
        if ((_expr_ = resolveElement(ctx, error)) != null) {
            
            result = _expr_.evaluateBoolean(ctx, candidates, error);
        }
        
        return result;
    }

    @Override
    public final ErrorCode computeError(EvalContext ctx, ObjectList candidates)
    {
        ErrorCode _error_ = ErrorCode._wse_no_error;
        
        Expression _expr_;
        
        // No error holder is passed, so an out-of-range position shows up here only as _wse_n_a.
        if ((_expr_ = resolveElement(ctx, (ErrorOperand)null)) != null) {

            _error_ = _expr_.getError(ctx, candidates);
        }
        else {

            _error_ = ErrorCode._wse_n_a;
        }
    
        return _error_;
    }

    /**
     * Writes the array as {a,b;c,d}: ';' between rows, ',' between elements.
     */
    @Override
    public final TextBuffer3 renderText(boolean stored)
    {
        // Example: rows [1,2] and [3,4] render as {1,2;3,4}.
        ObjectHolder4 _holder_ = new ObjectHolder4(CurrencySymbols.newEmptyBuilder());
        
        CurrencySymbols.appendCharToHolder(_holder_, '{');
        
        int _rows_size_ = CurrencySymbols.sizeOrZero((NodeArray)this.rows);
        
        for (int i = 0; i < _rows_size_; i++) {
            
            NodeArray _elems_ = (NodeArray)CurrencySymbols.itemOf(this.rows, i);
        
            if (i > 0) {
                
                CurrencySymbols.appendCharToHolder(_holder_, ';');
            }
            
            int _elems_size_ = CurrencySymbols.sizeOrZero(_elems_);
            
            for (int j = 0; j < _elems_size_; j++) {
                
                Expression _expr_ = (Expression)CurrencySymbols.itemAtRaw(_elems_, j);
                
                if (j > 0) {
                    
                    CurrencySymbols.appendCharToHolder(_holder_, ',');
                }
                
                TextBuffer3 _text_ = (_expr_ != null ? _expr_.toStringValue(stored) : null);
                
                CurrencySymbols.appendNonNullToHolder(_holder_, _text_);
                
                // Each element's text buffer is released once it has been appended.
                if (_text_ != null) {
                    
                    _text_.release();
                }
            }
        }
        
        CurrencySymbols.appendCharToHolder(_holder_, '}');
    
        return (TextBuffer3)_holder_.detach();
    }

}
