/*
 * Turns a SettingsRecord into a started slide transition. createEffect maps the record's enabled,
 * visible, locked and direction fields onto an option bit mask and adds variant bits for some
 * effect kinds. It stores that mask and a speed-derived value in instance fields, then picks the
 * transition class for the kind. createEffectFor calls it and passes those two fields to the new
 * effect's start, so they carry the values of the call just made.
 */
package app.sheet;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;

public final class EffectFactory {
	/**
	 * Set from toFontWeight during createEffect and passed to start as its seventh argument.
	 */
	private float fontWeight;
	private float startScale;
	/**
	 * Option mask built by createEffect and read by createEffectFor straight afterwards.
	 */
	private int flags;

	public EffectFactory() {
	}

	private SlideThumbnailTransition createEffect(SettingsRecord settings) {
		int kind = settings.mode;
		// An unset mode is handled as cross-fade from here on.
		if(kind == EffectType.UNSET) {
			kind = EffectType.CROSS_FADE;
		}

		int direction = settings.target.bits;
		this.fontWeight = toFontWeight(settings);
		this.startScale = 0.0F;
		// Each direction bit set in the target adds its own option bit, and several can combine.
		// Example: enabled, not visible, direction Left only and unlocked gives 512 | 4 | 32 =
		// 548.
		int options = settings.enabled?512:0;
		if(settings.visible) {
			options |= 256;
		}

		if((direction & TransitionDirection.TEO_Left.bits) != 0) {
			options |= 4;
		}

		if((direction & TransitionDirection.TEO_Top.bits) != 0) {
			options |= 8;
		}

		if((direction & TransitionDirection.TEO_Right.bits) != 0) {
			options |= 1;
		}

		if((direction & TransitionDirection.TEO_Bottom.bits) != 0) {
			options |= 2;
		}

		if((direction & TransitionDirection.TEO_Center.bits) != 0) {
			options |= 32768;
		}

		if((direction & TransitionDirection.TEO_In.bits) != 0) {
			options |= 64;
		}

		if((direction & TransitionDirection.TEO_Out.bits) != 0) {
			options |= 128;
		}

		// Exactly one of bits 16 and 32 ends up set.
		if(settings.locked) {
			options |= 16;
		} else {
			options |= 32;
		}

		// Variant bits per effect type.
		if(kind == EffectType.REVEAL_MODE_3) {
			options |= 50331648;
		} else if(kind == EffectType.REVEAL_MODE_2 || kind == EffectType.TEXTURE_SURFACE_2 || kind == EffectType.CUBE_2) {
			options |= 33554432;
		} else if(kind == EffectType.REVEAL_MODE_1 || kind == EffectType.TEXTURE_SURFACE_1 || kind == EffectType.CUBE_1) {
			options |= 16777216;
		} else if(kind == EffectType.IMAGE) {
			options |= 131072;
		} else if(kind == EffectType.IMAGE_MODE_2) {
			options |= 262144;
		} else if(kind == EffectType.IMAGE_MODE_3) {
			options |= 393216;
		}

		SlideThumbnailTransition effect;
		// The mask is stored before the class is chosen, so the reveal branches and the fallback
		// below can add bits to the stored value.
		this.flags = options;
		if(kind == EffectType.SLIDE_CONSTANT_A) {
			effect = new SlideConstantA();
		} else if(kind == EffectType.DEFAULT_LAYOUT) {
			effect = new DefaultLayoutSpec();
		} else if(kind == EffectType.COLOR_SCHEME) {
			effect = new ColorSchemeStyle();
		} else if(kind == EffectType.CONSTANT_ANIMATOR_B) {
			effect = new ConstantAnimatorB();
		} else if(kind == EffectType.TEXTURE_SURFACE_2) {
			effect = new TextureSurfaceTransition();
		} else if(kind == EffectType.TEXTURE_SURFACE_1) {
			effect = new TextureSurfaceTransition();
		} else if(kind == EffectType.SURFACE_CROSSFADE) {
			effect = new SurfaceCrossfadeTransition();
		} else if(kind == EffectType.PUSH) {
			effect = new PushTransition();
		} else if(kind == EffectType.DISSOLVE) {
			effect = new DissolveTransition();
		} else if(kind == EffectType.CUBE_1) {
			effect = new CubeTransition();
		} else if(kind == EffectType.CUBE_2) {
			effect = new CubeTransition();
		} else if(kind == EffectType.DESCRIBED) {
			effect = new DescribedEffect();
		} else if(kind == EffectType.CONSTANT_ANIMATOR_A) {
			effect = new ConstantAnimatorA();
		} else if(kind == EffectType.UNSET) {
			effect = null;
		} else if(kind == EffectType.SPLIT) {
			effect = new SplitTransitionView();
		} else if(kind == EffectType.MASKED_SLIDE) {
			effect = new MaskedSlideTransition2();
		} else if(kind == EffectType.ZOOM_FADE) {
			effect = new ZoomFadeTransition();
		} else if(kind == EffectType.MODE) {
			effect = new ModeTransition();
		} else if(kind == EffectType.SPLIT_FLIP) {
			effect = new SplitFlipTransition();
		} else if(kind == EffectType.FLIP_PAGE) {
			effect = new FlipPageTransition();
		} else if(kind == EffectType.FLIP) {
			effect = new FlipTransition();
		} else if(kind == EffectType.NONE_EFFECT) {
			effect = new NoneEffect();
		} else if(kind == EffectType.SPLIT_ZOOM) {
			effect = new SplitZoomTransition();
		} else if(kind == EffectType.LAYOUT_METRICS) {
			effect = new LayoutMetrics();
		} else if(kind == EffectType.DEFAULT_ANIMATION) {
			effect = new DefaultAnimationSpec();
		} else if(kind == EffectType.BASE) {
			effect = new BaseTransition();
		} else if(kind == EffectType.DELAY) {
			effect = new DelayTransition();
		} else if(kind == EffectType.FLIP_2) {
			effect = new FlipTransition2();
		} else if(kind == EffectType.IMAGE) {
			effect = new ImageTransition();
		} else if(kind == EffectType.REVEAL) {
			this.flags = this.flags;
			effect = new MaskRevealTransition();
		} else if(kind == EffectType.REVEAL_MODE_2) {
			this.flags |= 33554432;
			effect = new MaskRevealTransition();
		} else if(kind == EffectType.REVEAL_MODE_3) {
			this.flags |= 50331648;
			effect = new MaskRevealTransition();
		} else if(kind == EffectType.CROSS_FADE) {
			effect = new CrossFadeTransition();
		} else {
			this.flags |= 512;
			effect = new ConstantAnimatorA();
		}

		return effect;
	}

	public final SlideThumbnailTransition createEffectFor(SettingsRecord settings, Tag sheetPresenterInterface, SingleSlideView slideAnimator, Bitmap fr, Bitmap to) {
		// createEffect must run first, because start reads the flags and fontWeight fields it just
		// wrote. A null effect is returned without being started.
		SlideThumbnailTransition ea = this.createEffect(settings);
		if(ea != null) {
			ea.start(sheetPresenterInterface, slideAnimator, fr, to, this.flags, 0.0F, this.fontWeight, 1.0F);
		}

		return ea;
	}

	private static float toFontWeight(SettingsRecord settings) {
		// A non-zero index is used as it is, and only index 0 falls back to the speed level.
		// Example: index 0 with SLOW yields 1000.0, MEDIUM 700.0 and FAST 300.0, while DEFAULT or
		// any other level leaves 0.0.
		int cSpeed = settings.index;
		if(cSpeed == 0) {
			int speed = settings.kind;
			if(speed == SpeedLevels.DEFAULT) {
				cSpeed = 0;
			} else if(speed == SpeedLevels.SLOW) {
				cSpeed = 1000;
			} else if(speed == SpeedLevels.MEDIUM) {
				cSpeed = 700;
			} else if(speed == SpeedLevels.FAST) {
				cSpeed = 300;
			}
		}

		return (float)cSpeed;
	}
}
