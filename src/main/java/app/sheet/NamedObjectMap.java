package app.sheet;

import java.util.HashMap;

// Map from string keys to reference-counted objects.
public final class NamedObjectMap extends RefCountedObject {

    private HashMap map;

    public NamedObjectMap() {
        this.map = new HashMap<>();
    }

    public NamedObjectMap(int cap) {
        this.map = new HashMap<>(cap);
    }

    public final RefCountedObject get(TextBuffer3 key) {
        RefCountedObject result;
        result = null;
        // A null key gives null here, but put with a null key throws.
        if (key == null) {
        } else {
            result = (RefCountedObject)this.map.get(key.toString());
        }
        return result;
    }

    public final void put(TextBuffer3 key, RefCountedObject value) {
        // Keys compare by string contents, so different TextBuffer3 objects with equal text share
        // one entry.
        this.map.put(key.toString(), value);
    }
}
