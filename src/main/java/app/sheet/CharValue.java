package app.sheet;

/**
 * releaseFields() does nothing here, so charValue keeps its value after release.
 */
final class CharValue extends IntArgRecord {

    public char charValue = '\0';


    public CharValue() {
        charValue = 0;
    }


    @Override
    public final void releaseFields() {
    }

}
