/*
 * Delivers ValueHolder messages to an EventBus on the thread of the given Looper. The bus is held
 * only weakly, so this handler does not keep it alive. Once the bus has been collected, or for any
 * other payload, the message goes to the default Handler behaviour.
 */
package app.sheet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CallbackHandler
  extends Handler
{
  private final WeakReference targetRef;
  
  private CallbackHandler(Looper paramLooper, EventBus paramEventBus)
  {
    super(paramLooper);
    this.targetRef = new WeakReference(paramEventBus);
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    EventBus localEventBus = (EventBus)this.targetRef.get();
    // Both checks are needed: get() returns null after the bus is collected, and only ValueHolder
    // payloads can be dispatched.
    if ((paramMessage.obj instanceof ValueHolder) && (localEventBus != null))
    {
      localEventBus.dispatchEvent((ValueHolder)paramMessage.obj);
      return;
    }
    super.handleMessage(paramMessage);
  }
  
  // Package-level constructor; the byte argument only sets it apart from the private one.
  CallbackHandler(Looper paramLooper, EventBus paramEventBus, byte paramByte)
  {
    this(paramLooper, paramEventBus);
  }
}
