/*
 * A reference-counted variant whose type field selects which value field is live. validate emits
 * the type code and a zero char, then validateByType emits the value chosen by type, recursing
 * into element values for vector types. Every step's boolean result is chained with &&, so the
 * first failing write makes the call return false. dispose releases the string, file-time and cf
 * records.
 */
package app.sheet;

final class VariantValue extends RefCountedObject
{
    /**
     * Selects which of the value fields below is meaningful; the others keep their defaults.
     */
    public VariantType type = VariantType._vt_empty;
    public short i2Value = 0;
    public int i4Value = 0;
    /**
     * These three references are released and nulled by dispose, so a second dispose does not
     * release them again.
     */
    public ByteStringRecord stringValue = null;
    private char charValue = 0;
    public RangeMatcher fileTimeValue = null;
    public FlagRecord3 cfValue = null;

    /**
     * Used only by vector types: arrayHelper handles the vector record itself, and context holds
     * the element VariantValues in order.
     */
    private MetafileRecord arrayHelper = null;
    private ObjectList context = null;

    public VariantValue()
    {

        this.type = VariantType._vt_empty;
        this.i2Value = 0;
        this.i4Value = 0;
        this.stringValue = null;
        this.fileTimeValue = null;
        this.cfValue = null;
        this.arrayHelper = null;
        this.charValue = 0;
        this.context = null;
    }

    @Override
    public final void dispose()
    {
        if (this.stringValue != null)
        {
            this.stringValue.release();
            this.stringValue = null;
        }
        if (this.fileTimeValue != null)
        {
            this.fileTimeValue.release();
            this.fileTimeValue = null;
        }
        if (this.cfValue != null)
        {
            this.cfValue.release();
            this.cfValue = null;
        }
        CurrencySymbols.releaseAll((ObjectList)null);
    }

    /**
     * skipTypeHeader is passed through unchanged and is used only by the string cases.
     */
    public final boolean validate(AlignedReader reader, boolean skipTypeHeader)
    {
        boolean valid = true;
        VariantType localVariantType = this.type;

        // Type code followed by a zero padding char, then the value itself
        valid = CurrencySymbols.writeCharSecond(reader, (char)localVariantType.code) && CurrencySymbols.writeCharSecond(reader, '\000');

        // The value is written only if both header chars succeeded; the && above also skips the
        // zero char when the code write fails.
        if (valid)
            valid = validateByType(reader, skipTypeHeader);

        return valid;
    }

    private boolean validateByType(AlignedReader reader, boolean skipTypeHeader)
    {
        boolean valid = true;
        switch (this.type)
        {
            // Any type not listed below makes the whole write fail.
            default:
                valid = false;
                break;
            case _vt_empty:
            case _vt_null:
                break;
            case _vt_i2:
                // The short is followed by a zero char, as the type code is in validate.
                valid = CurrencySymbols.writeShort(reader, i2Value) && CurrencySymbols.writeCharSecond(reader, '\000');
                break;
            case _vt_i4:
                valid = CurrencySymbols.writeIntAlt(reader, i4Value);
                break;
            case _vt_r4:
            case _vt_r8:
            case _vt_cy:
            case _vt_date:
            case _vt_error:
                break;
            case _vt_bool:
                valid = CurrencySymbols.writeCharValue(reader, '\000') && CurrencySymbols.writeCharSecond(reader, '\000');
                break;
            case _vt_decimal:
            case _vt_i1:
            case _vt_ui1:
            case _vt_ui2:
            case _vt_ui4:
            case _vt_i8:
            case _vt_ui8:
            case _vt_int:
            case _vt_uint:
                break;
            case _vt_bstr:
            case _vt_lpstr:
                // stringValue must be set for these types; this is the only place skipTypeHeader
                // is forwarded.
                valid = this.stringValue.write(reader, skipTypeHeader);
                break;
            case _vt_lpwstr:
                break;
            case _vt_filetime:
                // Requires fileTimeValue to be set; the result of matches becomes the write
                // result.
                valid = this.fileTimeValue.matches(reader);
                break;
            case _vt_blob:
            case _vt_stream:
            case _vt_storage:
            case _vt_streamed_object:
            case _vt_stored_object:
            case _vt_blob_object:
            case _vt_clsid:
                break;
            case _vt_cf:
                // Requires cfValue to be set.
                valid = this.cfValue.writeRecord(reader);
                break;
            case _vt_versioned_stream:
                break;
            case _vt_vector_vt_i2:
            case _vt_vector_vt_i4:
            case _vt_vector_vt_r4:
            case _vt_vector_vt_r8:
            case _vt_vector_vt_cy:
            case _vt_vector_vt_date:
            case _vt_vector_vt_error:
            case _vt_vector_vt_bool:
            case _vt_vector_vt_i1:
            case _vt_vector_vt_ui1:
            case _vt_vector_vt_ui2:
            case _vt_vector_vt_ui4:
            case _vt_vector_vt_i8:
            case _vt_vector_vt_ui8:
            case _vt_vector_vt_bstr:
            case _vt_vector_vt_lpstr:
            case _vt_vector_vt_lpwstr:
            case _vt_vector_vt_filetime:
            case _vt_vector_vt_cf:
            case _vt_vector_vt_clsid:
            case _vt_vector_vt_variant:
                // The vector record from arrayHelper comes first, then each element in context
                // order; sizeOrZero makes a null context yield no elements.
                valid = this.arrayHelper.readRecord(reader);
                int count = CurrencySymbols.sizeOrZero(this.context);
                // Each step is valid && ..., so after the first failure, including a failed
                // arrayHelper record, no further element is written, though the loop still runs to
                // count.
                for (int i = 0; i < count; i++)
                {
                    VariantValue localVariantValue = (VariantValue)CurrencySymbols.itemAtRaw(this.context, i);
                    switch (this.type)
                    {
                        // Variant elements write their own type code and zero char through
                        // validate, while typed elements below use validateByType and carry only
                        // the value; both get skipTypeHeader false whatever the caller passed.
                        case _vt_vector_vt_variant:
                            valid = valid && (localVariantValue.validate(reader, false));
                            break;
                        case _vt_vector_vt_i2:
                        case _vt_vector_vt_i4:
                        case _vt_vector_vt_r4:
                        case _vt_vector_vt_r8:
                        case _vt_vector_vt_cy:
                        case _vt_vector_vt_date:
                        case _vt_vector_vt_error:
                        case _vt_vector_vt_bool:
                        case _vt_vector_vt_i1:
                        case _vt_vector_vt_ui1:
                        case _vt_vector_vt_ui2:
                        case _vt_vector_vt_ui4:
                        case _vt_vector_vt_i8:
                        case _vt_vector_vt_ui8:
                        case _vt_vector_vt_bstr:
                        case _vt_vector_vt_lpstr:
                        case _vt_vector_vt_lpwstr:
                        case _vt_vector_vt_filetime:
                        case _vt_vector_vt_cf:
                        case _vt_vector_vt_clsid:
                            valid = valid && (localVariantValue.validateByType(reader, false));
                            break;
                        default:
                            break;
                    }
                }

                break;
            case _vt_array_vt_i2:
            case _vt_array_vt_i4:
            case _vt_array_vt_r4:
            case _vt_array_vt_r8:
            case _vt_array_vt_cy:
            case _vt_array_vt_date:
            case _vt_array_vt_bstr:
            case _vt_array_vt_error:
            case _vt_array_vt_bool:
            case _vt_array_vt_variant:
            case _vt_array_vt_decimal:
            case _vt_array_vt_i1:
            case _vt_array_vt_ui1:
            case _vt_array_vt_ui2:
            case _vt_array_vt_ui4:
            case _vt_array_vt_int:
            case _vt_array_vt_uint:
                switch (this.type)
                {
                    default:
                }
                break;
        }

        return valid;
    }
}
