/*
 * Shader subclass holding only a GradientFill2 source and CGRect bounds, both fixed at
 * construction; it overrides nothing from Shader.
 */
package app.sheet;

import android.graphics.Shader;

import com.valroro.iphone.CGRect;

public final class GradientShader extends Shader {
  public final CGRect bounds;
  public final GradientFill2 source;

  public GradientShader(GradientFill2 source, CGRect bounds) {
    this.source = source;
    this.bounds = bounds;
  }
}
