/*
 * Holds the parameters a subclass's scale passes on. All start at zero, with linear set to false.
 */
package app.sheet;

public class ParameterizedScale extends NoScale {

    public double minValue = 0.0;
    public double maxValue = 0.0;
    public double stepSize = 0.0;
    public boolean linear = false;

    public ParameterizedScale() {
        this.minValue = 0.0;
        this.maxValue = 0.0;
        this.stepSize = 0.0;
        this.linear = false;
    }
}
