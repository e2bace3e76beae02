/*
 * The kinds of step that EventType-valued events carry as their value.
 */
package app.sheet;

public enum EventType { CREATE, CHANGE, CHANGED, REQUEST, CREATED, DISMISS
}
