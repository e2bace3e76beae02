/*
 * Builds the border value shown in a format view. Without a cell format it returns the view's
 * current value. Otherwise it creates a value from the cell's border set, stores it in the view
 * and returns it.
 */
package app.sheet;

class BorderBuilder extends FormatRule
{
    public BorderBuilder()
    {
    }
    
    @Override
    public void dispose()
    {
    }
    
    public BorderBuilder copy()
    {
        return null;
    }

    public static BorderSet2 buildBorder(CellValue cell_format, FormatSpecEditor format_view)
    {
        BorderSet2 _view_;

        if (cell_format == null) {
        
            _view_ = format_view.percentFormatView();
        }
        else {
        
            BorderSet2 _format_;
        
            BorderSet3 _border_;
        
            // Falls back to an empty BorderSet2 when the cell has no format; the fetched
            // BorderSet3 is released after copying.
            _format_ = ((_border_ = cell_format.getCellFormat()) != null ? new BorderSet2(_border_) : new BorderSet2());
            
            if (_border_ != null) {
            
                _border_.release();
            }
        
            format_view.setPercentFormatView(_format_);
        
            _view_ = _format_;
            
            // The local reference is dropped after setPercentFormatView, and that same object is
            // returned.
            _format_.release();
        }
        
        return _view_;
    }

}
