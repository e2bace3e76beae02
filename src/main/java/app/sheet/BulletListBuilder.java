/*
 * Walks document nodes and turns paragraphs that carry a list style into list data in the target
 * FormulaBuffer. Each run of consecutive paragraphs sharing one list type becomes one list. When
 * the type changes, a list definition with nine levels is appended to the buffer's tab-stop,
 * indent, series-style, text and item groups. Every list paragraph then gets its level and list id
 * written into its start cache. previousType is the state carried between visits, and any node
 * that is not a list paragraph resets it, so the next list paragraph opens a new list.
 */
package app.sheet;

/** BulletListBuilder adds list markers and list data to converted documents. */
public final class BulletListBuilder extends LayoutElement {
    private FormulaBuffer document = null;
    /**
     * List style of the previously visited paragraph, or none after any node that ended a list.
     */
    private ListStyle previousType;
    /**
     * Count of lists created so far, which is also the id of the current list because ids start at
     * 1.
     */
    private int listNumber;

    public BulletListBuilder ( FormulaBuffer document ) {
        previousType = ListStyle._pls_none;
        listNumber = 0;
        this.document = document;
        listNumber = 0;
        previousType = ListStyle._pls_none;
    }

    @Override
    public final void visitElement ( DocNode node, int row, int col ) {
        if ( node instanceof ParagraphNode ) { final ParagraphNode pNode = (ParagraphNode) node;
            final ParagraphProperties4 pfp;
            if ( ( pfp = pNode.getParagraphProperties() ) != null ) {
                final ListStyle lt = pfp.getListStyle();
                if ( lt == ListStyle._pls_none ) {
                    previousType = ListStyle._pls_none;
                } else {
                    final boolean bNumbered = lt == ListStyle._pls_numbered;
                    // When the type repeats, this stays at the current list's id. Example: for the
                    // first bulleted paragraph listNumber is 0, so listId becomes 1 and listNumber
                    // becomes 1; the next bulleted paragraph reuses listId 1.
                    int listId = listNumber;
                    if ( previousType != lt ) { // A changed list type starts a new list.
                        final CellFormatRecord cf = new CellFormatRecord();
                        ++listId; 
                        cf.index = listId;
                        cf.mode = (byte)0;
                        cf.style = (byte)0;
                        cf.dataType = (byte)0;
                        CurrencySymbols.addItem( document.rulers.tabStops, cf, false);
                        RecordGroup sh = new RecordGroup((short)-1);
                        CurrencySymbols.addItem( document.rulers.indents, sh, false);

                        SeriesStyleRecord lp = new SeriesStyleRecord();
                        lp.count = listId;
                        lp.flagA = false;
                        lp.flagC = true;
                        CurrencySymbols.addItem( document.seriesStyles.bullets, lp, false);

                        for ( int i = 0; i < 9; ++i ) { // Add 9 levels of indentation
                            final ConditionalFormatRecord lvl = new ConditionalFormatRecord();
                            lvl.header.id = (char)1;
                            // Numbered levels cycle arabic, lowercase letter, lowercase roman by i
                            // % 3, so levels 0, 3 and 6 are arabic; bulleted levels all use the
                            // bullet format.
                            lvl.header.type = (byte)( bNumbered ? ( i % 3 == 0 ? NumberFormat3.msonfcArabic : i % 3 == 1 ? NumberFormat3.msonfcLCLetter : NumberFormat3.msonfcLCRoman ) : NumberFormat3.msonfcBullet ).code;
                            lvl.header.hasZ = true;
                            lvl.header.data = ( new byte[9] );
                            ArrayUtil.clearBytes( lvl.header.data, 0, 9 );
                            lvl.header.data[ 0 ] = (byte)( bNumbered ? 1 : 0 );
                            lvl.header.offset =  360;
                            // Each level indents 360 more than the one before it: level 0 sits at
                            // 720 and level 8 at 3600.
                            final int left = 720 + i * 360;
                            final byte[] tabs = new byte[5];
                            tabs[ 0 ] = 0;
                            tabs[ 1 ] = 1;
                            // Bytes 2 and 3 hold left low byte first; for 720 (0x02D0) they are
                            // 0xD0 and 0x02.
                            tabs[ 2 ] = (byte)(short)left;
                            tabs[ 3 ] = (byte)( (short)left >>> 8 & 0xFF );
                            tabs[ 4 ] = 6;
                            CurrencySymbols.addItem( lvl.list1, new TaggedValue3().setCharValue( (char)0x840F, (char)left ), false );
                            CurrencySymbols.addItem( lvl.list1, new TaggedValue3().setCharValue( (char)0x8411, (char)0xFE98 ), false );
                            CurrencySymbols.addItem( lvl.list1, new TaggedValue3().setValue( (char)0xC615, tabs, (char)5 ), false );
                            CurrencySymbols.addItem( lvl.list1, new TaggedValue3().setCharValue( (char)0x845E, (char)left ), false );
                            CurrencySymbols.addItem( lvl.list1, new TaggedValue3().setCharValue( (char)0x8460, (char)0xFE98 ), false );
                            if ( !bNumbered ) {
                                // Bullet levels cycle through Symbol, Courier New and Wingdings by
                                // i % 3, the fonts of their characters below, taken into the font
                                // table (after its default font 0, when the text names none).
                                EscherUtil.buildFontTable( document );
                                final TextBuffer3 font = new TextBuffer3( i % 3 == 0 ? "Symbol" : ( i % 3 == 1 ? "Courier New" : "Wingdings" ) );
                                char sti = (char)EscherUtil.addFont( document, font );
                                font.release();
                                CurrencySymbols.addItem( lvl.list2, new TaggedValue3().setCharValue( (char)0x4A4F, sti ), false );
                                CurrencySymbols.addItem( lvl.list2, new TaggedValue3().setCharValue( (char)0x4A51, sti ), false );
                                // Only the Courier New levels (1, 4 and 7) get this third font
                                // entry.
                                if ( i % 3 == 1 ) {
                                    CurrencySymbols.addItem( lvl.list2, new TaggedValue3().setCharValue( (char)0x4A5E, sti ), false );
                                }
                                CurrencySymbols.addItem( lvl.list2, new TaggedValue3().setByteValue( (char)0x286F, (byte)0 ), false );
                            }  
                            CurrencySymbols.addItem( lvl.list2, new TaggedValue3().setIntValue( (char)0x6887, 0 ), false );
                            CurrencySymbols.addItem( lvl.list2, new TaggedValue3().setCharValue( (char)0x4888, (char)0 ), false );
                            // Numbered levels get a two-character pattern made of the level index
                            // and a dot; bulleted levels get a single bullet character.
                            if ( bNumbered ) {
                                lvl.tail.length = (char)2;
                                lvl.tail.chars = new char[lvl.tail.length]; 
                                lvl.tail.chars[ 0 ] = (char)i; // the level index as number placeholder
                                lvl.tail.chars[ 1 ] = '.';
                            } else {
                                lvl.tail.length = (char)1;
                                lvl.tail.chars = new char[lvl.tail.length]; 
                                lvl.tail.chars[ 0 ] = (char)( i % 3 == 0 ? 0xF0B7 : ( i % 3 == 1 ? 0x006F : 0xF0A7 ) );
                            }
                            // Levels are appended in order, so lp.list holds levels 0 to 8 by
                            // position.
                            CurrencySymbols.addItem( lp.list, lvl, false);
                        }

                        final IntArgRecord tr = new IntArgRecord();
                        CurrencySymbols.addItem( document.textGroup.entries, tr, false);

                        final ItemListRecord rf;
                        // All lists share the first item list record of the group, which is
                        // created only while the group is still empty.
                        if ( CurrencySymbols.isEmpty( (NodeArray)document.itemGroup.entries ) ) {
                            rf = new ItemListRecord();
                            CurrencySymbols.addItem( document.itemGroup.entries, rf, false);
                        } else {
                            rf = (ItemListRecord)CurrencySymbols.itemAtRaw( document.itemGroup.entries, 0 );
                        }
                        final CellRefRecord rc = new CellRefRecord();
                        // rowCode takes listNumber before the increment below, so it is
                        // zero-based, while cf.index and lp.count use the one-based listId; the
                        // first list records row 0 and id 1.
                        rc.rowCode = (char)listNumber;
                        rc.colCode = (char)12;
                        rc.flag = false;
                        CurrencySymbols.addItem( rf.items, rc, false);
                        ++listNumber;
                    }
                    final ParagraphStyle ps = (ParagraphStyle)pNode.startCache;
                    ps.styleIndex = (char)30;
                    final IntHolder ofm = new IntHolder(0);
                    // ofm starts at 0, and that is the level written if getLevel leaves it
                    // unchanged.
                    pfp.getLevel(ofm);
                    CurrencySymbols.addItem( ps.items, new TaggedValue3().setByteValue( (char)0x260A, (byte)ofm.value ), false);
                    // Tagging each paragraph with the list id is what ties the paragraphs of one
                    // run to the same list.
                    CurrencySymbols.addItem( ps.items, new TaggedValue3().setCharValue( (char)0x460B, (char)listId ), false);
                    // Remembering the type keeps the next paragraph in this list unless its type
                    // differs; a bulleted paragraph followed by a numbered one starts a new list.
                    previousType = lt;
                }
            } else {
                // A paragraph without properties ends the current list, just like a non-paragraph
                // node.
                previousType = ListStyle._pls_none;
            }
        } else { // !ParagraphNode
            previousType = ListStyle._pls_none;
        }
    }
}
