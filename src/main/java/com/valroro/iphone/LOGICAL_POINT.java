/*
 * A CGPoint that can be created only through the static logical factory, because its constructor
 * is private.
 */
package com.valroro.iphone;

public class LOGICAL_POINT extends CGPoint {

    private LOGICAL_POINT(float posX, float posY) {
        super(posX, posY);
    }
    
    public static LOGICAL_POINT logical(float posX, float posY) {
        return new LOGICAL_POINT(posX, posY);
    }

}
