/*
 * Wraps a slide container and two reference-counted caches: a slide cache and a notes paragraph
 * cache. Getters, setters and applyTo calls read the wrapped slide through Bits helpers. The
 * setters keep each cache retained and release the previous value.
 */
package app.sheet;

public final class SlideWrapper extends RefCountedObject {
  /**
   * Not released in dealloc; only the two caches are.
   */
  public ShapeContainer2 slide = null;

  public ShapeContainer2 slideCache = null;

  public BulletParagraph notesCache = null;

  public SlideWrapper(ShapeContainer2 slide) {
    this.slide = slide;
    this.slideCache = null;
    this.notesCache = null;
  }

  @Override
  public final void dealloc() {
    if (slideCache != null) {
      slideCache.release();
      slideCache = null;
    }

    if (notesCache != null) {
      notesCache.release();
      notesCache = null;
    }
  }

  public final BulletParagraph getSlide() {
    return Bits.extractParagraph(slide);
  }

  public final void setSlide(BulletParagraph slide) {
    Bits.setParagraph(this.slide, slide);
  }

  /**
   * A slide atom takes precedence; sharedInfo is used only when no atom is present and is cast to
   * SlidePart.
   */
  public final void applyTo(ShapeDecorator decorator) {
    if (slide.slideAtom != null) {
      Bits.applyShapeAtom(slide.slideAtom, decorator, slide.context.owner);
    } else if (slide.sharedInfo != null) {
      decorator.sharedInfo = Bits.extractSlidePart((SlidePart) slide.sharedInfo);
    }
  }

  /**
   * Same precedence as the decorator overload, but sharedInfo is cast to TimelineHolder here.
   */
  public final void applyTo(CaptionedShape shape) {
    if (slide.slideAtom != null) {
      Bits.applyCaption(slide.slideAtom, shape, slide.context.owner);
    } else if (slide.sharedInfo != null) {
      shape.sharedInfo = Bits.extractTimeline((TimelineHolder) slide.sharedInfo);
    }
  }

  public final void setNotes(ShapeContainer2 notes) {
    // The notes paragraph cache is always cleared, even when the slide cache does not change.
    if (this.notesCache != null) {
      this.notesCache.release();
      this.notesCache = null;
    }

    // Setting the same object again is skipped, so it is neither released nor retained a second
    // time.
    if (notes != this.slideCache) {
      if (this.slideCache != null) {
        this.slideCache.release();
        this.slideCache = null;
      }

      this.slideCache = (ShapeDecorator) notes.retain();
    }
  }

  public final void setCachedNotes(BulletParagraph notes) {
    // The identity check keeps a release from freeing the very object about to be stored. Passing
    // null just clears the cache.
    if (notes != this.notesCache) {
      if (this.notesCache != null) {
        this.notesCache.release();
        this.notesCache = null;
      }

      this.notesCache = (BulletParagraph) (notes == null ? null : notes.retain());
    }
  }
}
