/*
 * Builds the list of ParagraphStyle runs while a document tree is walked. visitElement starts a
 * style at the current character position for each ParagraphNode and fills it with tagged entries
 * derived from its paragraph properties. visitElementSpan closes or creates styles for paragraphs,
 * table rows, cells and sheets and advances past the paragraph mark. visitRow advances the
 * position by each text run's length. The three share position, which counts each character twice
 * when doubled is set, and all styles are appended to source.
 */
package app.sheet;

public final class ParagraphVisitor extends LayoutElement
{
	// --- Fields ---

	private ObjectList source = null;
	/**
	 * Running character position: starts at the count passed in and only grows.
	 */
	private int position = 0;
	private boolean doubled = false;  // count each character twice


	// --- Construction ---

	public ParagraphVisitor( ObjectList aStyleList, int aCharWritten, boolean instasum )
	{
		this.source = aStyleList;
		this.position = aCharWritten;
		this.doubled = instasum;
	}

	@Override
	public final void visitElement( DocNode node, int previousCount, int nextCount )
	{
		if ( node instanceof ParagraphNode )
		{
			ParagraphNode paragraph = (ParagraphNode) node;

			// The end of 0 is provisional; visitElementSpan sets endRow when the paragraph is
			// closed.
			ParagraphStyle style = new ParagraphStyle( this.position, 0 );
			CurrencySymbols.addItem( this.source, style, false );
			// The paragraph node keeps its own retained reference through startCache, in addition
			// to the list's.
			ParagraphStyle retained = (ParagraphStyle) style.retain();

			paragraph.startCache = retained;

			ParagraphProperties4 props = paragraph.getParagraphProperties();
			if ( props != null )
			{
				{
					// Write the paragraph spacing
					ParagraphSpacing spacing = props.getSpacing();
					if ( spacing != null )
					{
						char flags = spacing.getFlags();

						// Values are scaled by 1440 and rounded half away from zero
						if ( (flags & 1) != 0 )
						{
							double spaceBefore = spacing.getSpaceBefore() * 1440.0;
							char mpxdftwo = (char)(int)(spaceBefore < 0.0 ? spaceBefore - 0.5 : spaceBefore + 0.5);
							// The same value is stored under two keys. For example, 0.25 gives
							// 360.5, which truncates to 360, and -0.1 gives -144.5, truncates to
							// -144 and becomes char 65392.
							CurrencySymbols.addItem( style.items, new TaggedValue3().setCharValue( (char)0x845e, mpxdftwo ), false );
							CurrencySymbols.addItem( style.items, new TaggedValue3().setCharValue( (char)0x840f, mpxdftwo ), false );
						};

						if ( (flags & 2) != 0 )
						{
							double spaceAfter = spacing.getSpaceAfter() * 1440.0;
							char mpxdftwo = (char)(int)(spaceAfter < 0.0 ? spaceAfter - 0.5 : spaceAfter + 0.5);
							CurrencySymbols.addItem( style.items, new TaggedValue3().setCharValue( (char)0x845d, mpxdftwo ), false );
							CurrencySymbols.addItem( style.items, new TaggedValue3().setCharValue( (char)0x840e, mpxdftwo ), false );
						};

						if ( (flags & 4) != 0 )
						{
							// Line spacing (bit 4) and indent (bit 8) are rounded the same way but
							// stored once each, under 0xa413 and 0xa414.
							double lineSpacing = spacing.getLineSpacing() * 1440.0;
							double fTwips = lineSpacing < 0.0 ? lineSpacing - 0.5 : lineSpacing + 0.5;
							CurrencySymbols.addItem( style.items, new TaggedValue3().setCharValue( (char)0xa413, (char)(int)fTwips ), false );
						};

						if ( (flags & 8) != 0 )
						{
							double indent = spacing.getIndent() * 1440.0;
							double fTwips = indent < 0.0 ? indent - 0.5 : indent + 0.5;
							CurrencySymbols.addItem( style.items, new TaggedValue3().setCharValue( (char)0xa414, (char)(int)fTwips ), false );
						};
					};
				}
				{
					// Write the first-line indent
					DoubleHolder firstLine = new DoubleHolder( 0.0 );
					// Added only when bit 2 of props.flags is set and readIndent succeeds. For
					// example, 0.5 gives 720 under both 0x8460 and 0x8411.
					if ( (props.flags & 2) != 0 && props.readIndent( firstLine, false ) )
					{
						double indent = firstLine.value * 1440.0;
						char mpxdftwo = (char)(int)(indent < 0.0 ? indent - 0.5 : indent + 0.5);
						CurrencySymbols.addItem( style.items, new TaggedValue3().setCharValue( (char)0x8460, mpxdftwo ), false );
						CurrencySymbols.addItem( style.items, new TaggedValue3().setCharValue( (char)0x8411, mpxdftwo ), false );
					};
				}
				{
					// Write the line spacing
					LineSpacingProperty lineSpacing = props.getLineSpacing();
					if ( lineSpacing != null )
					{
						CharPairRecord mpnsdprllci = null;
						mpnsdprllci = new CharPairRecord();
						// The pair holds a mode in high (1 for a multiplier, 0 for exact or at
						// least) and a value in low. A multiplier is truncated after scaling by
						// 240, so 1.5 gives 360.
						switch ( lineSpacing.spacingRule )
						{
							case _line_spacing_multiplier:
								{
									int fTwips = (int)( lineSpacing.effectiveSpacing() * 240.0 );
									mpnsdprllci.high = (char)1;
									mpnsdprllci.low = (char)fTwips;
								}
								break;

							case _line_spacing_exact:
							case _line_spacing_at_least:
								{
									// Points times 20, rounded. At least stores the value, and
									// exact stores 0x10000 minus it, so 12 gives 240 or 65296.
									double twips = lineSpacing.lineSpacing * 20.0;
									short fTwips = (short)(int)(twips < 0.0 ? twips - 0.5 : twips + 0.5);
									mpnsdprllci.high = (char)0;
									mpnsdprllci.low = lineSpacing.spacingRule == LineSpacingKind._line_spacing_at_least
										? (char)fTwips
										: (char)(0x10000 - fTwips);
								}
								break;

							// Other rules leave the pair as constructed, and it is still added
							// under 0x6412.
							default:
								break;
						}
						int intRecord = mpnsdprllci.getValue();
						CurrencySymbols.addItem( style.items, new TaggedValue3().setIntValue( (char)0x6412, intRecord ), false );
						mpnsdprllci.release();
					};
				}
				{
					// Write the alignment
					byte jc = 0;
					byte jcTbd = 0;

					// Defaults to left before readAlignment. Any alignment not listed leaves both
					// codes at 0, which equals left.
					TextAlignmentProperty align = new TextAlignmentProperty( TextAlignment2._ta_left );
					props.readAlignment( align, true );
					switch ( align.alignment )
					{
						case _ta_left:
							jcTbd = jc = (byte)0;
							break;

						case _ta_center:
							jc = (byte)1;
							jcTbd = (byte)1;
							break;

						case _ta_right:
							jc = (byte)2;
							jcTbd = (byte)2;
							break;

						case _ta_justified:
							jc = (byte)3;
							jcTbd = (byte)3;
							break;

						default:
							break;
					}

					CurrencySymbols.addItem( style.items, new TaggedValue3().setByteValue( (char)0x2403, jc ), false );
					CurrencySymbols.addItem( style.items, new TaggedValue3().setByteValue( (char)0x2461, jcTbd ), false );
				}
				{
					// Write the page break before (hasTabStops looks it up)
					BoolFlag breakBefore = new BoolFlag( false );
					// The entry is added only when hasTabStops reports a value, and it then stores
					// 1 or 0.
					if ( props.hasTabStops( breakBefore ) )
					{
						CurrencySymbols.addItem( style.items, new TaggedValue3().setByteValue( (char)0x2407, (byte)(breakBefore.value ? 1 : 0) ), false );
					};
				}
			};

			// We always write a visible property
			boolean isVisible = paragraph.isVisible();
			CurrencySymbols.addItem( style.items, new TaggedValue3().setByteValue( (char)0x2441, (byte)(isVisible ? 1 : 0) ), false );
		};
	}

	@Override
	public final void visitElementSpan( DocNode node, int previousCount, int nextCount, int totalItems )
	{
		ParagraphStyle style = null;

		// Advance by one paragraph mark (two units when doubled)
		int postTran = this.position + (this.doubled ? 2 : 1);
		boolean needDepth = false;

		// Each table row gets a fresh style covering just its own mark, filled by
		// EscherUtil.applyRowStyle.
		if ( node instanceof TableRow3 )
		{
			TableRow3 row = (TableRow3) node;

			style = new ParagraphStyle( this.position, postTran );
			CurrencySymbols.addItem( this.source, style, false );

			EscherUtil.applyRowStyle( style, row );

			this.position = postTran;
		}
		else if ( (!(node instanceof Sheet)) && (!(node instanceof TableCell3)) )
		{
			if ( node instanceof ParagraphNode )
			{
				// Only a paragraph with nextCount below totalItems - 1 closes the open style and
				// moves position here. The last paragraph is left for its enclosing cell or sheet,
				// which extends it below.
				if ( nextCount < (totalItems - 1) )
				{
					style = (ParagraphStyle) CurrencySymbols.lastElement( this.source );
					this.position = postTran;
					style.endRow = postTran;

					// Paragraphs directly inside a table cell also get the depth entries added
					// below.
					if ( node.parent instanceof TableCell3 )
						needDepth = true;
				};
			};
		}
		else
		{
			// Sheets and cells extend the style of a trailing paragraph, or get a new one
			if ( (node.childCount() > 0) && (node.lastChild() instanceof ParagraphNode) )
			{
				style = (ParagraphStyle) CurrencySymbols.lastElement( this.source );
				style.endRow = postTran;
			};

			if ( style == null )
			{
				style = new ParagraphStyle( this.position, postTran );
				CurrencySymbols.addItem( this.source, style, false );
			};

			if ( node instanceof TableCell3 )
				needDepth = true;

			this.position = postTran;
		}

		// style is never null here, because both branches that set needDepth also set style. The
		// entries are 0x2416 set to 1 and 0x6649 with the node depth, plus 0x244b when the depth
		// exceeds 1.
		if ( needDepth )
		{
			int cb = node.depth();

			CurrencySymbols.addItem( style.items, new TaggedValue3().setByteValue( (char)0x2416, (byte)1 ), false );

			CurrencySymbols.addItem( style.items, new TaggedValue3().setIntValue( (char)0x6649, cb ), false );

			if ( cb > 1 )
			{
				CurrencySymbols.addItem( style.items, new TaggedValue3().setByteValue( (char)0x244b, (byte)1 ), false );
			};
		};
	}

	@Override
	public final void visitRow( BaseShapeNode node, int totalItems )
	{
		int length = 0;
		// Text runs measure their text buffer, counting zero when it is absent; other nodes report
		// textLength.
		if ( node instanceof TextRunRecord3 )
		{
			TextRunRecord3 item = (TextRunRecord3) node;
			TextBuffer3 text = item.getText();
			length = CurrencySymbols.lengthOrZero( text );
		}
		else
		{
			length = node.textLength();
		};

		// With doubled set, a 5-character run moves position by 10.
		int multiplier = this.doubled ? 2 : 1;
		this.position += length * multiplier;
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end ParagraphVisitor
