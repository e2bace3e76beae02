/*
 * Immutable pair of a callback model and its value holder; the executor argument is not stored.
 */
package app.sheet;

final class ModelPair
{
    public ModelPair(HandlerExecutor executor, Callback model, ValueHolder meta)
    {
        this.model = model;
        this.meta = meta;
    }

    final Callback model;
    final ValueHolder meta;
}
