/*
 * Single-method contract that receives a Callback and a ValueHolder; two shared instances come
 * from HandlerExecutor.
 */
package app.sheet;

public interface Callback2 {

    static final Callback2 standard = HandlerExecutor.createMainThread();
    static final Callback2 empty = HandlerExecutor.createBackgroundThread();
    
    void apply(Callback acceptedCallback, ValueHolder value);

}
