/*
 * Base for tokens that print as a function call built from results already waiting on the parser.
 * buildFunction takes the argument results, and also the function name when the call is
 * NAMED.FUNCTION. It then lets the parser's pending whitespace modifiers pad the name and both
 * parentheses, and assembles the call text.
 */
package app.sheet;

abstract class NamedFunctionBuilder extends ExprNode {
    public NamedFunctionBuilder(int nodeType) { super(nodeType); }


    @Override
    public void onRelease() {
    }

    public static TextBuffer3 buildFunction(RecordParser parser, TextBuffer3 name, int argCount) {
        TextBuffer3 result = null;
        // When fewer than argCount results are pending, null is returned and nothing is taken.
        boolean canEval = CurrencySymbols.sizeOf((NodeArray) parser.pending) >= argCount;
        if (canEval) {
            MutableText builder = CurrencySymbols.newEmptyBuilder();
            boolean form = CurrencySymbols.isSameTextAsString(name, "NAMED.FUNCTION");

            // the function name of NAMED.FUNCTION comes as one more operand
            if (form) {
                // With argCount 3, two arguments are joined and the third result taken becomes the
                // name.
                --argCount;
            }
            for (int i = 0; i < argCount; i++) {
                if (i > 0) {
                    CurrencySymbols.appendCharNonNull(builder, ',');
                }
                TextBuffer3 item = parser.takeResult();
                CurrencySymbols.appendAtZero(builder, item);
                if (item != null) {
                    item.release();
                }
            }
            TextBuffer3 namestr = null;
            if (form) {
                // The name is taken only after all the arguments.
                namestr = parser.takeResult();
                if (namestr != null) {
                    // The normalized text replaces both the taken operand and the name used for
                    // the call.
                    TextBuffer3 r_namestr = normalizeName(namestr);
                    namestr.release();
                    namestr = r_namestr;
                    name = r_namestr;
                }
            }
            TextBuffer3 call;
            call = CurrencySymbols.copyOrDefault(name, false, TriState._invalid_bool);
            TextBuffer3 leftParen;
            leftParen = CurrencySymbols.stringOrEmpty("(", false);
            TextBuffer3 rightParen;
            rightParen = CurrencySymbols.stringOrEmpty(")", false);
            WhitespacePadding itemPC;
            // Each pending modifier pads one part according to its kind: 0, 1 and 6 pad the name,
            // 2 and 3 the opening parenthesis, and 4 and 5 the closing one. Other kinds are
            // consumed without effect, and every modifier is released.
            while (parser.hasModifiers()) {
                itemPC = parser.nextModifier();
                switch (itemPC.kind) {
                    case 0:
                    case 1:
                    case 6:
                        call = itemPC.pad(call);
                        break;
                    case 2:
                    case 3:
                        leftParen = itemPC.pad(leftParen);
                        break;
                    case 4:
                    case 5:
                        rightParen = itemPC.pad(rightParen);
                        break;
                    default:
                        break;
                }
                if (itemPC != null) {
                    itemPC.release();
                }
            }
            // The closing parenthesis is appended, then the opening parenthesis and the name are
            // put in through appendAtZero, around the joined arguments.
            CurrencySymbols.appendNonNull(builder, rightParen);
            CurrencySymbols.appendAtZero(builder, leftParen);
            CurrencySymbols.appendAtZero(builder, call);

            if (rightParen != null) {
                rightParen.release();
            }
            if (leftParen != null) {
                leftParen.release();
            }
            if (call != null) {
                call.release();
            }
            if (namestr != null) {
                namestr.release();
            }
            result = builder;
        }
        return result;
    }

    /**
     * The name of a function called through NAMED.FUNCTION as a formula shows it: without the
     * quotes of a string operand and without the "_xlfn." prefix that a file gives the names of
     * functions newer than its format.
     */
    private static TextBuffer3 normalizeName(TextBuffer3 name) {
        String value = name.toString();
        // Quotes are stripped only when the text has at least two characters and both ends are
        // quotes: "\"_xlfn.FOO\"" becomes FOO after both steps.
        if (value.length() >= 2 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
            value = value.substring(1, value.length() - 1);
        }
        // The prefix check runs after the quotes are removed, so it also catches a prefix inside a
        // quoted name.
        if (value.startsWith("_xlfn.")) {
            value = value.substring("_xlfn.".length());
        }
        return new TextBuffer3(value);
    }
}
