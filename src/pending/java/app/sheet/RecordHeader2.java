package app.sheet;

final class RecordHeader2 extends FormatRun
{
    public RecordHeader2()
    {
        this.flags = 0;
        this.left = 0;
        this.right = 0;
        this.extra = 0;
    }
    
    /**
     * Both constructors leave extra at zero.
     */
    public RecordHeader2(byte flags, char left, char right)
    {
        this.setValues(flags, left, right);
        this.extra = 0;
    }
}
