/*
 * A CGRect built from an origin and a size, with a static logical factory that matches the public
 * constructor.
 */
package com.valroro.iphone;

public class LOGICAL_RECT extends CGRect {

    public LOGICAL_RECT(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public static LOGICAL_RECT logical(float x, float y, float width, float height) {
        return new LOGICAL_RECT(x, y, width, height);
    }
 
}
