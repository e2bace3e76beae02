/*
 * Save event holding a SaveState, with an optional O2FileType and autosave and success flags. Each
 * constructor sets only some of these fields and leaves the rest null or false. toString reports
 * autosave for SAVE, SAVING and SAVED, and reports succeeded only for SAVED.
 */
package app.sheet;

import com.valroro.o2.api.O2FileType;

public class SaveEvent extends ValueHolder<SaveState>
{
  public O2FileType fileType;
  public boolean autoSave, succeeded;

  public SaveEvent(SaveState state)
  {
    super(state);
  }

  public SaveEvent(SaveState state, O2FileType type)
  {
    super(state);
    fileType = type;
  }

  public SaveEvent(SaveState state, boolean autoSave, boolean succeeded)
  {
    super(state);
    this.autoSave = autoSave;
    this.succeeded = succeeded;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    SaveEvent event = this;
    SaveState state = event.value;
    if(state == SaveState.SAVE || state == SaveState.SAVING || state == SaveState.SAVED)
      sb.append("::autosave=").append(event.autoSave);
    if(state == SaveState.SAVED)
      sb.append("::succeeded=").append(event.succeeded);
    return sb.toString();
  }
}
