/*
 * Groups a key, an AxisSettings value and an argument index, all stored exactly as the constructor
 * receives them.
 */
package app.sheet;

final class ParamRef extends RefCountedObject {
    public TextBuffer3 key = null;
    public AxisSettings value = null;
    public int index = 0;

    public ParamRef(TextBuffer3 paramKey, AxisSettings paramValue, int argIndex) {
        key = paramKey;
        value = paramValue;
        index = argIndex;
    }
}
