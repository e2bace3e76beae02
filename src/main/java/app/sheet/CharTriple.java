package app.sheet;

class CharTriple extends RecordNode {
    private char first = '\u0000';
    private char second = '\u0000';
    private char third = '\u0000';

    public final char getFirst() {
        return this.first;
    }

    public final void setFirst(char value) {
        this.first = value;
    }

    public final char getSecond() {
        return this.second;
    }

    public final void setSecond(char value) {
        this.second = value;
    }

    public final char getThird() {
        return this.third;
    }

    public final void setThird(char value) {
        this.third = value;
    }

    public CharTriple() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public final void attach(RecordNode r) {
        super.attach(r);
        CharTriple other = (CharTriple) r;
        this.first = other.first;
        this.second = other.second;
        this.third = other.third;
    }
}
