/*
 * Holds sixteen floats of a 4x4 matrix that PageTransition builds, multiplies and uploads.
 */
package app.sheet;

public final class Matrix4 {
    float[] data = new float[16];

    protected Matrix4(PageTransition transition) {}
}
