/*
 * Numbers the shader uniforms from 1 to 7, with count 8; PageTransition subtracts one from each to
 * index its seven-slot location array.
 */
package app.sheet;

public final class UniformIndex {
    public static final int modelView = 1;
    private static int texture = 2;
    public static final int brightness = 3;
    public static final int aspect = 4;
    public static final int origin = 5;
    public static final int rotation = 6;
    public static final int alpha = 7;
    public static final int count = 8;
    private static final int[] indices = {modelView, texture, brightness, aspect, origin, rotation, alpha, count};
}
