/*
 * Record header of version, instance, type and length; the default constructor zeroes all four,
 * and the other sets three through setValues.
 */
package app.sheet;

final class RecordHeader2 extends FormatRun
{
    public RecordHeader2()
    {
        this.version = 0;
        this.instance = 0;
        this.recordType = 0;
        this.length = 0;
    }
    
    /**
     * Both constructors leave length at zero.
     */
    public RecordHeader2(byte version, char instance, char recordType)
    {
        this.setValues(version, instance, recordType);
        this.length = 0;
    }
}
