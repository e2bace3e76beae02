/*
 * Draws a clock-hand wipe mask one frame at a time. On each step of the view Animation it renders
 * a fresh ARGB bitmap, at the size passed to initialize, and hands it to the target's setOverlay.
 * The sweep angle grows from 0 to 360 degrees with the interpolated time, measured clockwise from
 * twelve o'clock. A blurred white polygon fans out from the centre to the edge point for that
 * angle. The clockwise flag decides whether the white covers the part not yet swept (true) or the
 * swept part (false).
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class ClockWipeAnimation extends Animation {
	private MaskedImageView target;
	/**
	 * Chooses which side of the hand is white. ClockWipeTransition passes its reversed bit here.
	 */
	private boolean         clockwise;
	/**
	 * Set by initialize. applyTransformation creates its bitmap at this size, and
	 * Bitmap.createBitmap throws if either dimension is zero or less, so initialize must run with
	 * a nonzero size first.
	 */
	private float           width;
	private float           height;

	public ClockWipeAnimation(MaskedImageView target, boolean clockwise) {
		this.target   = target;
		this.clockwise = clockwise;
	}
	
	@Override
	public final void initialize(int width,int height,int parentWidth,int parentHeight) {
		this.width  = width;
		this.height = height;
		
		super.initialize(width, height, parentWidth, parentHeight);
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
	 */
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		float fromDegrees = 0;
		float toDegrees   = 0;
		toDegrees   	  = 360;
		
		// Time maps linearly to angle: interpolatedTime 0.25 gives 90 degrees, a hand pointing at
		// three o'clock.
		fromDegrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		
		
		// initialize overlay
		Bitmap newBmap = Bitmap.createBitmap((int)width, (int)height,
                Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(newBmap);
	        
		Paint p = new Paint();        
		
		// At or past the end the frame is uniform, fully transparent when clockwise and fully
		// white otherwise, and no polygon is drawn.
		if (interpolatedTime >= 1.0f) {
			p.setColor(clockwise ? Color.TRANSPARENT : Color.WHITE);
	        canvas.drawRect(0, 0, width, height, p);
		} else {
	        // Only the clockwise start frame is solid white. Every other in-progress frame starts
	        // transparent and gets its white area from the polygon below.
	        p.setColor(clockwise && interpolatedTime <= 0.0f ? Color.WHITE : Color.TRANSPARENT);
	        
	        // paint all transparent at start, or all white when clockwise
	        canvas.drawRect(0, 0, width, height, p);
			
	        // At time zero nothing more is drawn, so the base fill alone is the frame.
	        if (interpolatedTime > 0.0f) {
	        	
	        	// point on the sweep circle for the current angle
		        float radius = Math.max(width, height) / 2.0f;
		        
		        float end_x = (float)(radius * Math.sin(Math.toRadians(fromDegrees))) + width / 2.0f;
		        float end_y = (float)(-radius * Math.cos(Math.toRadians(fromDegrees))) + height / 2.0f;
				                
		        p.setColor(Color.WHITE);
		        p.setStyle(Paint.Style.FILL);
				p.setAntiAlias(true);
				// The blur radius scales with width, at 1%: an 800 px wide view gets an 8 px soft
				// edge on the hand.
				p.setMaskFilter(new BlurMaskFilter((width * 0.01f), BlurMaskFilter.Blur.NORMAL));
				
				Path wipePath = new Path();

		        wipePath.moveTo(width / 2.0f, height / 2.0f);

		        // The clockwise path starts at the edge point for the angle and walks clockwise
		        // round the remaining corners back to top centre, so the polygon covers the part
		        // not yet swept. Within each 90-degree sector the edge position is linear in the
		        // angle rather than a tangent projection. At 90 degrees the path is centre,
		        // (width, height/2), bottom-right, bottom-left, top-left, top centre, then close,
		        // which leaves only the top-right wedge uncovered.
		        if (clockwise) {
			        if (fromDegrees < 45.0f) {
			        	wipePath.lineTo(((fromDegrees  + 45.0f) / 90.0f) * width, 0.0f);
			        	wipePath.lineTo(width, 0.0f);
			        	wipePath.lineTo(width, height);
			        	wipePath.lineTo(0.0f, height);
			        	wipePath.lineTo(0.0f, 0.0f);
			        	
					} else if (fromDegrees < 135.0f) {
						wipePath.lineTo(width, ((fromDegrees  - 45.0f)/ 90.0f) * height);
			        	wipePath.lineTo(width, height);
			        	wipePath.lineTo(0.0f, height);
			        	wipePath.lineTo(0.0f, 0.0f);
					} else if (fromDegrees < 225.0f) {
						wipePath.lineTo(width - ((fromDegrees - 135.0f) / 90.0f) * width, height);
						wipePath.lineTo(0.0f, height);
			        	wipePath.lineTo(0.0f, 0.0f);
					} else if (fromDegrees < 315.0f) {
						wipePath.lineTo(0.0f, height - ((fromDegrees - 225.0f) / 90.0f) * height);
						wipePath.lineTo(0.0f, 0.0f);
					} else {
						// Past 315 degrees the hand is back on the top edge, left of centre. As
						// the angle approaches 360 the formula approaches width/2, which shrinks
						// the remaining wedge to nothing.
						wipePath.lineTo((fromDegrees - 315.0f) / 90.0f * width, 0.0f);
					}
			        
			        wipePath.lineTo(width / 2.0f, 0.0f);
			        wipePath.close();
			        
		        } else {
		        	// This path starts at top centre and traces the swept side, so the polygon
		        	// covers what the hand has already passed.
		        	wipePath.lineTo(width / 2.0f, 0.0f);
		        	
		            if (fromDegrees < 45.0f) {
		        		end_x = width * ((fromDegrees  + 45.0f) / 90.0f);
		        		end_y = 0.0f;	
		        	}
		            // These checks are cumulative rather than else-if, so every corner already
		            // passed is appended in order before the final edge point. At 200 degrees the
		            // path is centre, top centre, top-right, bottom-right, then (width*25/90,
		            // height).
		            if (fromDegrees >= 45.0f) {
		        		end_x = width;
		        		end_y = height * ((fromDegrees  - 45.0f)/ 90.0f);	
		        		wipePath.lineTo(width, 0.0f);
		        	}
		            if (fromDegrees >= 135.0f) {
		        		end_x = width - width * ((fromDegrees - 135.0f) / 90.0f);
		        		end_y = height;
		        		wipePath.lineTo(width, height);
		        	}
		            if (fromDegrees >= 225.0f) {
		        		end_x = 0.0f;
		        		end_y = height - height * ((fromDegrees - 225.0f)/ 90.0f);
		        		wipePath.lineTo(0.0f, height);
		        	}
		            if (fromDegrees >= 315.0f) {
		        		end_x = width * ((fromDegrees - 315.0f)/ 90.0f);
		        		end_y = 0.0f;
		        		wipePath.lineTo(0.0f, 0.0f);
		        	}		            
		            
		        	wipePath.lineTo(end_x, end_y);
		        	wipePath.close();				        			
		        }
		        
		        canvas.drawPath(wipePath, p);
		    }
		}

		// A new bitmap is handed over on every frame, the final one included.
		target.setOverlay(newBmap);
	}
}
