/*
 * Reference-counted size object returned by PathCanvas.createFont; both getters return zero.
 */
package app.sheet;

public class Dimensions extends RefCountedObject
{
    public float getWidth() {
        return 0.0f;
    }
    
    public float getHeight() {
        return 0.0f;
    }
}
