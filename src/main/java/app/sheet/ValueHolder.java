/*
 * Wraps one value fixed at construction and prints it after the runtime class name and two colons,
 * such as Name::42. A null value prints as null.
 */
package app.sheet;

public abstract class ValueHolder<T> {
   public final T value;

   public ValueHolder(T value) {
      this.value = value;
   }

   public final StringBuilder describe() {
      StringBuilder builder = new StringBuilder(this.getClass().getName()).append("::");
      ValueHolder self = this;
      return builder.append(this.value);
   }

   @Override
   public String toString() {
      return this.describe().toString();
   }
}
