package app.sheet;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.valroro.iphone.HorizScrollView;
import com.valroro.infopopover.HorizWheelPicker;

/**
 * Fades the entries of a wheel picker out towards both ends: the picker's scroller gets a
 * foreground whose shader runs from opaque white at the left and right edges to clear over the
 * middle half, and the shader is made again whenever the scroller changes size.
 */
public final class FadeShaderFactory extends ShapeDrawable.ShaderFactory {
    private static final int EDGE = Color.WHITE;
    private static final int CLEAR = Color.argb(0, 255, 255, 255);

    public FadeShaderFactory(HorizWheelPicker picker, HorizScrollView scroller) {
        PaintDrawable fade = new PaintDrawable();
        fade.setShaderFactory(this);
        scroller.setForeground(fade);
    }

    @Override
    public Shader resize(int width, int height) {
        return new LinearGradient(0, 0, width, 0,
                new int[] {EDGE, CLEAR, CLEAR, EDGE},
                new float[] {0f, 0.25f, 0.75f, 1f},
                Shader.TileMode.CLAMP);
    }
}
