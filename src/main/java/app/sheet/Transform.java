/*
 * Reference-counted transform; isIdentity returns false and invert2 returns null.
 */
package app.sheet;

public class Transform extends RefCountedObject
{
    public boolean isIdentity() {
        return false;
    }
    
    public Transform invert2() {
        return null;
    }
}
