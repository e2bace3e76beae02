/*
 * Pairs a piece of text with an integer reference code given at construction.
 */
package app.sheet;

public final class IdentifiedText {
    String  text;
    int     code = -1;

    public IdentifiedText(int reference, String content) {
        this.text = content;
        this.code = reference;
    }
}
