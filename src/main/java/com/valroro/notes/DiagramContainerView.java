package com.valroro.notes;

import android.content.Context;

import app.sheet.FrameCallbacks;

/**
 * Base container view for the various diagram related views.
 */
public class DiagramContainerView extends FloatingItemContainerView {

  /**
   * Null until assigned; invalidateOverlay returns it unchanged.
   */
  public FrameCallbacks callbacks;

  public DiagramContainerView(final Context context) {
    super(context);
  }

  @Override
  protected final FrameCallbacks invalidateOverlay() {
    return callbacks;
  }

}
