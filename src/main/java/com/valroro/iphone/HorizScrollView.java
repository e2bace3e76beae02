/*
 * A FullScrollView that fans scroll events out to registered TouchCallbacks and keeps at most one
 * HorizScrollTimer running. Every scroll change calls onPress on each listener, and notifyIdle
 * calls onRelease on each. notifyScrollCallbacks cancels any running timer through getHalfHeight
 * before starting a new one. Touches go to a HorizTouchListener, and a fling GestureDetector is
 * exposed through a static getter.
 */
package com.valroro.iphone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;

import java.util.ArrayList;
import java.util.Iterator;

import app.sheet.FixedRateTimer;
import app.sheet.HorizFlingListener;
import app.sheet.HorizScrollTimer;
import app.sheet.HorizTouchListener;
import app.sheet.TouchCallbacks;

public class HorizScrollView extends FullScrollView {
    private ArrayList listeners = new ArrayList();
    private GestureDetector gestureDetector;
    
    
    public HorizScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        isScaled();
    }
    
    @Override
    public final synchronized void addScrollCallback(TouchCallbacks tp) {
        listeners.add(tp);
    }
    
    private void getHalfWidth() {
        Iterator iter = listeners.iterator();
        while(iter.hasNext()) {
            TouchCallbacks callback = (TouchCallbacks)iter.next();
            callback.onPress();
        }
    }
    
    private void initScroller() {
        Iterator iter = listeners.iterator();
        while(iter.hasNext()) {
            TouchCallbacks callback = (TouchCallbacks)iter.next();
            callback.onRelease();
        }
    }
    
    @Override
    protected void onScrollChanged(int lVal, int tVal, int oldLVal, int oldTVal) {
        super.onScrollChanged(lVal, tVal, oldLVal, oldTVal);
        getHalfWidth();
    }
    
    private FixedRateTimer t = null;
    public final void notifyScrollCallbacks() {
        getHalfHeight();
        t = new HorizScrollTimer(this, 10000, 100);
        t.start();
    }
    
    public final void getHalfHeight() {
        if(t != null) {
            t.cancel();
            t = null;
        }
    }
    
    @SuppressWarnings("deprecation")
    private void isScaled() {
        setOnTouchListener(new HorizTouchListener(this));
        // The GestureDetector constructor without a Context is deprecated, hence the suppression;
        // this class only stores the detector and hands it out through getGestureDetector.
        gestureDetector = new GestureDetector(new HorizFlingListener(this));
    }
    
    /**
     * These static methods give helper classes in another package access to the private onRelease
     * fan-out and the detector.
     */
    public static void notifyIdle(HorizScrollView scroller) {
        scroller.initScroller();
    }

	public static GestureDetector getGestureDetector(HorizScrollView horizScrollView) {
		return horizScrollView.gestureDetector;
	}

}
