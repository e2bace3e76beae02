/*
 * Holds no state: the constructor ignores its arguments and dispose does nothing.
 */
package app.sheet;

class PlaceholderRecord3 extends RefCountedObject {
	
    public PlaceholderRecord3(ShapeContainerRecord target, int type) {
    }

    @Override
    public void dispose() {

    }
}
