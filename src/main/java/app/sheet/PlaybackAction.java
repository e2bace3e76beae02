/*
 * The playback actions used as the value of a PlaybackEvent.
 */
package app.sheet;

public enum PlaybackAction
{
  PLAY, STOP, REQUEST, STATE, MOVE_FORWARD, MOVE_BACK, GO_TO_START, GO_TO_END;
  PlaybackAction() {}
}
