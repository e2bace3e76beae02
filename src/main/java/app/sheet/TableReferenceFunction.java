/*
 * Turns a parsed structured-reference match into a StructuredReference for a table. The owner
 * sheet comes from the parse options, and the table name is the text of the first child of the
 * match's first child. findViewer looks the table up by that name and stores the sheet that holds
 * it in a holder. The name of the matched rule then selects how the column and row parts are read
 * from fixed child positions. Each temporary text is released once it has been compared or looked
 * up.
 */
package app.sheet;

final class TableReferenceFunction extends MatchFactory {
    public TableReferenceFunction() {}

    @Override
    public final RefCountedObject create(TextBuffer3 text, MatchState state, ParseOptions options) {
        StructuredReference ref = null;
        // The options must be a ReferenceHolder3, or this cast throws.
        Sheet2 owner = ((ReferenceHolder3) options).owner;
        // The first child of the match is the concrete reference rule, and its children hold the
        // table name and the later parts.
        MatchState referenceNode = (MatchState) CurrencySymbols.firstElement(state.children);
        TextBuffer3 rawTableName = ((MatchState) CurrencySymbols.firstElement(referenceNode.children)).getText(text);
        // The lookup uses the trimmed copy, so the raw text is released right after it is copied.
        TextBuffer3 tableName = CurrencySymbols.trimCopy(rawTableName);
        if (rawTableName != null) {
            rawTableName.release();
        }
        ObjectHolder4 deTableHost = new ObjectHolder4();
        Table4 table;
        // A single call returns the table and puts the sheet that holds it into deTableHost.
        if ((table = owner.findViewer(tableName, deTableHost)) != null) {
            Sheet2 de = (Sheet2) deTableHost.value;
            // A reference to the whole table carries no column.
            if (CurrencySymbols.isSameTextAsString(referenceNode.matcher.source, "FULL_TABLE_REFERENCE")) {
                ref = new StructuredReference(null, de, table, null);
            } else if (CurrencySymbols.isSameTextAsString(referenceNode.matcher.source, "TABLE_CELL_REFERENCE")) {
                // In this form, child 3 holds the row specifier and child 7 the column name.
                TextBuffer3 rawSpec = ((MatchState) CurrencySymbols.itemAtRaw(referenceNode.children, 3)).getText(text);
                TextBuffer3 spec = stripQuotes(rawSpec);
                if (rawSpec != null) {
                    rawSpec.release();
                }
                // The quote-stripped text must match exactly, so "#This Row" sets thisRow, while
                // "#this row" matches none of the three.
                boolean thisRow = CurrencySymbols.isEqualToString(spec, "#This Row");
                boolean headers = CurrencySymbols.isEqualToString(spec, "#Headers");
                boolean totals = CurrencySymbols.isEqualToString(spec, "#Totals");
                if (spec != null) {
                    spec.release();
                }
                TextBuffer3 rawColumnName = ((MatchState) CurrencySymbols.itemAtRaw(referenceNode.children, 7)).getText(text);
                TextBuffer3 columnName = stripQuotes(rawColumnName);
                if (rawColumnName != null) {
                    rawColumnName.release();
                }
                TableColumn column = table.findColumn(columnName);
                if (columnName != null) {
                    columnName.release();
                }
                // An unknown column, or a specifier other than the three checked, leaves ref null.
                if (column != null) {
                    if (thisRow) {
                        // The row part is coded as -1 for #This Row, -2 for #Headers and -3 for
                        // #Totals, and every branch uses these codes.
                        ref = new StructuredReference(null, de, table, column, column, -1);
                    } else if (headers) {
                        ref = new StructuredReference(null, de, table, column, column, -2);
                    } else if (totals) {
                        ref = new StructuredReference(null, de, table, column, column, -3);
                    }
                }
            } else if (CurrencySymbols.isSameTextAsString(referenceNode.matcher.source, "TABLE_COLUMN_REFERENCE")) {
                TextBuffer3 rawColumnName = ((MatchState) CurrencySymbols.itemAtRaw(referenceNode.children, 2)).getText(text);
                TextBuffer3 columnName = stripQuotes(rawColumnName);
                if (rawColumnName != null) {
                    rawColumnName.release();
                }
                // The single part at child 2 may be a row specifier rather than a column name, so
                // the specifiers are tested before any column lookup.
                boolean thisRow = CurrencySymbols.isEqualToString(columnName, "#This Row");
                boolean headers = CurrencySymbols.isEqualToString(columnName, "#Headers");
                boolean totals = CurrencySymbols.isEqualToString(columnName, "#Totals");
                if (thisRow) {
                    ref = new StructuredReference(null, de, table, null, null, -1);
                } else if (headers) {
                    ref = new StructuredReference(null, de, table, null, null, -2);
                } else if (totals) {
                    ref = new StructuredReference(null, de, table, null, null, -3);
                } else {
                    TableColumn column;
                    // An unknown column name here leaves ref null.
                    if ((column = table.findColumn(columnName)) != null) {
                        ref = new StructuredReference(null, de, table, column);
                    }
                }
                if (columnName != null) {
                    columnName.release();
                }
            } else if (CurrencySymbols.isSameTextAsString(referenceNode.matcher.source, "TABLE_ROW_REFERENCE")) {
                // This form adds a column range: the specifier is at child 3, the first column at
                // child 7 and the last column at child 11.
                TextBuffer3 rawSpec = ((MatchState) CurrencySymbols.itemAtRaw(referenceNode.children, 3)).getText(text);
                TextBuffer3 spec = stripQuotes(rawSpec);
                if (rawSpec != null) {
                    rawSpec.release();
                }
                boolean thisRow = CurrencySymbols.isEqualToString(spec, "#This Row");
                boolean headers = CurrencySymbols.isEqualToString(spec, "#Headers");
                boolean totals = CurrencySymbols.isEqualToString(spec, "#Totals");
                if (spec != null) {
                    spec.release();
                }
                TextBuffer3 rawFirstColumnName = ((MatchState) CurrencySymbols.itemAtRaw(referenceNode.children, 7)).getText(text);
                TextBuffer3 firstColumnName = stripQuotes(rawFirstColumnName);
                if (rawFirstColumnName != null) {
                    rawFirstColumnName.release();
                }
                TableColumn firstColumn = table.findColumn(firstColumnName);
                if (firstColumnName != null) {
                    firstColumnName.release();
                }
                TextBuffer3 rawLastColumnName = ((MatchState) CurrencySymbols.itemAtRaw(referenceNode.children, 11)).getText(text);
                TextBuffer3 lastColumnName = stripQuotes(rawLastColumnName);
                if (rawLastColumnName != null) {
                    rawLastColumnName.release();
                }
                TableColumn lastColumn = table.findColumn(lastColumnName);
                if (lastColumnName != null) {
                    lastColumnName.release();
                }
                // Both ends of the range must resolve, or no reference is built.
                if (firstColumn != null && lastColumn != null) {
                    if (thisRow) {
                        ref = new StructuredReference(null, de, table, firstColumn, lastColumn, -1);
                    } else if (headers) {
                        ref = new StructuredReference(null, de, table, firstColumn, lastColumn, -2);
                    } else if (totals) {
                        ref = new StructuredReference(null, de, table, firstColumn, lastColumn, -3);
                    }
                }
            } else {
                // Any other rule is taken as a plain column range at children 3 and 7, with row
                // code 0.
                TextBuffer3 rawFirstColumnName = ((MatchState) CurrencySymbols.itemAtRaw(referenceNode.children, 3)).getText(text);
                TextBuffer3 firstColumnName = stripQuotes(rawFirstColumnName);
                if (rawFirstColumnName != null) {
                    rawFirstColumnName.release();
                }
                TableColumn firstColumn = table.findColumn(firstColumnName);
                if (firstColumnName != null) {
                    firstColumnName.release();
                }
                TextBuffer3 rawLastColumnName = ((MatchState) CurrencySymbols.itemAtRaw(referenceNode.children, 7)).getText(text);
                TextBuffer3 lastColumnName = stripQuotes(rawLastColumnName);
                if (rawLastColumnName != null) {
                    rawLastColumnName.release();
                }
                TableColumn lastColumn = table.findColumn(lastColumnName);
                if (lastColumnName != null) {
                    lastColumnName.release();
                }
                if (firstColumn != null && lastColumn != null) {
                    ref = new StructuredReference(null, de, table, firstColumn, lastColumn, 0);
                }
            }
        } else {
            // An unknown table still produces a reference, built without a table or sheet.
            ref = new StructuredReference(null, null);
        }
        if (tableName != null) {
            tableName.release();
        }
        // The holder is released on every path, whether or not a table was found.
        deTableHost.release();
        return ref;
    }

    // Trims the text and drops each quote character, keeping the character it escapes.
    private static TextBuffer3 stripQuotes(TextBuffer3 raw) {
        // The returned builder belongs to the caller, and every caller in this file releases it.
        MutableText tmp;
        CurrencySymbols.trimWhitespace(tmp = CurrencySymbols.newBuilder(raw, false));
        // The length is read again on each pass because removing a quote shortens the text. After
        // a removal, the increment skips the character that moved into position i, so a doubled
        // quote keeps one: it''s becomes it's.
        for (int i = 0; i < CurrencySymbols.lengthOrZero((TextBuffer3) tmp); ++i) {
            char chr;
            if ((chr = CurrencySymbols.charAt((TextBuffer3) tmp, i)) == 39) {
                CurrencySymbols.addPoint(tmp, i, 1);
            }
        }
        return tmp;
    }
}
