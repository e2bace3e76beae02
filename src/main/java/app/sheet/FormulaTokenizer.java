package app.sheet;

/**
 * Splits a formula into cell range tokens and rewrites them in place.
 */
final class FormulaTokenizer extends RefCountedObject
{

  public TextBuffer3 formula = null;
  public ObjectList tokenList = null;
  /**
   * When set, tokens are formatted with format(false), and a removed token also takes one
   * neighbouring delimiter with it.
   */
  private boolean preserveRefs = false;

  public FormulaTokenizer(TextBuffer3 query)
  {
    // The tokenizer keeps its own reference to the query text.
    this.formula = (TextBuffer3)(query == null ? null : query.retain());
    this.tokenList = null;
    this.preserveRefs = false;
  }

  public FormulaTokenizer(TextBuffer3 query, boolean preserveRefs)
  {
    this.formula = (TextBuffer3)(query == null ? null : query.retain());
    this.tokenList = null;
    this.preserveRefs = preserveRefs;
  }

  @Override
  public final void dispose()
  {
    // Release the formula and the tokens
    if (this.formula != null)
    {
      this.formula.release();
      this.formula = null;
    }

    CurrencySymbols.releaseAll(this.tokenList);

    if (this.tokenList != null)
    {
      this.tokenList.release();
      this.tokenList = null;
    }
  }

  /**
   * Parse the formula into a list of cell range tokens.
   */
  private void parseTokens()
  {
    // The list is always created here, so after parsing tokenList is non-null even when no range
    // was found.
    this.tokenList = CurrencySymbols.newEmptyList(); ;

    // A word is a run of characters between delimiters. Quoted text stays inside the word, so 'My
    // Sheet'!A1 is one word despite the space.
    int theLen = CurrencySymbols.lengthOf(this.formula);

    // Inside a double-quoted string.
    boolean dq = false;

    // Inside a single-quoted string.
    boolean sq = false;

    // A word starts here.
    boolean bBegin = true;

    // Index where a word starts.
    int theStart = 0;

    // Characters in the current word.
    int theWord = 0;

    // Process characters.      
    char ch;
    for (int i = 0; i < theLen; i++)
    {
      ch = CurrencySymbols.charAt(this.formula, i);

      // Flags for characters that require special processing.
      boolean isQuote = false;
      boolean isSingleQuote = false;
      boolean isSymbol = false;

      // '!', ':' and '$' are not delimiters, so Sheet1!$A$1:$B$2 stays one word.
      switch (ch)
      {
        case '"':
          // Double-quoted string.
          isQuote = true;
          break;

        case '\'':
          // Single-quoted string.
          isSingleQuote = true;
          break;

        case ' ':
        case '=':
        case ')':
        case '(':
        case ';':
        case '+':
        case '-':
        case '*':
        case '/':
        case '^':
        case '%':
        case ',':
        case '&':
        case '>':
        case '<':
        case '}':
        case '{':
          // Delimiter
          isSymbol = true;
          break;
      }

      // Do processing in word/quoted string.
      if (dq)
      {
        // Quoted string.

        // Press on till we get the actual quote, or two adjacent quotes.
        if (isQuote)
        {
          // Do we have two adjacent double-quotes?
          if (i + 1 < theLen && CurrencySymbols.charAtOrNul(formula, i + 1) == '"')
          {
            // Quote escaped, jump over it.
            theWord += 2;
            i++;
          }
          else
          {
            // Quoted string ended.
            dq = false;
            theWord++;
          }
        }
        else
        {
          // Keep increasing size of current quoted string
          theWord++;
        }
      }
      else if (sq)
      {
        // Quoted string.

        // Press on till we get the actual quote, or two adjacent quotes.
        if (isSingleQuote)
        {
          // Do we have two adjacent quotes?
          if (i + 1 < theLen && CurrencySymbols.charAtOrNul(formula, i + 1) == '\'')
          {
            // Quote escaped, jump over it.
            theWord += 2;
            i++;
          }
          else
          {
            // Quoted string ended.
            sq = false;
            theWord++;
          }
        }
        else
        {
          // Keep increasing size of current quoted string.
          theWord++;
        }
      }
      else if (isSymbol)
      {
        // Not quoted, and we have a symbol.  
        if (!bBegin)
        {
          // End of word, process it.

          // Regular cell or cell range?
          SheetRange range;
          // createRange returns null for words that are not ranges, such as numbers or function
          // names; these are dropped.
          if ((range = SheetRange.createRange(0, this.formula,
              theStart, theWord)) != null)
          {
            // Add range token to the list.
            CurrencySymbols.addItem(this.tokenList, range, false);
          }

          //
          // Get new word.
          // 
          theWord = 0;
        }

        // Begin new word.
        bBegin = true;
      }
      else
      {
        // Not end of word, not end of quoted string.

        if (bBegin)
        {
          theStart = i;
          theWord = 1;
        }
        else
        {
          // Increase size of current word.
          theWord++;
        }

        // A quote opens a string only after the word start is recorded, so the quote character
        // itself is part of the word.
        if (isQuote)
          dq = true;
        else if (isSingleQuote)
          sq = true;

        // Already started.
        bBegin = false;
      }
    }

    // Regular cell or cell range?
    SheetRange range;
    // The last word has no trailing delimiter and is flushed here.
    if (theWord > 0)
    {
      if ((range = SheetRange.createRange(0, this.formula,
          theStart, theWord)) != null)
      {
        // Add range token to the list.
        CurrencySymbols.addItem(this.tokenList, range, false);
      }
    }
  }

  /**
   * Adjust the valid tokens that belong to the base sheet (or, when
   * 'removeExternal' is true, that have no sheet name) and rewrite them in the formula.
   * Return false if there's no modification.
   */
  public final boolean replaceMatching(int fromRow, int fromCol, int toRow, int toCol,
    int shiftRow, int shiftCol, boolean removeExternal, TextBuffer3 baseSheet)
  {
    //
    // If tokens were not yet parsed, do that now.
    //
    if (this.tokenList == null)
      this.parseTokens();

    //
    // Iterate backwards over all tokens.
    //
    int count = CurrencySymbols.sizeOf((NodeArray)(this.tokenList));
    boolean modified = false;
    SheetRange token;

    // Going backwards means removing the entry at count never shifts entries that are still
    // unvisited.
    while (--count >= 0)
    {
      token = (SheetRange)CurrencySymbols.itemAtRaw(this.tokenList, count);

      // Skip invalidated references.
      if (!token.valid)
        continue;

      // Only tokens matching the sheet criteria are adjusted.
      TextBuffer3 rangeSheet;
      // A token is adjusted when it has no sheet name and removeExternal is set, or when its sheet
      // matches baseSheet.
      if (((rangeSheet = token.sheetName) == null && removeExternal) || CurrencySymbols.isSameText(rangeSheet, baseSheet))
      {
        // Change the Y or X offset of the range reference.
        if (token.adjust(fromRow, fromCol, toRow, toCol, shiftRow, shiftCol))
        {
          // Format the range back to text.
          TextBuffer3 newText = token.format(!this.preserveRefs);

          // Replace token at the given offset in the formula.
          this.replaceToken(count, newText);

          // replaceToken has already built the new formula text from newText.
          newText.release();

          // Remove if token was invalidated.
          if (!token.valid)
            CurrencySymbols.takeItem(this.tokenList, count, true);

          modified = true;
        }
      }
    }

    return modified;
  }

  /**
   * Make the valid tokens of sheet oldName name sheet newName and rewrite them in the formula.
   * Return false if there's no modification.
   */
  public final boolean renameSheet(TextBuffer3 oldName, TextBuffer3 newName)
  {
    boolean modified = false;
    SheetRange token;
    for (int count = this.getTokenCount(); --count >= 0;)
    {
      token = (SheetRange)CurrencySymbols.itemAtRaw(this.tokenList, count);
      if (token.valid && token.sheetName != null && CurrencySymbols.isSameText(token.sheetName, oldName))
      {
        token.sheetName.release();
        token.sheetName = CurrencySymbols.toMutable(newName, false);
        TextBuffer3 newText = token.format(!this.preserveRefs);
        this.replaceToken(count, newText);
        newText.release();
        modified = true;
      }
    }
    return modified;
  }

  /**
   * Replace the range token at the given index with a new text.
   */
  private void replaceToken(int index, TextBuffer3 newReference)
  {
    int count = CurrencySymbols.sizeOf((NodeArray)(this.tokenList));

    // Get old token start index and length.
    SheetRange token = (SheetRange)CurrencySymbols.itemAtRaw(this.tokenList, index);
    int tokenStart = token.offset;
    int tokenCount = token.length;

    // Set token start and length.
    int newLength = CurrencySymbols.lengthOrZero(newReference);

    // Adjust the token offset/length range if we want to preserve references.
    if (preserveRefs && newLength == 0 && count > 1)
    {
      // This updates the index/length range to blend-in with a neighbor token.
      // First token should be extended to the right, while last augmented to the left.
      if (index == 0)
      {
        tokenCount++;
      }
      else
      {
        tokenStart--;
        tokenCount++;
      }
    }

    MutableText newQuery, prefixText, suffixText;

    // Copy the text before the token and append the new reference.
    if (tokenStart > 0)
      CurrencySymbols.appendNonNull(newQuery =
        (prefixText = CurrencySymbols.getSubstringAfter(this.formula, tokenStart)) == null ?
          new MutableText() : prefixText, newReference);
    else
      newQuery = CurrencySymbols.newBuilder(newReference, false);

    // Append rest of the formula until the end.
    if (tokenStart + tokenCount < CurrencySymbols.lengthOf(this.formula))
    {
      // The suffix is copied only when the token does not reach the end of the formula.
      suffixText = CurrencySymbols.getSubstringFromEnd(this.formula, tokenStart + tokenCount);
      CurrencySymbols.appendNonNull(newQuery = newQuery == null ?
        new MutableText() : newQuery, suffixText);
      if (suffixText != null)
        suffixText.release();
    }

    // Replace the formula.
    if (this.formula != null)
    {
      this.formula.release();
      this.formula = null;
    }

    // The old formula is released above, so every token must be pointed at the new text.
    this.formula = newQuery;

    // Now update the ranges in the token list.
    count = CurrencySymbols.sizeOrZero((NodeArray)(this.tokenList));
    for (int i = 0; i < count; ++i)
    {
      // Update the reference text in all ranges.
      token = (SheetRange)CurrencySymbols.itemAtRaw(this.tokenList, i);
      token.setText(this.formula);

      // Earlier tokens keep their offsets; later ones shift by newLength - tokenCount. For
      // example, "A1" becoming "AA10" moves them right by 2.
      if (i == index)
      {
        token.length = newLength;
      }
      else if (i > index)
      {
        // Adjust the offset for the rest of the base entries.
        token.offset = token.offset + newLength - tokenCount;
      }
    }
  }

  /**
   * Retrieve a given range token instance. 
   * Returns a null pointer if there's no token at this index.
   */
  public final SheetRange getToken(int index)
  {
    if (this.tokenList == null)
      this.parseTokens();
    // itemAt gives null for an index outside the list.
    return(SheetRange)CurrencySymbols.itemAt(this.tokenList, index);
  }

  /**
   * Retrieve the array of range tokens parsed.
   */
  public final NodeArray getTokens()
  {
    if (this.tokenList == null)
      this.parseTokens();

    return this.tokenList;
  }

  /**
   * Retrieve the number of range tokens parsed.
   */
  public final int getTokenCount()
  {
    if (this.tokenList == null)
      this.parseTokens();

    return CurrencySymbols.sizeOrZero((NodeArray)(this.tokenList));
  }

  /**
   * Compute the overall dimensions used by all tokens.
   * Returns true if dimensions were computed.
   */
  public final boolean clampBounds(IntHolder firstCol, IntHolder firstRow, IntHolder lastCol,
    IntHolder lastRow)
  {
    //
    // Initialize the dimensions as empty boundary.
    //
    boolean changed = false;

    // Bounds start empty: firstRow and firstCol at MAX_VALUE, lastRow and lastCol at 0.
    if (firstRow != null)
      firstRow.value = Integer.MAX_VALUE;
    if (firstCol != null)
      firstCol.value = Integer.MAX_VALUE;
    if (lastRow != null)
      lastRow.value = 0;
    if (lastCol != null)
      lastCol.value = 0;

    //
    // If tokens were not parsed yet, do that now.
    //
    if (this.tokenList == null)
      this.parseTokens();

    //
    // Iterate over all tokens and compute the range.
    //
    if (this.tokenList != null)
    {
      int count = CurrencySymbols.sizeOrZero((NodeArray)(this.tokenList));

      SheetRange token;
      for (int i = 0; i < count; ++i)
      {
        token = (SheetRange)CurrencySymbols.itemAtRaw(this.tokenList, i);

        // left and right are columns; top and bottom are rows.
        int tableLow = token.left;
        int tableTop = token.top;
        int tableHigh = token.right;
        int tableBottom = token.bottom;

        if (firstRow != null)
          firstRow.value = MathUtils.minInt(firstRow.value, tableTop);
        if (firstCol != null)
          firstCol.value = MathUtils.minInt(firstCol.value, tableLow);
        if (lastRow != null)
          lastRow.value = MathUtils.maxInt(lastRow.value, tableBottom);
        if (lastCol != null)
          lastCol.value = MathUtils.maxInt(lastCol.value, tableHigh);
      }

      // tokenList is always set after parseTokens, so this returns true even with no tokens,
      // leaving the empty bounds in place.
      changed = true;
    }

    return changed;
  }

}
