package app.sheet;

/**
 * What a sheet search looks at: cell values, formulas, comments, or all of them. Codes start at 1
 * and follow the order of the search type setting.
 */
public final class SearchScope {
    public static final int VALUES = 1, FORMULAS = 2, COMMENTS = 3, ALL = 4;

    private SearchScope() {
    }
}
