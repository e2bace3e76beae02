/*
 * Holds one parser step's text result and a done flag; cleanup releases and clears the result.
 */
package app.sheet;

final class ParseState extends RefCountedObject {
    public TextBuffer3 result = null;
    public boolean done = false;

    public ParseState() {
        this.result = null;
        this.done = false;
    }

    // Cleanup
    @Override
    public final void m() {
        if (this.result != null) { this.result.release(); this.result = null; }
    }
}
