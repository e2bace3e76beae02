/*
 * Filter request carrying the search text and the match-case, whole-word and regex flags. The
 * constructor takes the whole-word flag before match-case.
 */
package app.sheet;

public class FilterOptions extends ValueHolder<EventType> {
    public final boolean matchCase;
    public final boolean wholeWord;
    public final boolean regex;

    public final String  text;



    public FilterOptions(EventType type, String filter, boolean whole, boolean matchCase, boolean regex) {
        super(type);
        this.text = filter;

        this.wholeWord = whole;
        this.matchCase = matchCase;
        this.regex = regex;
    }

}
