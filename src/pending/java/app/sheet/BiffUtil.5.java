package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BiffUtil extends BiffRecordBase {

    public static char readFunction (ExtendedFormat ef, byte []buffer, int pos, ObjectList procList) {
        FormulaFunction f = FormulaFunction._fn_invalid;

        char funcno = (char)((buffer[pos] & 0xFF) + ((buffer[pos + 1] & 0xFF) << 8));
        IntHolder function_argc = new IntHolder(0);
        IntHolder function_varargc = new IntHolder(0);
        BoolFlag have_varargc = new BoolFlag(false);

        if ((f = BiffUtil.functionFromCode(funcno, function_argc, function_varargc, have_varargc)) != FormulaFunction._fn_invalid) {
            BiffUtil.applyRepeatedFunction(ef, procList, f, (byte)function_argc.value);
        } else {
            throw new RuntimeException ("Unrecognised function");
        }

        return (char) 2;
    }

    public static FormulaFunction functionByName (TextBuffer3 name) {

        FormulaFunction f = FormulaFunction._fn_invalid;

        if (CurrencySymbols.isSameTextAsString (name, "WEEKNUM")) f = FormulaFunction._fn_weeknum; else
            if (CurrencySymbols.isSameTextAsString (name, "_xlfn.AVERAGEIF")) f = FormulaFunction._fn_averageif; else
                if (CurrencySymbols.isSameTextAsString (name, "_xlfn.AVERAGEIFS")) f = FormulaFunction._fn_averageifs; else
                    if (CurrencySymbols.isSameTextAsString (name, "_xlfn.COUNTIFS")) f = FormulaFunction._fn_countifs; else
                        if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBEKPIMEMBER")) f = FormulaFunction._fn_cubekpimember; else
                            if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBEMEMBER")) f = FormulaFunction._fn_cubemember; else
                                if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBEMEMBERPROPERTY")) f = FormulaFunction._fn_cubememberproperty; else
                                    if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBERANKEDMEMBER")) f = FormulaFunction._fn_cuberankedmember; else
                                        if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBESET")) f = FormulaFunction._fn_cubeset; else
                                            if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBESETCOUNT")) f = FormulaFunction._fn_cubesetcount; else
                                                if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBEVALUE")) f = FormulaFunction._fn_cubevalue; else
                                                    if (CurrencySymbols.isSameTextAsString (name, "_xlfn.IFERROR")) f = FormulaFunction._fn_if_error; else
                                                        if (CurrencySymbols.isSameTextAsString (name, "_xlfn.SUMIFS")) f = FormulaFunction._fn_sumifs; else

                                                            if (CurrencySymbols.isSameTextAsString (name, "ACCRINT")) f = FormulaFunction._fn_accrint; else
                                                                if (CurrencySymbols.isSameTextAsString (name, "ACCRINTM")) f = FormulaFunction._fn_accrintm; else
                                                                    if (CurrencySymbols.isSameTextAsString (name, "AMORDEGRC")) f = FormulaFunction._fn_amordegrc; else
                                                                        if (CurrencySymbols.isSameTextAsString (name, "AMORLINC")) f = FormulaFunction._fn_amorlinc; else
                                                                            if (CurrencySymbols.isSameTextAsString (name, "_xlfn.BAHTTEXT")) f = FormulaFunction._fn_bahttext; else
                                                                                if (CurrencySymbols.isSameTextAsString (name, "BESSELI")) f = FormulaFunction._fn_besseli; else
                                                                                    if (CurrencySymbols.isSameTextAsString (name, "BESSELJ")) f = FormulaFunction._fn_besselj; else
                                                                                        if (CurrencySymbols.isSameTextAsString (name, "BESSELK")) f = FormulaFunction._fn_besselk; else
                                                                                            if (CurrencySymbols.isSameTextAsString (name, "BESSELY")) f = FormulaFunction._fn_bessely; else
                                                                                                if (CurrencySymbols.isSameTextAsString (name, "BIN2DEC")) f = FormulaFunction._fn_bin2dec; else
                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "BIN2HEX")) f = FormulaFunction._fn_bin2hex; else
                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "BIN2OCT")) f = FormulaFunction._fn_bin2oct; else
                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "COMPLEX")) f = FormulaFunction._fn_complex; else
                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "CONVERT")) f = FormulaFunction._fn_convert; else

                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "COUPDAYBS")) f = FormulaFunction._fn_coupdaybs; else
                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "COUPDAYS")) f = FormulaFunction._fn_coupdays; else
                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "COUPDAYSNC")) f = FormulaFunction._fn_coupdaysnc; else
                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "COUPNCD")) f = FormulaFunction._fn_coupncd; else
                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "COUPNUM")) f = FormulaFunction._fn_coupnum; else
                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "COUPPCD")) f = FormulaFunction._fn_couppcd; else
                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "CUMIPMT")) f = FormulaFunction._fn_cumipmt; else
                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "CUMPRINC")) f = FormulaFunction._fn_cumprinc; else
                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "DEC2BIN")) f = FormulaFunction._fn_dec2bin; else
                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "DEC2HEX")) f = FormulaFunction._fn_dec2hex; else
                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "DEC2OCT")) f = FormulaFunction._fn_dec2oct; else
                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "DELTA")) f = FormulaFunction._fn_delta; else
                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "DISC")) f = FormulaFunction._fn_disc; else
                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "DOLLARDE")) f = FormulaFunction._fn_dollarde; else
                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "DOLLARFR")) f = FormulaFunction._fn_dollarfr; else
                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "DURATION")) f = FormulaFunction._fn_duration; else
                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "EDATE")) f = FormulaFunction._fn_edate; else
                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "EFFECT")) f = FormulaFunction._fn_effect; else
                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "EOMONTH")) f = FormulaFunction._fn_eomonth; else
                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "ERF")) f = FormulaFunction._fn_erf; else
                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "ERFC")) f = FormulaFunction._fn_erfc; else
                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "FACTDOUBLE")) f = FormulaFunction._fn_factdouble; else
                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "FVSCHEDULE")) f = FormulaFunction._fn_fvschedule; else
                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "GCD")) f = FormulaFunction._fn_gcd; else
                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "GESTEP")) f = FormulaFunction._fn_gestep; else
                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "HEX2BIN")) f = FormulaFunction._fn_hex2bin; else
                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "HEX2DEC")) f = FormulaFunction._fn_hex2dec; else
                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "HEX2OCT")) f = FormulaFunction._fn_hex2oct; else
                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMABS")) f = FormulaFunction._fn_imabs; else
                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "IMAGINARY")) f = FormulaFunction._fn_imaginary; else
                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "IMARGUMENT")) f = FormulaFunction._fn_imargument; else
                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "IMCONJUGATE")) f = FormulaFunction._fn_imconjugate; else
                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMCOS")) f = FormulaFunction._fn_imcos; else
                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "IMDIV")) f = FormulaFunction._fn_imdiv; else
                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "IMEXP")) f = FormulaFunction._fn_imexp; else
                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "IMLN")) f = FormulaFunction._fn_imln; else
                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMLOG10")) f = FormulaFunction._fn_imlog10; else
                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "IMLOG2")) f = FormulaFunction._fn_imlog2; else
                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "IMPOWER")) f = FormulaFunction._fn_impower; else
                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "IMPRODUCT")) f = FormulaFunction._fn_improduct; else
                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMREAL")) f = FormulaFunction._fn_imreal; else
                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "IMSIN")) f = FormulaFunction._fn_imsin; else
                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "IMSQRT")) f = FormulaFunction._fn_imsqrt; else
                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "IMSUB")) f = FormulaFunction._fn_imsub; else
                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMSUM")) f = FormulaFunction._fn_imsum; else
                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "INTRATE")) f = FormulaFunction._fn_intrate; else
                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "ISEVEN")) f = FormulaFunction._fn_is_even; else
                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "ISODD")) f = FormulaFunction._fn_is_odd; else
                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "LCM")) f = FormulaFunction._fn_lcm; else
                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "MDURATION")) f = FormulaFunction._fn_mduration; else
                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "MROUND")) f = FormulaFunction._fn_mround; else
                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "MULTINOMIAL")) f = FormulaFunction._fn_multinomial; else
                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "NETWORKDAYS")) f = FormulaFunction._fn_networkdays; else
                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "NOMINAL")) f = FormulaFunction._fn_nominal; else
                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "OCT2BIN")) f = FormulaFunction._fn_oct2bin; else
                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "OCT2DEC")) f = FormulaFunction._fn_oct2dec; else
                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "OCT2HEX")) f = FormulaFunction._fn_oct2hex; else
                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "ODDFPRICE")) f = FormulaFunction._fn_oddfprice; else
                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "ODDFYIELD")) f = FormulaFunction._fn_oddfyield; else
                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "ODDLPRICE")) f = FormulaFunction._fn_oddlprice; else
                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "ODDLYIELD")) f = FormulaFunction._fn_oddlyield; else
                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "PRICE")) f = FormulaFunction._fn_price; else
                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "PRICEDISC")) f = FormulaFunction._fn_pricedisc; else
                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "PRICEMAT")) f = FormulaFunction._fn_pricemat; else
                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "QUOTIENT")) f = FormulaFunction._fn_quotient; else
                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "RANDBETWEEN")) f = FormulaFunction._fn_randbetween; else
                                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "RECEIVED")) f = FormulaFunction._fn_received; else
                                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "SERIESSUM")) f = FormulaFunction._fn_seriessum; else
                                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "TBILLEQ")) f = FormulaFunction._fn_tbilleq; else
                                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "TBILLPRICE")) f = FormulaFunction._fn_tbillprice; else
                                                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "TBILLYIELD")) f = FormulaFunction._fn_tbillyield; else
                                                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "WORKDAY")) f = FormulaFunction._fn_workday; else
                                                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "XIRR")) f = FormulaFunction._fn_xirr; else
                                                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "XNPV")) f = FormulaFunction._fn_xnpv; else
                                                                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "YEARFRAC")) f = FormulaFunction._fn_yearfrac; else
                                                                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "YIELD")) f = FormulaFunction._fn_yield; else
                                                                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "YIELDDISC")) f = FormulaFunction._fn_yielddisc; else
                                                                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "YIELDMAT")) f = FormulaFunction._fn_yieldmat; else

                                                                                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "SQRTPI")) f = FormulaFunction._fn_sqrtpi; else
                                                                                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "_xlfn.RANK_EQ")) f = FormulaFunction._fn_rankeq; else
                                                                                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "_xlfn.RANK_AVG")) f = FormulaFunction._fn_rankavg; else
                                                                                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "_xlfn.DATEDIF")) f = FormulaFunction._fn_date_dif;

        return f;
    }

    public static char readFunctionVar (ExtendedFormat ef, byte []buffer, int pos, ObjectList proclist) {

        FormulaFunction f = FormulaFunction._fn_invalid;

        byte args = (byte)(buffer[pos] & 0x7F);
        pos++;

        {
            char sig = (char)((buffer[pos] & 0xFF) + ((buffer[pos + 1] & 0xFF) << 8));

            IntHolder function_argc = new IntHolder(0);
            IntHolder function_varargc = new IntHolder(0);
            BoolFlag have_varargc = new BoolFlag(false);

            if ((f = BiffUtil.functionFromCode((char)(sig & 0x7FFF), function_argc, function_varargc, have_varargc)) != FormulaFunction._fn_invalid) {
                BiffUtil.applyRepeatedFunction(ef, proclist, f, args);
            } else if (have_varargc.value) {

                // function name is taken from argument stack

                int name_index = CurrencySymbols.sizeOf(proclist) - args;
                Object name_item = (args > 0 && name_index >= 0) ? CurrencySymbols.getItem(proclist, name_index) : null;

                if (name_item instanceof TextValue2) {
                    TextValue2 name_v = (TextValue2) name_item;
                    TextBuffer3 text = name_v.text;

                    if ((f = BiffUtil.functionByName (text)) != FormulaFunction._fn_invalid) {
                        BiffUtil.applyRepeatedFunction(ef, proclist, f, (byte) (args - 1));
                        CurrencySymbols.takeItem(proclist, CurrencySymbols.sizeOf(proclist) - 2, true);
                    }
                }
            }
        }

        if (f == FormulaFunction._fn_invalid) {
            // erase arguments
            for (int c = 0; c < args; c++) {
                Expression overflow = (Expression) CurrencySymbols.popItem(proclist);
                if (overflow != null) {
                    overflow.release();
                }
            }
            BiffUtil.addErrorToken(proclist, ErrorCode._wse_name);
        }

        return (char) 3;
    }

    public static char readName(ExtendedFormat ef, byte []buffer, int pos, ObjectList procList) {

        byte strSize = buffer[pos++];

        CellPosition cursor = new CellPosition ((char)0);
        TextBuffer3 sx = createCharacter (ef.fillChar, buffer, pos, (char) strSize, cursor);
        TextValue2 v = new TextValue2 (null, sx, false);
        if(sx != null) sx.release();
        CurrencySymbols.addItem (procList, v, false);

        return (char)(1 + cursor.value);
    }

    public static char readBool(byte []buffer, int pos, ObjectList procStack) {

        boolean logic = buffer[pos] != 0;
        BooleanValue3 v = new BooleanValue3(null, logic);
        CurrencySymbols.addItem(procStack, v, false);

        return (char) 1;
    }
    public static char readError (byte []buffer, int pos, ObjectList procStack) {

        ErrorCode error = ErrorCode.fromCode (buffer[pos]);
        ErrorValueNode v = new ErrorValueNode (null, error);
        CurrencySymbols.addItem (procStack, v, false);

        return (char) 1;
    }

    public static char readInt (byte []buffer, int pos, ObjectList procStack) {
        char u16;
        u16 = (char)((buffer[pos] & 0xFF) + ((buffer[pos + 1] & 0xFF) << 8));
        NumberValue v = new NumberValue (null, u16, false);
        CurrencySymbols.addItem (procStack, v, false);

        return (char) 2;
    }

    public static char readDouble (byte []buffer, int pos, ObjectList procStack) {

        ByteBuffer bb = ByteBuffer.wrap(buffer, pos, 8);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        double dx;
        dx = bb.getDouble ();

        NumberValue v = new NumberValue (null, dx, false);
        CurrencySymbols.addItem (procStack, v, false);

        return (char) 8;
    }

    public static char readRefTokens(ExtendedFormat ef, Sheet2 ws, byte[] buffer, int pos, ObjectList procStack) {
        char row = (char) ((buffer[pos    ] & 0xFF) + ((buffer[pos + 1] & 0xFF) << 8));
        char col = (char) ((buffer[pos + 2] & 0xFF) + ((buffer[pos + 3] & 0xFF) << 8));

        ObjectList rtokens = BiffUtil.parseCellFormula (ef, ws, row, col);

        if (rtokens != null) {
            Expression sub_e = (Expression) CurrencySymbols.getItem (rtokens, 0);
            CurrencySymbols.addItem (procStack, sub_e, true);
            CurrencySymbols.releaseAll (rtokens);
            rtokens.release ();
        }
        return (char) 4;
    }

    public static ObjectList parseTokens (ExtendedFormat ef, Sheet2 ws, byte []buffer, IntHolder pos, char ptgCount, char prevToken, char prevPrevToken, ObjectList nameBases) {

        ObjectList procStack = CurrencySymbols.newEmptyList();

        // each step consumes one token plus the extra count the token parser reports
        for (; ptgCount > 0; ptgCount = (char) (ptgCount - 1 - parseToken (ef, ws, buffer, pos, prevToken, prevPrevToken, nameBases, procStack))) {}

        return procStack;
    }

    public static boolean applySheetProtection (Sheet2 ws, RecordNode r) {

        boolean b = false;

        if (r != null) {
            if (r instanceof FieldRecord) {
                b = true;

                FieldRecord h = (FieldRecord) r;
                RecordNode node = h.createBody ();

                if (h.getKind() == (char)0x02) {
                    if (node instanceof BitFlagsAtom) {
                        BitFlagsAtom fr = (BitFlagsAtom) node;

                        int sprotectflags = 0;

                        if (!fr.getFlag1 ()) sprotectflags |= SheetProtectionFlag._spa_objects.mask;
                        if (!fr.getFlag2 ()) sprotectflags |= SheetProtectionFlag._spa_scenarios.mask;
                        if (!fr.getFlag3 ()) sprotectflags |= SheetProtectionFlag._spa_format_cells.mask;
                        if (!fr.getFlag4 ()) sprotectflags |= SheetProtectionFlag._spa_format_cols.mask;
                        if (!fr.getFlag5 ()) sprotectflags |= SheetProtectionFlag._spa_format_rows.mask;
                        if (!fr.getFlag6 ()) sprotectflags |= SheetProtectionFlag._spa_insert_cols.mask;
                        if (!fr.getFlag7 ()) sprotectflags |= SheetProtectionFlag._spa_insert_rows.mask;
                        if (!fr.getFlag8 ()) sprotectflags |= SheetProtectionFlag._spa_insert_hyperlinks.mask;
                        if (!fr.getFlag9()) sprotectflags |= SheetProtectionFlag._spa_delete_cols.mask;
                        if (!fr.getFlag10 ()) sprotectflags |= SheetProtectionFlag._spa_delete_rows.mask;
                        if (!fr.getFlag11()) sprotectflags |= SheetProtectionFlag._spa_select_locked_cells.mask;
                        if (!fr.getFlag12()) sprotectflags |= SheetProtectionFlag._spa_sort.mask;
                        if (!fr.getFlag13()) sprotectflags |= SheetProtectionFlag._spa_auto_filter.mask;
                        if (!fr.getFlag14()) sprotectflags |= SheetProtectionFlag._spa_pivot_tables.mask;
                        if (!fr.getFlag15()) sprotectflags |= SheetProtectionFlag._spa_select_unlocked_cells.mask;

                        ws.protectionFlags = sprotectflags;

                    }
                }
            }
        }

        return b;
    }

}
