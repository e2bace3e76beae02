/*
 * Reference-counted base for wrappers around one XML properties node. load, ensureProperties and
 * releaseMembers do nothing here, and createValue returns null. ensureLoaded runs load at most
 * once unless forced. The class also keeps the w:bidi toggle, read by getBidi and written by
 * setBidi.
 */
package app.sheet;

public class PropertiesBase extends RefCountedObject {
    public XmlNode properties = null;
    private boolean loaded = false;
    public XmlNode bidiElement = null;

    public PropertiesBase() {
        this.properties = null;
        this.loaded = false;
        this.bidiElement = null;
    }

    @Override
    public void releaseMembers() {
    }

    public TextBuffer3 createValue() {
        return null;
    }

    public boolean hasProperties() {
        return this.properties != null;
    }

    /**
     * force reloads. loaded is set only after load returns, so a load that throws leaves it false.
     */
    public final void ensureLoaded(boolean force) {
        if (!this.loaded || force) {
            load();
            this.loaded = true;
        }
    }

    public void load() {
    }

    public void ensureProperties() {
    }

    /**
     * No element gives _invalid_bool. A w:val equal to the text from cachedDigitText(1) gives
     * _false; an empty w:val or any other value gives _true.
     */
    public final TriState getBidi() {
        TriState result = TriState._invalid_bool;
        if (this.bidiElement != null) {
            ObjectHolder4 holder = new ObjectHolder4();
            this.bidiElement.readAttribute("w:val", holder);
            TextBuffer3 tb = (TextBuffer3) holder.detach();
            if (CurrencySymbols.isLengthZero(tb)) {
                result = TriState._true;
            } else if (CurrencySymbols.isSameText(tb, CurrencySymbols.cachedDigitText(1))) {
                result = TriState._false;
            } else {
                result = TriState._true;
            }
            if (tb != null) {
                tb.release();
            }
        }
        return result;
    }

    /**
     * _false writes that same cachedDigitText(1) text, so getBidi reads it back as _false. _true
     * writes a bare element, and _invalid_bool removes it. ensureProperties runs first in every
     * case.
     */
    public final void setBidi(TriState value) {
        ensureProperties();
        if (value == TriState._invalid_bool) {
            if (this.bidiElement != null) {
                this.properties.removeChild(this.bidiElement);
                this.bidiElement = null;
            }
        } else if (value == TriState._false) {
            if (this.bidiElement == null) {
                this.bidiElement = this.properties.createChild("w:bidi", false);
            }
            this.bidiElement.setAttribute("w:val", CurrencySymbols.cachedDigitText(1));
        } else {
            if (this.bidiElement == null) {
                this.bidiElement = this.properties.createChild("w:bidi", false);
            }
            this.bidiElement.removeAttribute("w:val");
        }
    }
}
