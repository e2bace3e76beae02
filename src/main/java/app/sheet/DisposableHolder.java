/*
 * Holds a releasable handle and a list buffer; dispose releases and clears the handle, then
 * releases the buffer's items and the buffer itself, leaving both fields null.
 */
package app.sheet;

public final class DisposableHolder extends RefCountedObject {
    public BaseBox _handle = null;
    public ObjectList _buffer = null;

    public DisposableHolder() {
        super();
        _handle = null;
        _buffer = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        if (_handle != null) {
            _handle.release();
            this._handle = null;
        }
        CurrencySymbols.releaseAll(_buffer);
        if (_buffer != null) {
            _buffer.release();
            _buffer = null;
        }
    }
}
