package app.sheet;

public class BiffUtil extends BiffRecordBase {
    public static void addCells(FormulaBook fm, ExtendedFormat xf) {
        for (int index = 0; index < CurrencySymbols.sizeOrZero((NodeArray) xf.fontMap); index++) {
            ArrayRef al = (ArrayRef) CurrencySymbols.itemAtRaw(xf.fontMap, index);
            CellFormat4 cf = null;
            FontRecord4 fn = null;
            BorderSet3 bs = null;
            ValueStyle fs = null;
            ToggleState ef = null;
            ValueRecord ac = al.array;
            ColorScaleRecord cr = null;
            if ((ac.expression instanceof FormatFlags2)
                    && ((FormatFlags2) ac.expression).flagX) {
                cr = xf.getBorderByChar((char) index);
            }
            Options fe = xf.getBitByIndex(ac.left.code);
            if (fe != null) {
                IntHolder color = new IntHolder(255);
                if (cr == null || !loadTextColor(cr, xf, color)) {
                    int code = xf.getColorCode(fe.code);
                    IntHolder intHolder = color;
                    color.value = code;
                }
                IntHolder intHolder1 = color;
                fn = new FontRecord4(fe.payload, false, false, fe.scale, fe.kind,
                        fe.level, fe.compressed, fe.dirty, fe.visible, fe.locked,
                        fe.ready, fe.unitType, fe.format, color.value);
            }
            if (ac.expression.fillPattern != FillPattern2.FLSNULL) {
                GradientFill2 gf;
                IntHolder color = new IntHolder(-256);
                if (cr == null || !loadForeColor(cr, xf, color)) {
                    int code = xf.getColorCode((char) ac.expression.fillColorRef.value);
                    IntHolder intHolder = color;
                    color.value = code;
                }
                if (cr != null) {
                    ObjectHolder4 oh = new ObjectHolder4();
                    if (loadGradientFill(cr, xf, oh)) {
                        gf = (GradientFill2) oh.extract();
                    } else {
                        gf = null;
                    }
                    oh.release2();
                } else {
                    gf = null;
                }
                IntHolder intHolder = color;
                ValueStyle intHolder2 = new ValueStyle(color.value, gf, null);
                fs = intHolder2;
                if (gf != null) {
                    gf.release();
                }
            }
            HorizontalAlignment2 ha = Bits.toHorizontalAlignment(ac.expression.horizontalAlign);
            VerticalAlignment4 va = Bits.toVerticalAlignment(ac.expression.verticalAlign);
            int in = ac.expression.indent;
            boolean wt = ac.expression.wrapText;
            AlignmentFormat af = new AlignmentFormat(ha, va, in, wt);
            int lf = ExtendedFormat.getBorderStyleIndex(ac.expression.borderLeft);
            int tp = ExtendedFormat.getBorderStyleIndex(ac.expression.borderTop);
            int ri = ExtendedFormat.getBorderStyleIndex(ac.expression.borderRight);
            int bt = ExtendedFormat.getBorderStyleIndex(ac.expression.borderBottom);
            if (lf != BorderStyle2._BS_NONE.code
                    || tp != BorderStyle2._BS_NONE.code
                    || ri != BorderStyle2._BS_NONE.code
                    || bt != BorderStyle2._BS_NONE.code) {
                BooleanHolder booleanHolder = new BooleanHolder(false);
                BooleanHolder booleanHolder2 = new BooleanHolder(false);
                BooleanHolder booleanHolder3 = new BooleanHolder(false);
                BooleanHolder booleanHolder4 = new BooleanHolder(false);
                IntHolder color2 = new IntHolder(255);
                if (cr == null
                        || !loadBorderTopColor(cr, xf, color2, booleanHolder)) {
                    int code = xf.getColorCodeWithFlag((char) ac.expression.topColor.value, booleanHolder);
                    IntHolder intHolder = color2;
                    color2.value = code;
                }
                IntHolder color3 = new IntHolder(255);
                if (cr == null
                        || !loadBorderLeftColor(cr, xf, color3, booleanHolder2)) {
                    int code2 = xf.getColorCodeWithFlag((char) ac.expression.leftColor.value, booleanHolder2);
                    IntHolder intHolder2 = color3;
                    color3.value = code2;
                }
                IntHolder color4 = new IntHolder(255);
                if (cr == null
                        || !loadBorderBottomColor(cr, xf, color4, booleanHolder3)) {
                    int code3 = xf.getColorCodeWithFlag((char) ac.expression.bottomColor.value, booleanHolder3);
                    IntHolder intHolder3 = color4;
                    color4.value = code3;
                }
                IntHolder color5 = new IntHolder(255);
                if (cr == null
                        || !loadBorderRightColor(cr, xf, color5, booleanHolder4)) {
                    int code4 = xf.getColorCodeWithFlag((char) ac.expression.rightColor.value, booleanHolder4);
                    IntHolder intHolder4 = color5;
                    color5.value = code4;
                }
                BorderSet3 intHolder5 = new BorderSet3(lf, booleanHolder.value,
                        color2.value, tp, booleanHolder2.value, color3.value,
                        ri, booleanHolder3.value, color4.value, bt,
                        booleanHolder4.value, color5.value);
                bs = intHolder5;
            }
            // built-in number format ids
            switch (ac.right.code) {
                case '\u0001':
                    cf = CellFormat4.numberFormat(0, false, NegativeNumberStyle._nfns_minus);
                    break;
                case '\u0002':
                    cf = CellFormat4.numberFormat(2, false, NegativeNumberStyle._nfns_minus);
                    break;
                case '\u0003':
                    cf = CellFormat4.numberFormat(0, true, NegativeNumberStyle._nfns_minus);
                    break;
                case '\u0004':
                    cf = CellFormat4.numberFormat(2, true, NegativeNumberStyle._nfns_minus);
                    break;
                case '\u0005':
                    cf = CellFormat4.currencyFormat(0,
                            CurrencyType.currency_invalid,
                            NegativeNumberStyle._nfns_brackets);
                    break;
                case '\u0006':
                    cf = CellFormat4.currencyFormat(0,
                            CurrencyType.currency_invalid,
                            NegativeNumberStyle._nfns_red_brackets);
                    break;
                case '\u0007':
                    cf = CellFormat4.currencyFormat(2,
                            CurrencyType.currency_invalid,
                            NegativeNumberStyle._nfns_brackets);
                    break;
                case '\b':
                    cf = CellFormat4.currencyFormat(2,
                            CurrencyType.currency_invalid,
                            NegativeNumberStyle._nfns_red_brackets);
                    break;
                case '\t':
                    cf = CellFormat4.percentFormat(0);
                    break;
                case '\n':
                    cf = CellFormat4.percentFormat(2);
                    break;
                case '\u000b':
                    cf = CellFormat4.scientificFormat(2);
                    break;
                case '\f':
                    cf = CellFormat4.fractionFormat(FractionType._ft_up_to_one_digit);
                    break;
                case '\r':
                    cf = CellFormat4.fractionFormat(FractionType._ft_up_to_two_digit);
                    break;
                case '\u000e':
                    TextBuffer3 dp = CurrencySymbols.getDatePattern(DateFormat._dft_locale_specific_short);
                    cf = CellFormat4.dateFormat(dp);
                    if (dp != null) {
                        dp.release();
                        break;
                    }
                    break;
                case '\u000f':
                    TextBuffer3 dp2 = CurrencySymbols.getDatePattern(DateFormat._dft_locale_specific_dmy_);
                    cf = CellFormat4.dateFormat(dp2);
                    if (dp2 != null) {
                        dp2.release();
                        break;
                    }
                    break;
                case '\u0010':
                    TextBuffer3 dp3 = CurrencySymbols.getDatePattern(DateFormat._dft_locale_specific_dm_);
                    cf = CellFormat4.dateFormat(dp3);
                    if (dp3 != null) {
                        dp3.release();
                        break;
                    }
                    break;
                case '\u0011':
                    TextBuffer3 dp4 = CurrencySymbols.getDatePattern(DateFormat._dft_mmm_yy_dash_);
                    cf = CellFormat4.dateFormat(dp4);
                    if (dp4 != null) {
                        dp4.release();
                        break;
                    }
                    break;
                case '\u0012':
                    TextBuffer3 tp2 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_h_mm_am_pm_);
                    cf = CellFormat4.timeFormat(tp2);
                    if (tp2 != null) {
                        tp2.release();
                        break;
                    }
                    break;
                case '\u0013':
                    TextBuffer3 tp3 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_h_mm_ss_am_pm_);
                    cf = CellFormat4.timeFormat(tp3);
                    if (tp3 != null) {
                        tp3.release();
                        break;
                    }
                    break;
                case '\u0014':
                    TextBuffer3 tp4 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_hh_mm_);
                    cf = CellFormat4.timeFormat(tp4);
                    if (tp4 != null) {
                        tp4.release();
                        break;
                    }
                    break;
                case '\u0015':
                    TextBuffer3 tp5 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_hh_mm_ss_);
                    cf = CellFormat4.timeFormat(tp5);
                    if (tp5 != null) {
                        tp5.release();
                        break;
                    }
                    break;
                case '\u0016':
                    TextBuffer3 dp5 = CurrencySymbols.combinePattern(DateFormat._dft_locale_specific_short, TimeFormat._tft_locale_specific_hm);
                    cf = CellFormat4.dateFormat(dp5);
                    if (dp5 != null) {
                        dp5.release();
                        break;
                    }
                    break;
                default:
                    StringRef ck = xf.getColorByIndex(ac.right.code);
                    if (ck != null) {
                        cf = CellFormat4.fromPattern(ck.text, ac.right.code);
                        break;
                    }
                    break;
                case '%':
                    cf = CellFormat4.numberFormat(0, false, NegativeNumberStyle._nfns_brackets);
                    break;
                case '&':
                    cf = CellFormat4.numberFormat(0, true, NegativeNumberStyle._nfns_red_brackets);
                    break;
                case '\'':
                    cf = CellFormat4.numberFormat(2, true, NegativeNumberStyle._nfns_brackets);
                    break;
                case '(':
                    cf = CellFormat4.numberFormat(2, true, NegativeNumberStyle._nfns_red_brackets);
                    break;
                case ')':
                    cf = CellFormat4.accountingFormat(0, CurrencyType.currency_none);
                    break;
                case '*':
                    cf = CellFormat4.accountingFormat(0, CurrencyType.currency_invalid);
                    break;
                case '+':
                    cf = CellFormat4.accountingFormat(2, CurrencyType.currency_none);
                    break;
                case ',':
                    cf = CellFormat4.accountingFormat(2, CurrencyType.currency_invalid);
                    break;
                case '-':
                    TextBuffer3 tp6 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_hhhh_mm_ss_);
                    cf = CellFormat4.timeFormat(tp6);
                    if (tp6 != null) {
                        tp6.release();
                        break;
                    }
                    break;
                case '.':
                    cf = CellFormat4.customFormat(new TextBuffer3("[h]:mm:ss"));
                    break;
                case '/':
                    cf = CellFormat4.customFormat(new TextBuffer3("mm:ss.0"));
                    break;
                case '0':
                    cf = CellFormat4.scientificFormat(1);
                    break;
                case '1':
                    cf = CellFormat4.textFormat();
                    break;
            }
            StringRef ck2;
            if (ac.right.code < 164 && (ck2 = xf.getColorByIndex(ac.right.code)) != null && cf != null) {
                cf.setPattern(ck2.text);
            }
            boolean bl = ac.rowRelative;
            boolean bl2 = ac.colRelative;
            if (!bl || bl2) {
                ToggleState toggleState = new ToggleState(bl, bl2);
                ef = toggleState;
            }
            CellFormat3 cv = new CellFormat3(index, cf, af, fn, bs, fs, ef,
                    65535);
            fm.setVisibleAt(index, cv);
            cv.release();
        }
    }

    public static void addDefaultCell(FormulaBook fm, ExtendedFormat xf) {
        if (xf.ignoredIndex != 65535) {
            fm.setDefaultIndex(xf.ignoredIndex);
        }
    }

    public static boolean loadTextColor(ColorScaleRecord cr, ExtendedFormat xf,
            IntHolder ih_cl) {
        return loadColor(cr, xf, ExtendedFormatProperty.xfextTextColor, ih_cl);
    }

    public static boolean loadForeColor(ColorScaleRecord cr, ExtendedFormat xf,
            IntHolder ih_cl) {
        return loadColor(cr, xf, ExtendedFormatProperty.xfextForeColor, ih_cl);
    }

    public static boolean loadBorderTopColor(ColorScaleRecord cr,
            ExtendedFormat xf, IntHolder ih_cl, BooleanHolder bh_auto) {
        return loadColorWithAuto(cr, xf, ExtendedFormatProperty.xfextBorderColorTop, ih_cl, bh_auto);
    }

    public static boolean loadBorderBottomColor(ColorScaleRecord cr,
            ExtendedFormat xf, IntHolder ih_cl, BooleanHolder bh_auto) {
        return loadColorWithAuto(cr, xf,
                ExtendedFormatProperty.xfextBorderColorBottom, ih_cl, bh_auto);
    }

    public static boolean loadBorderLeftColor(ColorScaleRecord cr,
            ExtendedFormat xf, IntHolder ih_cl, BooleanHolder bh_auto) {
        return loadColorWithAuto(cr, xf, ExtendedFormatProperty.xfextBorderColorLeft, ih_cl, bh_auto);
    }

    public static boolean loadBorderRightColor(ColorScaleRecord cr,
            ExtendedFormat xf, IntHolder ih_cl, BooleanHolder bh_auto) {
        return loadColorWithAuto(cr, xf,
                ExtendedFormatProperty.xfextBorderColorRight, ih_cl, bh_auto);
    }

    public static boolean loadColor(ColorScaleRecord cr, ExtendedFormat xf,
            ExtendedFormatProperty ef, IntHolder ih_cl) {
        boolean b = false;
        ExtProperty sr = cr.findEntry(ef);
        if (sr != null) {
            PropertyValue v = sr.createBody();
            if (v instanceof TypedValue2) {
                TypedValue2 cl = (TypedValue2) v;
                char typ = cl.createBody();
                short ix = cl.getIndex();
                int pv = cl.getValue();
                switch (ColorType.fromCode(typ)) {
                    case xclrThemed:
                        if (ih_cl != null) {
                            int code = ColorScaleRecord.computeColor(pv, ix);
                            ih_cl.value = code;
                        }
                        break;
                    case xclrRGB:
                        if (ih_cl != null) {
                            // repack the low three bytes as RGBA with full alpha
                            int code2 = (pv >>> 0) & 255;
                            int code3 = (pv >>> 8) & 255;
                            int intVal = (pv >>> 16) & 255;
                            ih_cl.value = (code2 << 24) | (code3 << 16)
                                    | (intVal << 8) | 255;
                            break;
                        }
                        break;
                    case xclrIndexed:
                        if (ih_cl != null) {
                            int code4 = xf.getColorCode((char) pv);
                            ih_cl.value = code4;
                            break;
                        }
                        break;
                }
                b = true;
            }
        }
        return b;
    }

    public static boolean loadColorWithAuto(ColorScaleRecord cr,
            ExtendedFormat xf, ExtendedFormatProperty ef, IntHolder ih_cl,
            BooleanHolder bh_auto) {
        boolean b = false;
        if (bh_auto != null) {
            bh_auto.value = false;
        }
        ExtProperty sr = cr.findEntry(ef);
        if (sr != null) {
            PropertyValue v = sr.createBody();
            if (v instanceof TypedValue2) {
                TypedValue2 cl = (TypedValue2) v;
                char typ = cl.createBody();
                short ix = cl.getIndex();
                int pv = cl.getValue();
                switch (ColorType.fromCode(typ)) {
                    case xclrThemed:
                        if (ih_cl != null) {
                            int code = ColorScaleRecord.computeColor(pv, ix);
                            ih_cl.value = code;
                        }
                        break;
                    case xclrAuto:
                        if (bh_auto != null) {
                            bh_auto.value = true;
                            break;
                        }
                        break;
                    case xclrRGB:
                        if (ih_cl != null) {
                            int code2 = (pv >>> 0) & 255;
                            int code3 = (pv >>> 8) & 255;
                            int intVal = (pv >>> 16) & 255;
                            ih_cl.value = (code2 << 24) | (code3 << 16)
                                    | (intVal << 8) | 255;
                            break;
                        }
                        break;
                    case xclrIndexed:
                        if (ih_cl != null) {
                            int code4 = xf.getColorCode((char) pv);
                            ih_cl.value = code4;
                            break;
                        }
                        break;
                }
                b = true;
            }
        }
        return b;
    }

    public static boolean loadGradientFill(ColorScaleRecord cr,
            ExtendedFormat xf, ObjectHolder4 oh) {
        boolean b = false;
        ExtProperty sr = cr.findEntry(ExtendedFormatProperty.xfextGradientTint);
        if (sr != null) {
            PropertyValue v = sr.createBody();
            if (v instanceof EntryListRecord5) {
                b = true;
                EntryListRecord5 tint = (EntryListRecord5) v;
                GradientFill2 gf = new GradientFill2();
                AxisScale ax = tint.createBody();
                if (ax != null) {
                    switch (ax.createBody()) {
                        case 0:
                            GradientStyle intHolder = GradientStyle._gs_linear;
                            gf.gradientStyle = intHolder;
                            break;
                        case 1:
                            GradientStyle intHolder2 = GradientStyle._gs_rectanguar;
                            gf.gradientStyle = intHolder2;
                            break;
                    }
                    gf.setAngle(ax.getMin());
                    if (ax.createBody() == 1) {
                        if (ax.getMax() == 0.5d && ax.getMajor() == 0.5d
                                && ax.getMinor() == 0.5d
                                && ax.getCrossing() == 0.5d) {
                            GradientTileAlignment align_type = GradientTileAlignment._gdt_centered;
                            gf.gradientDirection = align_type;
                        } else if (ax.getMax() == 0.0d && ax.getMajor() == 0.0d
                                && ax.getMinor() == 0.0d
                                && ax.getCrossing() == 0.0d) {
                            GradientTileAlignment align_type2 = GradientTileAlignment._gdt_upper_left;
                            gf.gradientDirection = align_type2;
                        } else if (ax.getMax() == 1.0d && ax.getMajor() == 1.0d
                                && ax.getMinor() == 0.0d
                                && ax.getCrossing() == 0.0d) {
                            GradientTileAlignment align_type3 = GradientTileAlignment._gdt_upper_right;
                            gf.gradientDirection = align_type3;
                        } else if (ax.getMax() == 0.0d && ax.getMajor() == 0.0d
                                && ax.getMinor() == 1.0d
                                && ax.getCrossing() == 1.0d) {
                            GradientTileAlignment align_type4 = GradientTileAlignment._gdt_lower_left;
                            gf.gradientDirection = align_type4;
                        } else if (ax.getMax() == 1.0d && ax.getMajor() == 1.0d
                                && ax.getMinor() == 1.0d
                                && ax.getCrossing() == 1.0d) {
                            GradientTileAlignment align_type5 = GradientTileAlignment._gdt_lower_right;
                            gf.gradientDirection = align_type5;
                        }
                    }
                }
                for (int index = 0; index < CurrencySymbols.sizeOrZero((NodeArray) tint.getEntries()); index++) {
                    ViewScaleAtom kf = (ViewScaleAtom) CurrencySymbols.itemAtRaw(tint.getEntries(), index);
                    switch (ColorType.fromCode(kf.createBody())) {
                        case xclrThemed:
                            gf.addStop(kf.getOriginX(), ColorScaleRecord.computeColor(kf.getCount(), (short) kf.getOriginY()));
                            break;
                        case xclrRGB:
                            int code = (kf.getCount() >>> 0) & 255;
                            int code2 = (kf.getCount() >>> 8) & 255;
                            int code3 = (kf.getCount() >>> 16) & 255;
                            int intVal = (kf.getCount() >>> 24) & 255;
                            gf.addStop(kf.getOriginX(), (code << 24) | (code2 << 16) | (code3 << 8) | intVal);
                            break;
                        case xclrIndexed:
                            gf.addStop(kf.getOriginX(), xf.getColorCode((char) kf.getCount()));
                            break;
                    }
                }
                oh.value = gf;
            }
        }
        return b;
    }

    public static PayloadElement findWorkbook(ShapeTree p) {
        PayloadElement pp = null;
        if (p != null && (pp = (PayloadElement) p.findRecord(new TextBuffer3("\\Workbook"))) == null) {
            pp = (PayloadElement) p.findRecord(new TextBuffer3("\\Book"));
        }
        return pp;
    }
}
