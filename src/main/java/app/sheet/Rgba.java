package app.sheet;

/**
 * A colour split into four channels from 0 to 1, in the order of the engine's packed colour
 * ints: red in the top byte, then green, blue, and alpha in the lowest byte.
 */
final class Rgba extends RefCountedObject {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public Rgba(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
