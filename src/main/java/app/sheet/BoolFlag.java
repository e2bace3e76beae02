/*
 * Mutable holder for one boolean, so a callee can set a flag the caller sees; both constructors
 * and setValue just assign the public value field.
 */
package app.sheet;

/************************************************************************
 * Изменяемая обёртка над значением boolean. */
public final class BoolFlag
{
   // ---------------------------------------------------------------------

   public boolean value = false;

   // ---------------------------------------------------------------------
   
   public BoolFlag()
   {
     // The default constructor starts false, the same as the field initializer.
     value = false;
   }
   
   public BoolFlag( boolean value )
   {
     this.value = value;
   }
   
   // ---------------------------------------------------------------------

   public final void setValue( boolean newValue )
   { value = newValue; }
   
}
