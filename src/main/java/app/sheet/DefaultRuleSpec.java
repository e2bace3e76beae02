package app.sheet;

final class DefaultRuleSpec extends CStringRecord2
{
    public DefaultRuleSpec() {
        super((byte)0, '\u0001');
    }
}
