/*
 * Indexed record carrying an enabled flag and a visible flag, with a copy constructor and
 * matches() to compare the pair.
 */
package app.sheet;

public class ToggleState extends IndexedRecord2
{
   private boolean enabled = false;
   private boolean visible = false;
   
   /**
    * The no-argument form overrides the field initializers: enabled becomes true, visible stays
    * false.
    */
   public ToggleState()
   {
      enabled = true;
      visible = false;
   }
   
   public ToggleState( boolean enabled, boolean visible )
   {
      this.enabled = enabled;
      this.visible = visible;
   }
   
   public ToggleState( ToggleState other )
   {
      super( other );
      enabled = other.enabled;
      visible = other.visible;
   }
   
   
   @Override
   public void releaseResources()
   {
      ;
   }
   
   public final boolean getEnabled() { return enabled; }
   public final boolean getVisible() { return visible; }
   
   
   /**
    * Compares only the two flags, not base-class state; a null argument throws
    * NullPointerException.
    */
   public final boolean matches( ToggleState Attrs )
   {
      return enabled == Attrs.enabled
             && visible == Attrs.visible;
   }
   
   
};
