/*
 * Two states, active and inactive; the enum has no other members or behaviour.
 */
package app.sheet;

public enum ActiveState {
	ACTIVE, INACTIVE,
}
