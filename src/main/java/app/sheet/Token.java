package app.sheet;

// Token for formula parsing.
final class Token extends RefCountedObject {

    // Original source code for the formula
    private TextBuffer3 source;

    // Start offset of this token (in characters)
    public int start;

    // Length of the token
    public int length;

    // Pattern for the token
    private TextBuffer3 pattern;

    // Range inside the original source code
    public SheetRange part;

    // Constructor
    private Token(TextBuffer3 tokenSource, int tokenStart, int tokenLength, SheetRange tokenPart) {
        // The source is retained. The range passed in is not retained, yet destroy releases it, so
        // the token takes over that reference.
        source = (TextBuffer3) ((tokenSource == null) ? null : tokenSource.retain());
        start = tokenStart;
        length = tokenLength;
        pattern = null;
        part = tokenPart;
    }

    // Destructor
    @Override
    public final void destroy() {
        if (source != null) {
            source.release();
            source = null;
        }
        if (pattern != null) {
            pattern.release();
            pattern = null;
        }
        if (part != null) {
            part.release();
            part = null;
        }
    }

    // Set the source code
    public final void setSource(TextBuffer3 newSource) {
        if (newSource != source) {
            if (source != null) {
                source.release();
                source = null;
            }
            source = (TextBuffer3) ((newSource == null) ? null : newSource.retain());
        }
    }

    // Set the pattern; the token length becomes the pattern's length
    public final void setPattern(TextBuffer3 newPattern) {
        // The token length always follows the new pattern's length, whatever start and length were
        // before.
        if (pattern != null) {
            pattern.release();
            pattern = null;
        }
        pattern = (TextBuffer3) ((newPattern == null) ? null : newPattern.retain());
        int tmpLength = CurrencySymbols.lengthOf(newPattern);
        length = tmpLength;
    }

    // Tokenizes the specified formula code.
    // Separators: ' ', '%', '&', '(', ')', '*', '+', ',', '-',
    // '/', ';', '<', '=', '>', '^', '{', '}'; '"' and '\'' delimit strings.
    public static void tokenize(TextBuffer3 formula, ObjectList tokens) {
        // Length of the processed formula
        int textLength = CurrencySymbols.lengthOf(formula);

        // Start parsing the code, check every character for separators or other special characters
        int tokenStart = 0;
        int tokenLength = 0;
        boolean inString = false; // Inside double quotes
        boolean inSingleQuote = false; // Inside single quotes
        // Starting as true means a leading separator produces no empty token, and the first normal
        // character opens a token.
        boolean previousSeparator = true;

        int i;
        for (i = 0; i < textLength; i++) {
            char c = CurrencySymbols.charAt(formula, i);

            boolean isDoubleQuote = false;
            boolean isSingleQuote = false;
            boolean isSeparator = false;

            // Check for separators
            switch (c) {
                case '"':
                    isDoubleQuote = true;
                    break;
                case '\'':
                    isSingleQuote = true;
                    break;
                case ' ':
                case '%':
                case '&':
                case '(':
                case ')':
                case '*':
                case '+':
                case ',':
                case '-':
                case '/':
                case ';':
                case '<':
                case '=':
                case '>':
                case '^':
                case '{':
                case '}':
                    isSeparator = true;
                    break;
                default:
                    break;
            }

            // Handle string constants - no processing needed inside these
            if (inString) {
                if (isDoubleQuote) {
                    // A doubled quote inside a string is an escaped quote. Both characters go into
                    // the token, and i skips the second one.
                    if (i + 1 < textLength && CurrencySymbols.charAtOrNul(formula, i + 1) == '"') {
                        // Escaped double quote inside a string
                        tokenLength += 2;
                        i++;
                    } else {
                        // End of string found
                        inString = false;
                        tokenLength += 1;
                    }
                } else {
                    // Inside a string every character is kept, separators included, so "a b" in
                    // quotes stays one token.
                    tokenLength += 1;
                }
            } else if (inSingleQuote) {
                if (isSingleQuote) {
                    if (i + 1 < textLength && CurrencySymbols.charAtOrNul(formula, i + 1) == '\'') {
                        // Escaped single quote inside a string
                        tokenLength += 2;
                        i++;
                    } else {
                        // End of string found
                        inSingleQuote = false;
                        tokenLength += 1;
                    }
                } else {
                    tokenLength += 1;
                }
            } else if (isSeparator) {
                // Separator found
                if (!previousSeparator) {
                    // Previous character was not a separator, so we had a token to store - add it to the list
                    SheetRange tmpRange = SheetRange.createRange(0, formula, tokenStart, tokenLength);
                    // A token is only added when createRange returns a range.
                    if (tmpRange != null) {
                        Token tmpToken = new Token(formula, tokenStart, tokenLength, tmpRange);
                        CurrencySymbols.addItem(tokens, tmpToken, false);
                    }
                    tokenLength = 0;
                }
                previousSeparator = true;
            } else {
                // Normal character
                if (previousSeparator) {
                    tokenStart = i;
                    tokenLength = 1;
                } else {
                    tokenLength += 1;
                }

                // A quote opens string mode only after it has been counted as part of the token,
                // so the quotes stay inside the token's span.
                if (isDoubleQuote) {
                    inString = true;
                } else if (isSingleQuote) {
                    inSingleQuote = true;
                }
                previousSeparator = false;
            }
        }

        // Append the last token in the formula, if necessary
        if (tokenLength > 0) {
            SheetRange tmpRange = SheetRange.createRange(0, formula, tokenStart, tokenLength);
            if (tmpRange != null) {
                Token tmpToken = new Token(formula, tokenStart, tokenLength, tmpRange);
                CurrencySymbols.addItem(tokens, tmpToken, false);
            }
        }
    }
}
