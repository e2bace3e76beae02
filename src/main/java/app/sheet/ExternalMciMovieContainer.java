/*
 * Wraps a single ExternalVideoContainer created in the constructor; parsing delegates to its
 * canApply and writing to its rejectsWith, and releaseContents releases it and sets the field to
 * null.
 */
package app.sheet;

final class ExternalMciMovieContainer extends RecordBase {
    private ExternalVideoContainer mciMovie = null;

    public ExternalMciMovieContainer() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_ExternalMciMovie.code);
        mciMovie = new ExternalVideoContainer();
    }

    @Override
    public final void releaseContents() {
        if (mciMovie != null) {
            mciMovie.release();
            mciMovie = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        // Must not be called after releaseContents, because mciMovie is null by then.
        return mciMovie.canApply(data, base);
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return mciMovie.rejectsWith(buffer, base);
    }
}
