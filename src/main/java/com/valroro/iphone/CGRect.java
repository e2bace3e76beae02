/*
 * A float rectangle built from an origin and a size instead of edges, with edge getters that
 * accept null, insetting and a point test that includes only the left and top edges.
 */
package com.valroro.iphone;

import android.graphics.RectF;

public class CGRect extends RectF {
    
    public CGRect() {
        
    }
    
    /**
     * Right and bottom are derived, so (10, 20, 30, 40) gives left 10, top 20, right 40 and bottom
     * 60.
     */
    public CGRect(float x, float y, float width, float height) {
        super(x, y, x + width, y + height);
    }
    
    public CGRect(RectF rf) {
        super(rf.left, rf.top, rf.right, rf.bottom);
    }
    
    public CGRect copy() {
    	return new CGRect(left, top, width(), height());
    }
    
    public static CGRect of(float x, float y, float width, float height) {
        return new CGRect(x, y, width, height);
    }
    
    /**
     * A null rectangle reads as 0 from each of these four getters.
     */
    public static float getRight(RectF r) {
        return (r != null) ? r.right : 0.0f;
    }

    public static float getLeft(RectF r) {
        return (r != null) ? r.left : 0.0f;
    }
    
    public static float getBottom(RectF r) {
        return (r != null) ? r.bottom : 0.0f;
    }

    public static float getTop(RectF r) {
        return (r != null) ? r.top : 0.0f;
    }
    
    public static CGRect empty() {
        return CGRect.of(0, 0, 0, 0);
    }
    
    public static CGRect inset(CGRect r, float xo, float yo) {
        // Each side moves in by the offset, so the size loses twice it: (0, 0, 100, 50) inset by
        // (5, 5) becomes origin (5, 5) with size 90 by 40.
        return CGRect.of(r.left + xo, r.top + yo, r.width() - xo*2, r.height() - yo*2);
    }
    
    public static boolean containsPoint(CGRect r, CGPoint p) {
        // A point on the right or bottom edge is outside, so adjacent rectangles never both
        // contain it.
        if(p.x >= r.left && p.x < r.right && p.y >= r.top && p.y < r.bottom) {
            return true;
        }
        
        return false;
    }
}
