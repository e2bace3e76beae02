package app.sheet;

final class DefaultRecord2 extends CStringRecord2
{
   public DefaultRecord2()
   {
      super((byte)0 , '\u0001');
   }
}
