/*
 * One-method callback that receives an int index.
 */
package app.sheet;

public interface Visitor {
    void onIndexSelected(int index);
}
