/*
 * Matcher whose matches check rejects every input by returning false.
 */
package app.sheet;

class NeverMatcher extends RefCountedObject
{
    public boolean matches(final Measurement measurement, final DoubleHolder doubleHolder, final DoubleHolder doubleHolder2) {
        return false;
    }
}
