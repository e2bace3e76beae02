/*
 * Maps a 64-bit key to a reference-counted object in a HashMap of boxed Longs. Stored objects are
 * neither retained nor released. put and store behave the same way, replacing any existing entry.
 */
package app.sheet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Map from 64-bit id to object.
public final class ObjectMap extends RefCountedObject {

    private HashMap entries = new HashMap<>();

    public final RefCountedObject get(long key) {
        RefCountedObject result;
        result = (RefCountedObject)this.entries.get(Long.valueOf(key));
        return result;
    }

    public final void put(long key, RefCountedObject value) {
        this.entries.put(Long.valueOf(key), value);
    }

    public final void store(long key, RefCountedObject value) {
        this.entries.put(Long.valueOf(key), value);
    }

    public final void remove(long key) {
        this.entries.remove(Long.valueOf(key));
    }

    public final void forEach(EntryVisitor visitor) {
        Iterator it;
        Map.Entry entry;
        // Visit order follows the HashMap and is unspecified. Changing the map from inside visit
        // makes the iterator throw ConcurrentModificationException.
        for (it = this.entries.entrySet().iterator(); it.hasNext(); ) {
            entry = (Map.Entry)it.next();
            visitor.visit(((Long)entry.getKey()).longValue(), (RefCountedObject)entry.getValue());
        }
    }
}
