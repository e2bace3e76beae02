/*
 * Turns one effect record into a configured transition. createTransition reads the record into the
 * factory's fields (flag bits, range, path, amount and timing) and picks a transition class by
 * geometry; build then passes those fields to configure. The fields are the only link between the
 * two methods, so build reads them straight after createTransition on the same instance. The tag
 * becomes the transition's presentationView.
 */
package app.sheet;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.PresentationView;

import java.util.ArrayList;

public final class TransitionFactory {
    private int effectType;
    private float duration;
    private float delay;
    /**
     * Bit meanings: 1 left, 2 top, 4 right, 8 bottom, 16 horizontal, 32 vertical, 64 in, 128 out,
     * 32768 center, 65536 slightly, 1073741824 entrance and the sign bit for exit. Bits 16777216
     * and 33554432 carry the path mode or shape-reveal mode.
     */
    private int flags;
    private boolean hasRange;
    private int startIndex;
    private int endIndex;
    private Path2 style = null;
    private float amount;

    /**
     * The range and path fields are reset first, so a record without them does not inherit the
     * previous effect's values.
     */
    private SlideTransition createTransition(ShapeRecord8 aniEffect) {
        this.startIndex = 0;
        this.hasRange = false;
        this.style = null;
        int bits = 0;
        PointState point = aniEffect.getPoint();
        int geometry = aniEffect.geometry;
        // A point that is both set and true marks a ranged effect. Its posX and posY become the
        // start and end indexes, and FADE_2 is treated as FADE for such an effect.
        if (point != null && point.isSet() && point.isTrue()) {
            this.hasRange = true;
            this.startIndex = point.posX;
            this.endIndex = point.posY;
            if (geometry == EffectTypes.FADE_2) {
                geometry = EffectTypes.FADE;
            }
        }
        // For motion paths the point is read as a GlyphShape. A mode bit is chosen only when a
        // path exists, and an unmatched mode leaves bits at 0.
        if (aniEffect.sizeKind == ContentKind.MOTION_PATH) {
            GlyphShape blobRef = (GlyphShape) aniEffect.getPoint();
            if (blobRef != null) {
                this.style = blobRef.getPath();
            }
            if (this.style != null) {
                if (geometry == EffectTypes.PATH_MODE_1) {
                    bits = 16777216;
                } else if (geometry == EffectTypes.PATH_MODE_0) {
                    bits = 0;
                } else if (geometry == EffectTypes.PATH_MODE_2) {
                    bits = 33554432;
                }
            }
        }
        int kind = aniEffect.sizeKind;
        // Direction bits of the effect
        ArrowStyle format = aniEffect.effectType;
        if ((format.mask & ArrowStyle.AED_Top.mask) != 0) {
            bits |= 2;
        }
        if ((format.mask & ArrowStyle.AED_Bottom.mask) != 0) {
            bits |= 8;
        }
        if ((format.mask & ArrowStyle.AED_Left.mask) != 0) {
            bits |= 1;
        }
        if ((format.mask & ArrowStyle.AED_Right.mask) != 0) {
            bits |= 4;
        }
        if ((format.mask & ArrowStyle.AED_In.mask) != 0) {
            bits |= 64;
        }
        if ((format.mask & ArrowStyle.AED_Out.mask) != 0) {
            bits |= 128;
        }
        if ((format.mask & ArrowStyle.AED_Horizontal.mask) != 0) {
            bits |= 16;
        }
        if ((format.mask & ArrowStyle.AED_Vertical.mask) != 0) {
            bits |= 32;
        }
        if ((format.mask & ArrowStyle.AED_Center.mask) != 0) {
            bits |= 32768;
        }
        if ((format.mask & ArrowStyle.AED_Slightly.mask) != 0) {
            bits |= 65536;
        }
        // Example: an entrance effect marked Top and In gives 2 | 64 | 1073741824 = 1073741890.
        if (kind == ContentKind.ENTRANCE) {
            bits |= 1073741824;
        } else if (kind == ContentKind.EXIT) {
            bits |= Integer.MIN_VALUE;
        }
        this.flags = bits;
        this.amount = 0.0f;
        // SCALE takes its amount from the point's left value and ROTATE from its ratio; every
        // other geometry keeps 0.
        if (geometry == EffectTypes.SCALE) {
            this.amount = (float) ((SizedShape) aniEffect.getPoint()).left;
        } else if (geometry == EffectTypes.ROTATE) {
            this.amount = (float) ((ScaledPoint) aniEffect.getPoint()).ratio;
        }
        // A negative width is clamped to a duration of 0, while height is used as the delay as
        // given.
        this.duration = aniEffect.width >= 0 ? (float) aniEffect.width : 0.0f;
        this.delay = (float) aniEffect.height;
        this.effectType = aniEffect.kind;
        // The geometry checks run in order and the first match wins. A geometry that matches
        // nothing gets FadeAnimator2.
        if (geometry == EffectTypes.FADE_2) {
            return new FadeAnimator2();
        }
        if (geometry == EffectTypes.SLIDE_3) {
            return new SlideTransition3();
        }
        if (geometry == EffectTypes.SLIDE_3_ALT) {
            return new SlideTransition3();
        }
        if (geometry == EffectTypes.FADE) {
            return new FadeAnimator();
        }
        if (geometry == EffectTypes.SCALE_ANIMATION) {
            return new ScaleAnimationTransition();
        }
        if (geometry == EffectTypes.SCALE_ANIMATOR) {
            return new ScaleAnimator();
        }
        if (geometry == EffectTypes.PAGE_CURL) {
            return new PageCurlTransition();
        }
        if (geometry == EffectTypes.PAGE_CURL_ALT) {
            return new PageCurlTransition();
        }
        if (geometry == EffectTypes.SCALE) {
            return new ScaleTransition();
        }
        if (geometry == EffectTypes.ROTATE_SCALE) {
            return new RotateScaleTransition();
        }
        // This test uses kind, not geometry, so a motion path record gets PathAnimationEffect only
        // when none of the earlier geometries matched.
        if (kind == ContentKind.MOTION_PATH) {
            return new PathAnimationEffect();
        }
        if (geometry == EffectTypes.SPIN_FADE) {
            return new SpinFadeAnimator();
        }
        if (geometry == EffectTypes.TRANSLATE_FADE) {
            return new TranslateFadeAnimator();
        }
        if (geometry == EffectTypes.GRADIENT_WIPE) {
            return new GradientWipeTransition();
        }
        if (geometry == EffectTypes.SPLIT) {
            return new SplitTransition();
        }
        if (geometry == EffectTypes.TEXTURE_SNAPSHOT) {
            return new TextureSnapshotTransition();
        }
        if (geometry == EffectTypes.TEXTURE_FADE) {
            return new TextureFadeEffect();
        }
        if (geometry == EffectTypes.BOUNCE) {
            return new BounceAnimator();
        }
        if (geometry == EffectTypes.FLIP_SCALE) {
            return new FlipScaleAnimator();
        }
        if (geometry == EffectTypes.FLIP) {
            return new FlipTransition3();
        }
        if (geometry == EffectTypes.ROTATE) {
            return new RotateTransition();
        }
        if (geometry == EffectTypes.SCALE_ROTATE) {
            return new ScaleRotateTransition();
        }
        if (geometry == EffectTypes.WOBBLE) {
            return new WobbleTransition();
        }
        if (geometry == EffectTypes.PULSE) {
            return new PulseEffect();
        }
        if (geometry == EffectTypes.COLOR_FADE) {
            return new ColorFadeTransition();
        }
        if (geometry == EffectTypes.ALPHA) {
            return new AlphaTransition();
        }
        if (geometry == EffectTypes.COLOR_FLASH) {
            return new ColorFlashTransition();
        }
        if (geometry == EffectTypes.COLOR_FADE_ANIMATOR) {
            return new ColorFadeAnimator();
        }
        if (geometry == EffectTypes.DESATURATE) {
            return new DesaturateAnimator();
        }
        if (geometry == EffectTypes.SCALE_FADE_ANIMATOR) {
            return new ScaleFadeAnimator();
        }
        if (geometry == EffectTypes.SCALE_FADE_ANIMATOR_ALT) {
            return new ScaleFadeAnimator();
        }
        if (geometry == EffectTypes.SCALE_PATH) {
            return new ScalePathAnimator();
        }
        if (geometry == EffectTypes.SPIRAL) {
            return new SpiralTransition();
        }
        if (geometry == EffectTypes.FADE_SCALE) {
            return new FadeScaleEffect();
        }
        if (geometry == EffectTypes.SLIDE_IN) {
            return new SlideInAnimator();
        }
        if (geometry == EffectTypes.PATH_SLIDE) {
            return new PathSlideAnimator();
        }
        if (geometry == EffectTypes.SLIDE) {
            return new SlideAnimator();
        }
        if (geometry == EffectTypes.FLASH) {
            return new FlashAnimator();
        }
        if (geometry == EffectTypes.COLOR_PULSE) {
            return new ColorPulseTransition();
        }
        if (geometry == EffectTypes.COLOR_PULSE_ANIMATOR) {
            return new ColorPulseAnimator();
        }
        if (geometry == EffectTypes.SCALE_Y) {
            return new ScaleYTransition();
        }
        if (geometry == EffectTypes.SCALE_FADE) {
            return new ScaleFadeTransition();
        }
        if (geometry == EffectTypes.DIM) {
            return new DimTransition();
        }
        if (geometry == EffectTypes.SLIDE_CURTAIN) {
            return new SlideCurtainEffect();
        }
        if (geometry == EffectTypes.SLIDE_CURTAIN_ALT) {
            return new SlideCurtainEffect();
        }
        if (geometry == EffectTypes.CLOCK_WIPE) {
            return new ClockWipeTransition();
        }
        // The four shape-reveal variants share one class and differ only in the bits ORed into
        // flags after it was assigned: 0, 16777216, 33554432, or both (50331648).
        if (geometry == EffectTypes.SHAPE_REVEAL_0) {
            flags |= 0;
            return new ShapeRevealTransition();
        } else if (geometry == EffectTypes.SHAPE_REVEAL_1) {
            flags |= 16777216;
            return new ShapeRevealTransition();
        } else if (geometry == EffectTypes.SHAPE_REVEAL_2) {
            flags |= 33554432;
            return new ShapeRevealTransition();
        } else if (geometry == EffectTypes.SHAPE_REVEAL_3) {
            flags |= 50331648;
            return new ShapeRevealTransition();
        } else if (geometry == EffectTypes.MASKED_SLIDE) {
            return new MaskedSlideTransition();
        } else {
            if (geometry == EffectTypes.SLIDE_2) {
                return new SlideTransition2();
            }
            return new FadeAnimator2();
        }
    }

    /**
     * Returns null for a null record, and the tag must be a PresentationView. configure receives
     * null as the second list, a repeat count of 1, the effect kind in the layer slot and hasRange
     * in the reversed slot.
     */
    public final ViewAnimationTransition build(ShapeRecord8 aniEffect, ArrayList<BaseOfficeDocumentFrameView> arrayList, ArrayList<BaseOfficeDocumentFrameView> arrayList2, Tag tag) {
        if (aniEffect == null) {
            return null;
        }
        SlideTransition animator = createTransition(aniEffect);
        animator.presentationView = (PresentationView)tag;
        animator.configure(arrayList, null, tag, flags, delay, duration, 1.0f, effectType, amount, hasRange, startIndex, endIndex, style);
        return animator;
    }
}
