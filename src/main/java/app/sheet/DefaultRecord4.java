package app.sheet;

final class DefaultRecord4 extends CStringRecord2
{
    public DefaultRecord4()
    {
        super((byte)0, '\u0002');
    }
}
