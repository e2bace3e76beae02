/*
 * A process-wide event bus. Listeners register per event class under string keys taken from enum
 * constants. Posted events are sent as message 0 to a handler on a background Looper thread, which
 * is created on the first registration and stopped when unregistering leaves no subscriptions.
 * dispatchEvent finds the listeners for an event's exact class, then applies each listener's
 * Callback2 stored under the key equal to the event value's string.
 */
package app.sheet;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

public final class EventBus {
   private static EventBus instance = new EventBus();
   /**
    * Maps each event class to a map of listener to a map of key to Callback2. Concurrent maps let
    * dispatchEvent iterate while registrations change, without a ConcurrentModificationException.
    */
   private static Map subscriptions = new ConcurrentHashMap();
   private static EventBusThread thread = null;
   /**
    * Non-null whenever subscriptions is non-empty, because registerKey sets it before adding any
    * entry and unregister clears it only when subscriptions is empty.
    */
   private static Handler handler = null;

   public static EventBus getInstance() {
      return instance;
   }

   private EventBus() {
   }

   public final void registerEnums(Callback listener, Class eventClass, Enum... types) {
      this.registerEnumsWith(listener, eventClass, types, Callback2.standard);
   }

   /**
    * Registers each type in turn with the same listener and callback, while holding the bus lock
    * for the whole batch.
    */
   private synchronized void registerEnumsWith(Callback listener, Class eventClass, Enum[] types, Callback2 callback) {
      Enum[] allTypes = types;
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         this.registerEnumWith(listener, eventClass, allTypes[i], callback);
      }

   }

   public final void registerEnum(Callback listener, Class eventClass, Enum type) {
      this.registerEnumWith(listener, eventClass, type, Callback2.standard);
   }

   /**
    * The key is the enum's toString(), so it must match event.value.toString() as used in
    * dispatchEvent.
    */
   public final void registerEnumWith(Callback listener, Class eventClass, Enum type, Callback2 callback) {
      this.registerKey(listener, eventClass, type.toString(), callback);
   }

   private synchronized void registerKey(Callback listener, Class eventClass, String key, Callback2 callback) {
      // Views in layout-editor preview mode are skipped, so no thread is started for them.
      if(listener instanceof View && ((View)listener).isInEditMode()) {
         return;
      }

      if(callback == null) {
         throw new IllegalArgumentException("Delivery thread must not be null");
      }

      // The delivery thread is started lazily on the first registration.
      if(handler == null) {
         thread = new EventBusThread();
         thread.start();
         // The handler is built on the new thread's Looper, so messages sent to it are handled on
         // that thread.
         Looper looper = thread.awaitLooper();
         handler = new CallbackHandler(looper, this, (byte)0);
      }

      Map listeners;
      if((listeners = (Map)subscriptions.get(eventClass)) == null) {
         listeners = new ConcurrentHashMap();
         subscriptions.put(eventClass, listeners);
      }

      Map callbacks;
      if((callbacks = (Map)listeners.get(listener)) == null) {
         callbacks = new ConcurrentHashMap();
         listeners.put(listener, callbacks);
      }

      // Registering the same key again for the same listener and class replaces the earlier
      // callback.
      callbacks.put(key, callback);
   }

   public final synchronized void unregister(Callback listener) {
      if(listener instanceof View && ((View)listener).isInEditMode()) {
         return;
      }

      Iterator iterator = subscriptions.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Map listeners = (Map)entry.getValue();
         // A class entry is dropped when its last listener goes, so an empty subscriptions map
         // means no listener is registered anywhere.
         if(listeners.remove(listener) != null && listeners.isEmpty()) {
            iterator.remove();
         }
      }

      // Stop the delivery thread once nobody is listening any more.
      if(subscriptions.isEmpty()) {
         if(thread != null) {
            thread.quitLooper();
         }

         thread = null;
         handler = null;
      }

   }

   public final synchronized void post(ValueHolder event) {
      // Events posted while there are no subscriptions are dropped. Because of the handler
      // invariant, this check also keeps handler from being used while it is null.
      if(!subscriptions.isEmpty()) {
         handler.sendMessage(handler.obtainMessage(0, event));
      }

   }

   /**
    * Posts each event in queue order and then empties the queue. Each post takes the lock on its
    * own, so posts from other threads may interleave with them.
    */
   public final void postAll(Queue queue) {
      Iterator iterator = queue.iterator();

      while(iterator.hasNext()) {
         ValueHolder event = (ValueHolder)iterator.next();
         this.post(event);
      }

      queue.clear();
   }

   static void dispatchEvent(ValueHolder event) {
      Map listeners;
      // The lookup uses the event's exact runtime class, so a listener registered for a superclass
      // does not receive subclass events.
      if(event != null && (listeners = (Map)subscriptions.get(event.getClass())) != null) {
         String key = event.value.toString();
         Iterator iterator = listeners.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Callback2 callback;
            // Only listeners that registered this key receive the event, and each one receives it
            // through its own Callback2.
            if((callback = (Callback2)((Map)entry.getValue()).get(key)) != null) {
               callback.apply((Callback)entry.getKey(), event);
            }
         }
      }

   }
}
