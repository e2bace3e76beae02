/*
 * Declares a single-method callback that receives a ValueHolder argument.
 */
package app.sheet;

public interface Callback
{
   public abstract void accept(ValueHolder val);
}
