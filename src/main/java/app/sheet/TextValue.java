package app.sheet;

public final class TextValue extends ShapeProps
{
    /**
     * Value slice within a char array that may be shared; read only while cached is null.
     */
    private char[] buffer;
    private int offset2;
    private int length2;
    private TextBuffer3 cached;
    
    public TextValue(final char[] chars, final int offset, final int length, final char[] buffer, final int offset2, final int length2) {
        super(chars, offset, length);
        this.buffer = null;
        this.offset2 = 0;
        this.length2 = 0;
        this.cached = null;
        this.buffer = buffer;
        this.offset2 = offset2;
        this.length2 = length2;
        this.cached = null;
    }
    
    private TextValue(final char[] chars, final int offset, final int length, final TextBuffer3 text) {
        super(chars, offset, length);
        this.buffer = null;
        this.offset2 = 0;
        this.length2 = 0;
        this.cached = null;
        this.offset2 = 0;
        this.length2 = 0;
        // Takes its own reference through retain, matched by the release in dispose; buffer stays
        // null, so cached must be non-null for the readers to work.
        Object retain;
        if (text == null) {
            retain = null;
        }
        else {
            retain = text.retain();
        }
        this.cached = (TextBuffer3)retain;
    }
    
    public TextValue(final TextBuffer3 text, final TextBuffer3 text2) {
        super(text);
        this.buffer = null;
        this.offset2 = 0;
        this.length2 = 0;
        this.cached = null;
        this.offset2 = 0;
        this.length2 = 0;
        Object retain;
        if (text2 == null) {
            retain = null;
        }
        else {
            retain = text2.retain();
        }
        this.cached = (TextBuffer3)retain;
    }
    
    @Override
    public final void dispose() {
        if (this.cached != null) {
            this.cached.release();
            this.cached = null;
        }
    }
    
    public final void setValue(final TextBuffer3 value, final boolean escape, final boolean quote) {
        // Drops the slice and releases any earlier cached text before taking the new value, so old
        // storage is never read again.
        this.buffer = null;
        this.offset2 = 0;
        this.length2 = 0;
        if (this.cached != null) {
            this.cached.release();
            this.cached = null;
        }
        TextBuffer3 text = value;
        boolean ownsCopy = false;
        // With either flag set, value is replaced by a new builder (quote passed through), escaped
        // when asked, and given '"' through the two append helpers; without flags the caller's
        // value itself is retained.
        if (escape || quote) {
            text = CurrencySymbols.newBuilder(value, quote);
            if (escape) {
                text = CurrencySymbols.escapeText(text, true);
            }
            if (quote) {
                CurrencySymbols.appendCharNonNull((MutableText)text, '\"');
                CurrencySymbols.appendChar((MutableText)text, '\"');
            }
            ownsCopy = true;
        }
        Object retain;
        if (text == null) {
            retain = null;
        }
        else {
            retain = text.retain();
        }
        this.cached = (TextBuffer3)retain;
        // ownsCopy marks a locally built copy: after cached retains it, the local reference is
        // released so cached alone keeps it alive.
        if (ownsCopy && text != null) {
            text.release();
        }
    }
    
    public final int toInt() {
        int value = 0;
        if (this.cached != null) {
            final char first;
            // Unquoted cached text is parsed by TextBuffer3.toInt itself; quoted text is parsed
            // here.
            if ((first = this.cached.charAt(0)) != '\"' && first != '\'') {
                value = this.cached.toInt();
            }
            else {
                // count is the length inside the quotes: for '-42' it is 3; the sign moves index
                // to 2, and digits 4 and 2 give 42, negated to -42.
                final int count = this.cached.length() - 2;
                int index = 1;
                boolean negative = false;
                final char sign;
                if ((sign = this.cached.charAt(1)) == '+') {
                    ++index;
                }
                else if (sign == '-') {
                    negative = true;
                    ++index;
                }
                char digit;
                // Parsing stops at the first non-digit, so 12ab yields 12 and a value with no
                // digits yields 0; int arithmetic wraps on overflow.
                for (int i = 0; i < count && (digit = this.cached.charAt(index++)) >= '0' && digit <= '9'; ++i) {
                    value = value * 10 + (digit - '0');
                }
                if (negative) {
                    value = -value;
                }
            }
        }
        else {
            int index = this.offset2;
            int count = this.length2;
            final char first;
            // The slice path reads buffer[offset2] unconditionally, so length2 must be at least 1;
            // a leading quote is taken to have a matching closing one, hence count -= 2.
            if ((first = this.buffer[index]) == '\"' || first == '\'') {
                ++index;
                count -= 2;
            }
            boolean negative = false;
            final char sign;
            // A sign also shortens count: +7 in quotes has count 2, then 1, so only the 7 is read.
            if ((sign = this.buffer[index]) == '+') {
                ++index;
                --count;
            }
            else if (sign == '-') {
                negative = true;
                ++index;
                --count;
            }
            char digit;
            for (int i = 0; i < count && (digit = this.buffer[index++]) >= '0' && digit <= '9'; ++i) {
                value = value * 10 + (digit - '0');
            }
            if (negative) {
                value = -value;
            }
        }
        return value;
    }
    
    public final double toDouble() {
        double n;
        if (this.cached == null) {
            int start = this.offset2;
            int count = this.length2;
            final char c;
            // Quotes are removed before parsing: '2.5' becomes the temporary text 2.5, released
            // once its double is read.
            if ((c = this.buffer[start]) == '\"' || c == '\'') {
                ++start;
                count -= 2;
            }
            final TextBuffer3 q;
            n = (q = CurrencySymbols.charsToString(this.buffer, start, count)).toDouble();
            if (q != null) {
                q.release();
            }
        }
        else {
            final char first;
            if ((first = this.cached.charAt(0)) == '\"' || first == '\'') {
                final TextBuffer3 q2;
                n = (q2 = CurrencySymbols.substring(this.cached, 1, CurrencySymbols.lengthOrZero(this.cached) - 2)).toDouble();
                if (q2 != null) {
                    q2.release();
                }
            }
            else {
                n = this.cached.toDouble();
            }
        }
        return n;
    }
    
    public final TextBuffer3 getText(final boolean decode) {
        char[] array = this.buffer;
        int offset2 = this.offset2;
        int length2 = this.length2;
        if (this.cached != null) {
            length2 = CurrencySymbols.lengthOrZero(this.cached);
            // Cached text is copied into a fresh array so one stripping path serves both storage
            // forms.
            array = new char[length2 + 1];
            this.cached.copyTo(array);
            offset2 = 0;
        }
        // Each end is stripped on its own, so 'abc' yields abc and a lone quote yields the text
        // from CurrencySymbols.emptyText.
        if (length2 > 0 && ((array[offset2] == '\"' || array[offset2] == '\'') ? 1 : 0) != 0) {
            ++offset2;
            --length2;
        }
        if (length2 > 0 && ((array[offset2 + length2 - 1] == '\"' || array[offset2 + length2 - 1] == '\'') ? 1 : 0) != 0) {
            --length2;
        }
        TextBuffer3 q;
        if (length2 > 0) {
            q = CurrencySymbols.charsToString(array, offset2, length2);
            if (decode) {
                q = EscherUtil.decodeEntities(q);
            }
        }
        else {
            q = CurrencySymbols.emptyText();
        }
        return q;
    }
    
    @Override
    public final ShapeProps getParent() {
        ShapeProps namespacedName;
        // The copy mirrors the storage form: handle-based, cached text re-retained, or a slice
        // over the same buffer array.
        if (this.handle != null) {
            namespacedName = new TextValue(this.handle, this.cached);
        }
        else if (this.cached != null) {
            namespacedName = new TextValue(this.chars, this.offset, this.length, this.cached);
        }
        else {
            namespacedName = new TextValue(this.chars, this.offset, this.length, this.buffer, this.offset2, this.length2);
        }
        return namespacedName;
    }
    
    public final boolean equalsText(final TextBuffer3 textBuffer3) {
        return this.equalsString2((textBuffer3 == null) ? null : textBuffer3.toString());
    }
    
    // compares character by character, decoding "&...;" entities of this value first
    public final boolean equalsString2(final String s) {
        // A null s counts as length 0: it matches an empty or quote-only value and fails as soon
        // as the value has a character to compare.
        final int length = (s == null) ? 0 : s.length();
        boolean equal;
        if (this.cached != null) {
            int count = this.cached.length();
            int index = 0;
            final char first;
            if ((first = this.cached.charAt(0)) == '\"' || first == '\'') {
                ++index;
                count -= 2;
            }
            int compared = 0;
            equal = true;
            int position = 0;
            while (equal && position < count) {
                if (compared >= length) {
                    return false;
                }
                char c;
                // An entity counts as one character only when a ';' follows within the value.
                // Otherwise the '&' is compared literally; "&amp;" matches a single character of
                // s.
                if ((c = this.cached.charAt(index)) == '&') {
                    int end = 0;
                    int scanPosition = position + 1;
                    int scanIndex = index + 1;
                    while (scanPosition < count) {
                        if (this.cached.charAt(scanIndex) == ';') {
                            end = scanIndex;
                            break;
                        }
                        ++scanPosition;
                        ++scanIndex;
                    }
                    if (end > 0) {
                        final TextBuffer3 entity;
                        // The entity text passed for decoding runs from '&' up to but not
                        // including ';'; position and index then jump to the ';' and step past it
                        // below.
                        c = EscherUtil.decodeEntity(entity = CurrencySymbols.substring(this.cached, index, end - index));
                        if (entity != null) {
                            entity.release();
                        }
                        position = scanPosition;
                        index = scanIndex;
                    }
                }
                equal = (c == s.charAt(compared++));
                ++position;
                ++index;
            }
            // Both sides must be used up, so a value that matches only a prefix of s fails.
            return equal && compared == length;
        }
        int index = this.offset2;
        int count = this.length2;
        final char first;
        if ((first = this.buffer[index]) == '\"' || first == '\'') {
            ++index;
            count -= 2;
        }
        int compared = 0;
        equal = true;
        int position = 0;
        while (equal && position < count) {
            if (compared >= length) {
                equal = false;
                break;
            }
            char c;
            if ((c = this.buffer[index]) == '&') {
                int end = 0;
                int scanPosition = position + 1;
                int scanIndex = index + 1;
                while (scanPosition < count) {
                    if (this.buffer[scanIndex] == ';') {
                        end = scanIndex;
                        break;
                    }
                    ++scanPosition;
                    ++scanIndex;
                }
                // Same entity handling as the cached branch, reading from the slice instead.
                if (end > 0) {
                    final TextBuffer3 entity;
                    c = EscherUtil.decodeEntity(entity = CurrencySymbols.charsToString(this.buffer, index, end - index));
                    if (entity != null) {
                        entity.release();
                    }
                    position = scanPosition;
                    index = scanIndex;
                }
            }
            equal = (c == s.charAt(compared++));
            ++position;
            ++index;
        }
        return equal && compared == length;
    }
    
    @Override
    public final boolean accepts(final AlignedReader alignedReader, final TriState triState) {
        // name, then '=', then the value
        boolean written = super.allMatch(alignedReader) && CurrencySymbols.writeByte(alignedReader, (byte)61);
        if (this.cached != null) {
            written = written && CurrencySymbols.writeUtf8(alignedReader, this.cached);
        }
        else if (CurrencySymbols.containsNonAscii(this.buffer, this.offset2, this.length2)) {
            final TextBuffer3 q = CurrencySymbols.charsToString(this.buffer, this.offset2, this.length2);
            written = written && CurrencySymbols.writeUtf8(alignedReader, q);
            if (q != null) {
                q.release();
            }
        }
        else {
            for (int i = 0; i < this.length2; ++i) {
                // Once a write fails, written stays false and later writes are skipped.
                written = (written && CurrencySymbols.writeByte(alignedReader, (byte)this.buffer[this.offset2 + i]));
            }
        }
        return written;
    }
}
