/*
 * Playback event that exists only as six shared constants, because its constructor is private.
 * postStop posts the shared stop instance on the EventBus singleton, so every caller hands
 * listeners the same object.
 */
package app.sheet;

public class PlaybackEvent extends ValueHolder<PlaybackAction>
{
  public static final PlaybackEvent
  goToStart = new PlaybackEvent(PlaybackAction.GO_TO_START),
  goToEnd = new PlaybackEvent(PlaybackAction.GO_TO_END),
  moveForward = new PlaybackEvent(PlaybackAction.MOVE_FORWARD),
  moveBack = new PlaybackEvent(PlaybackAction.MOVE_BACK),
  play = new PlaybackEvent(PlaybackAction.PLAY),
  stop = new PlaybackEvent(PlaybackAction.STOP);

  private PlaybackEvent(PlaybackAction action)
  {
    super(action);
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    return sb.toString();
  }

  public static void postStop()
  {
    EventBus.getInstance().post(PlaybackEvent.stop);
  }
}
