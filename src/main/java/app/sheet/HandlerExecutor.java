/*
 * Runs callbacks on an Android Looper thread: apply() wraps the handler and event in a ModelPair
 * message and sends it, and handleMessage() later calls accept on the pair's model with its meta
 * on that looper's thread. One factory uses the main looper; the other starts an EventBusThread
 * and waits for its looper.
 */
package app.sheet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class HandlerExecutor extends Handler implements Callback2
{
	static HandlerExecutor createMainThread()
	{
		return new HandlerExecutor(Looper.getMainLooper());		
	}
	
	static HandlerExecutor createBackgroundThread()
	{
		EventBusThread worker = new EventBusThread();
		worker.start();
		Looper looper = worker.awaitLooper();
		return new HandlerExecutor(looper);
	}		

	private HandlerExecutor(Looper looper)
	{
		super(looper);
	}

	@Override 
	public void apply(app.sheet.Callback handler, ValueHolder event)
	{
		Message message = this.obtainMessage(0, new ModelPair(this, handler, event));
		sendMessage(message);		
	}
	
	@Override 
	public void handleMessage(Message msg)
	{
		if(msg.obj instanceof ModelPair)
		{
			ModelPair item = (ModelPair)msg.obj;			
			item.model.accept(item.meta);
		}
	}
}
