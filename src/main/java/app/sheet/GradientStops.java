/*
 * Copies gradient stops into the parallel color and position arrays that LinearGradient takes.
 * Every entry in colors must be an ArgbColor, and alpha needs at least as many entries as colors.
 */
package app.sheet;

final
class GradientStops extends PaintHandle {
    int[] colors;
    float[] positions;

    public
    GradientStops(NodeArray colors, float[] alpha) {
        int ncolors = colors.size();

        this.colors = new int[ncolors];
        this.positions = new float[ncolors];

        for(int i = 0; i < ncolors; ++i) {
            ArgbColor color = (ArgbColor)colors.get(i);

            this.colors[i] = color.argb;
            this.positions[i] = alpha[i];
        }
    }
}
