/*
 * Adds nothing to RefCountedObject; ObjectHandler's handle methods take it as their event type.
 */
package app.sheet;

public class GraphicsObject extends RefCountedObject {
}
