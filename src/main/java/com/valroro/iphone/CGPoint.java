/*
 * A float point built on the platform PointF, with a static factory and a conversion to an integer
 * Point.
 */
package com.valroro.iphone;

import android.graphics.Point;
import android.graphics.PointF;

public class CGPoint extends PointF {
    public CGPoint(float posX, float posY) {
        super(posX, posY);
    }
    
    public static CGPoint of(float posX, float posY) {
        return new CGPoint(posX, posY);
    }
    
    public final Point toPoint() {
        // Casting truncates toward zero, so (2.7, -1.5) becomes (2, -1).
        return new Point((int) x, (int) y);
    }

}
