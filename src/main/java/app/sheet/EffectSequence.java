/*
 * Steps through an ordered list of view effects one click group at a time. position marks the next
 * effect to run, and index marks the first effect that has run but has not yet had resume called.
 * flushProcessed resumes everything between the two before each step. advance and rewind run a
 * step at once or, while busy is set, record it for flush to run later. runToBoundary skips
 * effects that need no click, runGroup runs one group and onItemEnded chains AFTER_PREVIOUS
 * groups. begin must be called first, because it creates the list.
 */
package app.sheet;

import android.view.View;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.RectangleFrameView;
import com.valroro.notes.ShapeTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EffectSequence implements Tag {
	private ArrayList effects;
	/**
	 * While this is true, advance and rewind only set a deferred flag, and flush must be called to
	 * clear it and run the step.
	 */
	public boolean busy = false;
	private boolean deferredAdvance = false;
	private boolean deferredReverse = false;
	private int index;
	private int position;

	public EffectSequence() {
	}

	public final EffectSequence begin(Tag sheet_presenter) {
		this.effects = new ArrayList();
		return this;
	}

	public final boolean hasNext() {
		return this.position < this.effects.size();
	}

	public final void flush() {
		this.busy = false;
		// When both were requested, the deferred advance runs before the deferred reverse.
		if (this.deferredAdvance) {
			this.deferredAdvance = false;
			this.runForward();
		}

		if (this.deferredReverse) {
			this.deferredReverse = false;
			this.runBackward();
		}

	}

	public final void advance() {
		if (this.busy) {
			this.deferredAdvance = true;
		} else {
			this.deferredAdvance = false;
			this.runForward();
		}

	}

	public final boolean rewind() {
		// The step is refused while fewer than two effects have been passed, and the false return
		// reports that.
		if (this.position <= 1) {
			return false;
		} else {
			if (this.busy) {
				this.deferredReverse = true;
			} else {
				this.deferredReverse = false;
				this.runBackward();
			}

			return true;
		}
	}

	private void runForward() {
		this.flushProcessed();
		this.runToBoundary();
	}

	private void runBackward() {
		this.flushProcessed();
		// Checked again because a deferred reverse can run after position has changed. Example:
		// position 5 becomes 3, and the walk restarts at effect 3.
		if (this.position > 1) {
			this.position -= 2;
			this.index = this.position;
		}

		this.runToBoundary();
	}

	public final void stop() {
		this.flushProcessed();
		this.runToBoundary();
		// After the normal step, each remaining effect with bit 0x40000000 has its views shown
		// without being run, and position moves to the end.
		this.applyRemaining();
	}

	private void applyEffect(View view, boolean show, ViewAnimationTransition effect) {
		// If the effect is not reversed, the whole view is made visible or invisible. If it is
		// reversed, only the ids from startIndex to endIndex are shown or hidden inside a
		// ShapeTextView, or inside each ShapeTextView child of a RectangleFrameView. Other view
		// types are left unchanged.
		if(!effect.reversed) {
			if(show) {
				effect.setViewVisibility(view, View.VISIBLE);
			} else {
				effect.setViewVisibility(view, View.INVISIBLE);
			}
		} else {
			List ids = ViewAnimationTransition.rangeList(effect.startIndex, effect.endIndex);
			if(view instanceof ShapeTextView) {
				ShapeTextView stv = (ShapeTextView)view;
				if(ids.size() > 0) {
					toggleChildren(show, ids, stv);
				}
			} else if(view instanceof RectangleFrameView) {
				RectangleFrameView rfv = (RectangleFrameView)view;

				for(int i = 0; i < rfv.getChildCount(); ++i) {
					if(rfv.getChildAt(i) instanceof ShapeTextView) {
						toggleChildren(show, ids, (ShapeTextView)rfv.getChildAt(i));
					}
				}
			}
		}

	}

	private static void toggleChildren(boolean show, List ids, ShapeTextView view) {
		// Showing removes the ids from hiddenIds. Hiding adds only the ids not already there, so
		// no id is stored twice. If there is no hiddenIds yet, the range list object itself
		// becomes hiddenIds.
		if(show) {
			if(view.hiddenIds != null) {
				view.hiddenIds.removeAll(ids);
			}
		} else if(view.hiddenIds != null) {
			Iterator iterator = ids.iterator();

			while(iterator.hasNext()) {
				int id = ((Integer)iterator.next()).intValue();
				if(!view.hiddenIds.contains(Integer.valueOf(id))) {
					view.hiddenIds.add(Integer.valueOf(id));
				}
			}
		} else {
			view.hiddenIds = ids;
		}

	}

	private void applyRemaining() {
		if(this.position < this.effects.size()) {
			while(true) {
				ViewAnimationTransition effect;
				if(((effect = (ViewAnimationTransition)this.effects.get(this.position++)).flags & 0x40000000) != 0) {
					Iterator iterator = effect.getAllViews().iterator();

					while(iterator.hasNext()) {
						BaseOfficeDocumentFrameView v = (BaseOfficeDocumentFrameView)iterator.next();
						this.applyEffect(v, true, effect);
					}
				}

				if(this.position >= this.effects.size()) {
					break;
				}
			}
		}

	}

	private void flushProcessed() {
		// Resumes each paused effect that ran since the last flush, then marks all of them as
		// handled.
		int i = this.index;

		while(i < this.position) {
			ViewAnimationTransition effect;
			if((effect = (ViewAnimationTransition)this.effects.get(i)).paused) {
				effect.resume();
			}

			++i;
		}

		this.index = this.position;
	}

	public final void reset() {
		this.effects.size();

		// Paused effects are resumed and their views made invisible before the list and all
		// counters are cleared. The list object is kept, so addEffect works again without begin.
		for(int i = 0; i < this.effects.size(); ++i) {
			ViewAnimationTransition effect;
			if((effect = (ViewAnimationTransition)this.effects.get(i)).paused) {
				effect.resume();
				Iterator iterator = effect.getAllViews().iterator();

				while(iterator.hasNext()) {
					BaseOfficeDocumentFrameView v = (BaseOfficeDocumentFrameView)iterator.next();
					if(v != null) {
						v.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		this.effects.clear();
		this.index = 0;
		this.position = 0;
		this.busy = false;
		this.deferredAdvance = false;
		this.deferredReverse = false;
	}

	private void runToBoundary() {
		if(this.position < this.effects.size()) {
			while(true) {
				ViewAnimationTransition effect;
				// Effects not triggered by a click are paused, have their flagged views shown and
				// are stepped over. The first ON_CLICK effect runs its group and ends the walk.
				if((effect = (ViewAnimationTransition)this.effects.get(this.position)).layer == EffectTrigger.ON_CLICK) {
					this.runGroup();
					return;
				}

				effect.pause();
				if((effect.flags & 0x40000000) != 0) {
					Iterator iterator = effect.getAllViews().iterator();

					while(iterator.hasNext()) {
						View v = (View)iterator.next();
						this.applyEffect(v, true, effect);
					}
				}

				++this.position;
				this.index = this.position;
				if(this.position >= this.effects.size()) {
					break;
				}
			}
		}

	}

	private void runGroup() {
		if(this.position < this.effects.size()) {
			do {
				ViewAnimationTransition effect;
				// position moves past the effect before it is handled, so the loop test looks at
				// the next effect. The group ends at the end of the list or at the first effect
				// not marked WITH_PREVIOUS.
				if(((effect = (ViewAnimationTransition)this.effects.get(this.position++)).flags & 0x40000000) != 0) {
					Iterator iterator = effect.getAllViews().iterator();

					while(iterator.hasNext()) {
						BaseOfficeDocumentFrameView v = (BaseOfficeDocumentFrameView)iterator.next();
						if(v != null) {
							this.applyEffect(v, true, effect);
						}
					}
				}

				effect.pause();
			} while(this.position < this.effects.size() && ((ViewAnimationTransition)this.effects.get(this.position)).layer == EffectTrigger.WITH_PREVIOUS);

		}
	}

	public final void play() {
		ViewAnimationTransition effect;
		// Starts the next group only when it needs no click.
		if(this.position < this.effects.size() && (effect = (ViewAnimationTransition)this.effects.get(this.position)).layer != EffectTrigger.ON_CLICK) {
			this.runGroup();
			return;
		}

	}

	public final void onItemEnded(ViewAnimationTransition effect) {
		effect.paused = false;
		// Only when the effect reports no active items is the step treated as done. The next group
		// then starts if it follows AFTER_PREVIOUS.
		if(effect.activeCount == 0) {
			this.index = this.position;
			if(this.position < this.effects.size() && (effect = (ViewAnimationTransition)this.effects.get(this.position)).layer == EffectTrigger.AFTER_PREVIOUS) {
				this.runGroup();
				return;
			}
		}

	}

	public final void addEffect(ViewAnimationTransition effect) {
		// Hide the effect's views until it runs.
		if((effect.flags & 0x40000000) != 0) {
			Iterator iterator = effect.getAllViews().iterator();

			while(iterator.hasNext()) {
				BaseOfficeDocumentFrameView v = (BaseOfficeDocumentFrameView)iterator.next();
				if(v != null) {
					this.applyEffect(v, false, effect);
				}
			}
		}

		this.effects.add(effect);
	}
}
