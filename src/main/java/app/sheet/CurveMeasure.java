/*
 * Maps a value by passing it, with the inherited range, step and linear flag, to
 * CurrencySymbols.generalizedParetoValue.
 */
package app.sheet;

public final class CurveMeasure extends ParameterizedScale {

    @Override
    public final double scale(double value) {
        double result;
        result = CurrencySymbols.generalizedParetoValue(value, this.minValue, this.maxValue, this.stepSize, this.linear);
        return result;
    }
}
