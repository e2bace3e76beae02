package app.sheet;

final class SlideListWithText extends RecordBase
{
    public ObjectList slidePersists;

    public SlideListWithText()
    {
        super((byte) 15, '\u0001', (char) RecordType2.RT_SlideListWithText.code);
        this.slidePersists = null;

        this.slidePersists = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void onRelease()
    {
        CurrencySymbols.releaseAll(this.slidePersists);
        if (this.slidePersists != null) {
            this.slidePersists.release();
            this.slidePersists = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter collector)
    {
        boolean result = true;

        for (int rem = this.props.length; rem > 0 && result;) {
            SlidePersistAtom atom = new SlidePersistAtom();
            CurrencySymbols.addItem(this.slidePersists, atom, false);

            int startPos = stream.position;
            result = (result && atom.canApply(stream, collector));
            int consumed = stream.position - startPos;
            if (consumed <= 0) {
                result = false;
                break;
            }
            rem -= consumed;
        }

        return result;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter collector)
    {
        boolean result = true;

        for (int i = 0, count = CurrencySymbols.sizeOrZero(this.slidePersists); i < count; ++i) {
            final SlidePersistAtom atom = (SlidePersistAtom) CurrencySymbols.getItem(this.slidePersists, i);

            result = (result && atom.rejectsWith(stream, collector));
        }

        return result;
    }
}
