/*
 * Reference-counted record that stores no fields, so onRelease has nothing to free.
 */
package app.sheet;

public final class DefaultRecord3
    extends RefCountedObject
{
    public DefaultRecord3(boolean canIncludePages, boolean hasMoreThanOneUsePage,
            int usageCount, double defaultScale, int arrowSize) {
        int scaleConstant = ArrowSize.defaultSize;
    }

    @Override
    public void onRelease() {
    }

}
