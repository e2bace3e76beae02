/*
 * A box for one reference-counted object, with methods that differ in ownership. assign retains
 * what it stores. replace and setValue store a reference as given, but only replace releases the
 * old one. releaseValue drops the held object. extract and takeText hand the held reference out
 * and clear the box, without any release.
 */
package app.sheet;

// Reference-counted box that optionally owns one object.
public final class ObjectHolder4 extends RefCountedObject {

    public RefCountedObject value = null;

    public ObjectHolder4() {
        this.value = null;
    }

    public ObjectHolder4(RefCountedObject v) {
        // The given object is stored without a retain, so the holder takes over the caller's
        // reference.
        this.value = v;
    }

    public final RefCountedObject detach() {
        RefCountedObject result;
        result = this.value;
        // This releases the holder itself, not the held object. The object is returned to the
        // caller and stays in the field.
        this.release();
        return result;
    }

    public final void releaseValue() {
        if (this.value == null) {
            return;
        }
        this.value.release();
        this.value = null;
    }

    public final void setValue(RefCountedObject v) {
        // This overwrites the field without releasing the previous object.
        this.value = v;
    }

    public final void replace(RefCountedObject newValue) {
        if (this.value == newValue) {
            return;
        }
        if (this.value == null) {
        } else {
            this.value.release();
            this.value = null;
        }
        // The new object is stored without a retain, so the caller's reference moves into the
        // holder.
        this.value = newValue;
    }

    public final void assign(RefCountedObject newValue) {
        if (newValue == this.value) {
            return;
        }
        if (this.value == null) {
        } else {
            this.value.release();
            this.value = null;
        }
        // Storing a retained reference here means the caller keeps its own reference.
        this.value = newValue == null ? null : newValue.retain();
    }

    public final boolean isEmpty() {
        boolean result;
        if (this.value == null) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public final boolean hasValue() {
        boolean result;
        if (this.value != null) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public final RefCountedObject extract() {
        RefCountedObject result;
        result = this.value;
        // Clearing the field passes ownership to the caller, so a later releaseValue will not
        // release the object again.
        this.value = null;
        return result;
    }

    public final TextBuffer3 takeText() {
        TextBuffer3 result;
        // The held object must be a TextBuffer3, or this throws ClassCastException.
        result = (TextBuffer3)this.value;
        this.value = null;
        return result;
    }
}
