package app.sheet;

/**
 * A packed colour (or another int result, such as a byte count) that a callee writes for its
 * caller, as an out-parameter that can be kept and released like the engine's other objects.
 */
public final class ColorValue extends RefCountedObject {
    public int value = 0;

    public ColorValue() {
        this.value = 0;
    }

    public ColorValue(int value) {
        this.value = value;
    }
}
