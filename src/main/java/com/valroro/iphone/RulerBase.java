/*
 * Draws a ruler strip lined up with a target view: onDraw paints a background of two gradient
 * halves or one flat color, a centered active band and black edge lines, then tick marks and
 * number labels. Tick positions come from the target's hit rectangle and an origin corrected for
 * FullScrollView scrolling, so the ruler follows the target rather than its own size. drawTicks
 * reads the target's bounds and origin, so target must be set before the view draws.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.valroro.o2.api.R;

import app.sheet.GraphicsUtils;

public class RulerBase extends ViewGroup {

	/**
	 * Chooses the axis: when true the ruler runs down the view, ticks are horizontal lines stacked
	 * by y and the band is centered across the width.
	 */
	public boolean vertical = false;
	public View target = null; // view that the ruler is tied to
	

	public double minValue = -1; // the desired min value
	public double maxValue = -1; // the desired max value
	/**
	 * Tick steps per unit of value; (maxValue - minValue) * majorTickInterval gives the step
	 * count, and every majorTickInterval-th step is a labeled major tick. With -5..5 and 10 that
	 * is 100 steps, 101 ticks and 11 labels.
	 */
	public int majorTickInterval; // ticks per unit value
	public int labelScale;
	/**
	 * When true, tick positions run from the far end while labels keep their order; the
	 * constructor resets it to false.
	 */
	public boolean reversed = true;
	public boolean minorTicks = true;
	public boolean textShadow = false;

	private float fontSize;

	private int textColor; //text, ticks
	private int activeBandColor; //active band
	private int startColor;
	private int middleColor;
	private int endColor;
	private Paint paint;

	public RulerBase(Context context) {
		this(context, null);
	}

	public RulerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);

		minValue = -5;
		maxValue = 5;
		majorTickInterval = 10;
		labelScale = 10;
		minorTicks = true;
		textShadow = false;
		reversed = false;
	
		fontSize = getResources().getDimensionPixelSize(R.dimen.o2__ruler_font_size);
	    paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setTextSize(fontSize);
		textColor = getResources().getColor(R.color.o2__ruler_text);
		activeBandColor = getResources().getColor(R.color.o2__ruler_active_band);
		startColor = getResources().getColor(R.color.o2__ruler_start);
		middleColor = getResources().getColor(R.color.o2__ruler_mid);
		endColor = getResources().getColor(R.color.o2__ruler_end);
		
		// make sure onDraw gets called
		setWillNotDraw(false);
		
        //turn off hardware acceleration for us
        GraphicsUtils.enableSoftwareLayer(this);		
	}
		
	// the ruler has no children to lay out
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}
	
	public final void setVertical(boolean value) {
		vertical = value;
	}

	public final void setReversed(boolean value) {
		reversed = value;
	}
	
	//get the parent relative origin of the target view.
	public PointF getTargetOrigin()
	{
		// start at 0,0 in content view and offset it by the difference between current view content origin
		// and our origin. 
		PointF pt = new PointF(0,0);
		// Inside a FullScrollView the start point is minus the scroll offset, so ticks move with
		// scrolled content; otherwise it stays at 0,0 before GraphicsUtils.offsetByView adjusts it
		// for the target.
		if (target.getParent() instanceof FullScrollView)
		{
			FullScrollView parentView = (FullScrollView)target.getParent();
			pt = new PointF(-parentView.getScrollX(),-parentView.getScrollY());
		}	
			
		return GraphicsUtils.offsetByView(pt, target);
	}
	
	//get the parent relative bounding rectangle for the target view
	protected RectF getTargetBounds()
	{
        // Null when no target is set; otherwise the target's hit rectangle, which Android gives in
        // the parent's coordinates.
        RectF targetBounds = null;
        if (target != null)
        {
            Rect hitRect = new Rect();
            target.getHitRect(hitRect);
            targetBounds = new RectF(hitRect.left, hitRect.top, hitRect.right, hitRect.bottom);
        }
		return targetBounds;		
	}
	
    /**
     * The band is 44% of the cross-axis size, centered: for a horizontal ruler 50 high, size is 22
     * and inset 14, giving y 14 to 36 and x 0 to rect.right.
     */
    public final RectF computeRulerRect(Rect rect)
    {
    	float size;
    	float inset;
    	
    	size = (vertical ? rect.width() : rect.height()) * 0.44f;
    	inset = ((vertical ? rect.width() : rect.height()) - size)/2.0f;    	
    	return new RectF(vertical ? inset : 0,
    			       vertical ? 0 : inset,
    			       vertical ? inset + size : rect.right,
    			       vertical ? rect.bottom : inset + size);
    }
    
    /**
     * Overridable band rectangle used only by drawBackground; drawTicks calls computeRulerRect
     * directly, so an override moves the band but not the labels.
     */
    protected RectF getRulerRect(Rect rect)
    {
    	return computeRulerRect(rect);
    }
	
	private void drawBackground(Canvas canvas, Rect rect) {

		Paint p = GraphicsUtils.fillPaint(startColor);
		if (startColor == middleColor && middleColor == endColor)
		{
			//single color, plain fill
			canvas.drawRect(0, 0, rect.width(), rect.height(), p);
		}
		else
		{
			//draw gradient rectangle
			Shader shader = new LinearGradient(0.0f, 0.0f, vertical ? rect.width() / 2 : 0, vertical ? 0 : rect.height() / 2, 
					startColor, middleColor, Shader.TileMode.CLAMP);
			p.setShader(shader);		
			
			// The first half shades start to middle color from the leading edge to the center; for
			// a horizontal ruler 40 high that is y 0 to 20.
			RectF r1 = new RectF(0, 
								 0, 
								 vertical ? rect.width()/2 : rect.width(),
								 vertical ? rect.height() : rect.height()/2);

			canvas.drawRect(r1, p);

			shader = new LinearGradient(vertical ? rect.width() / 2 : 0, 
					                    vertical ? 0 : rect.height() / 2, 
					                    vertical ? rect.width() : 0, 
					                    vertical ? 0 : rect.height(), 
								        middleColor, 
								        endColor, 
								        Shader.TileMode.CLAMP);
			
			p.setShader(shader);		

			RectF r2 = new RectF(vertical ? rect.width()/2 : 0, 
								 vertical ? 0 : rect.height()/2, 
	                             rect.width(), 
	                             rect.height());
						
			canvas.drawRect(r2, p);
						
			// The shader is cleared because p is reused for the active band fill, which must be a
			// solid color.
			p.setShader(null);
		}		

		//fill start to end rectangle with active color
		if (activeBandColor != startColor || activeBandColor != middleColor || activeBandColor != endColor)
		{
			// The band is skipped only when its color matches all three background colors, since
			// it would then be invisible.
			RectF r = getRulerRect(rect);	
			p.setColor(activeBandColor);
			canvas.drawRect(r, p);
		}
		
		//we're all done, draw the separators
		Paint s = GraphicsUtils.strokePaint(0xFF000000, 0f);
		canvas.drawLine(0,0,rect.width(), 0, s);		
		canvas.drawLine(0, rect.height(), rect.width()-1, rect.height(), s);
	}
	
	/**
	 * Ticks are spread over the target's size from its origin: with a vertical ruler, a target 500
	 * high and 100 steps, step 25 lands at originY + 125.
	 */
	private void drawTicks(Canvas canvas, Rect rect)
	{
        RectF targetBounds = getTargetBounds();	
		RectF rc = computeRulerRect(rect);
			    
		int tickColor = textColor;
		Paint p = GraphicsUtils.sharedPaint();
        p.setColor(tickColor);		
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(0.0f);
		// Ascent is negative, so subtracting y from a top edge gives a baseline that puts the text
		// top there; h is the line height.
		float y = paint.ascent();
		float h = paint.descent() - y;

		// The cast truncates: a range of 2.5 with interval 3 gives 7 steps.
		int numTicks = (int) ((maxValue - minValue) * majorTickInterval);
    	float x1, y1, x2, y2;
		
    	if (vertical)
    	{
    		float heightPercent = targetBounds.height();
    		float originY = getTargetOrigin().y;
			    		
			for (int index = 0; index <= numTicks; index++) {
				// Reversing flips only the position; index still picks major and minor ticks and
				// the label value.
				int ptIndex = reversed ? numTicks - index : index;
				// Major ticks win below and span the full depth; odd minor ticks start at 85% and
				// the rest at 78%, or all non-major at 78% with minorTicks off.
				boolean isMajorTick = ((index % majorTickInterval) == 0);
				boolean isMinorTick = false;

				if(minorTicks)
					isMinorTick = ((index % 2) == 1);
				
				y1 = originY + (float) ptIndex / numTicks * heightPercent;
						
	            //always all the way to the right
                x1 = (float) (isMajorTick ? 0 : getWidth() * (isMinorTick ? 0.85 : 0.78));
                x2 = getWidth() - 1;

				//draw the tick line, and shadow
	            p.setColor(Color.BLACK);
				canvas.drawLine(x1, y1, x2, y1, p);
	            p.setColor(tickColor);
				canvas.drawLine(x1, y1 + 1, x2, y1 + 1, p);
	            
				if (isMajorTick) {
					
					// Integer division gives the major tick number, minValue shifts it and abs
					// drops the sign: with -5..5, interval 10 and scale 10, index 30 gives |3 - 5|
					// * 10 = 20.
					String output = Integer.toString((int) (labelScale * Math.abs((float)(index / majorTickInterval) + minValue)));
					
					float textY = rc.top + y1 - y;
					
					if(textShadow)
					{
						//shadow text, draw 1 below
						paint.setColor(Color.BLACK);
						canvas.drawText(output, 0, textY + 1, paint);
					}
					//draw the primary text above shadow
					paint.setColor(textColor);
					canvas.drawText(output, 1, textY, paint);
				}
			}
			return;
    	}
    	
		// Centers the text line in the band, then subtracts the ascent to get a baseline.
		float textY = rc.top + (rc.height() - h) / 2 - y;
		float widthPercent = targetBounds.width();
		float originX = getTargetOrigin().x;
    		
		for (int index = 0; index <= numTicks; index++) {
			int ptIndex = reversed ? numTicks - index : index;
			boolean isMajorTick = ((index % majorTickInterval) == 0);
			boolean isMinorTick = false;

			if(minorTicks)
				isMinorTick = ((index % 2) == 1);
			
			x1 = originX + (float) ptIndex / numTicks * widthPercent;
            y1 = (float) (isMajorTick ? 0 : getHeight() * (isMinorTick ? 0.85 : 0.78));
            
            //always all the way to the bottom
            y2 = getHeight() - 1;

			//draw the tick line, and shadow
            p.setColor(Color.BLACK);
			canvas.drawLine(x1, y1, x1, y2, p);
            p.setColor(tickColor);
			canvas.drawLine(x1 + 1, y1, x1 + 1, y2, p);
            
			if (isMajorTick) {
				
				String output = Integer.toString((int) (labelScale * Math.abs((float)(index / majorTickInterval) + minValue)));
		
				// Since y is negative, this nudges the label right of the tick by a third of the
				// ascent.
				float textX = rc.left + x1 - y / 3;
				
				if(textShadow)
				{
					//shadow text, draw 1 below
					paint.setColor(Color.BLACK);
					canvas.drawText(output, textX - 1, textY + 1, paint);
				}
				//draw the primary text above shadow
				paint.setColor(textColor);
				canvas.drawText(output, textX, textY, paint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
		drawBackground(canvas, rect);
		drawTicks(canvas, rect);
	}
	
    /**
     * Returns null here, so show and hide only change visibility unless a subclass supplies an
     * animation.
     */
    public Animation getShowAnimation()
    {
        return null;
    }

    public Animation getHideAnimation()
    {
    	return null;
    }
	
	public final void show(boolean animate) {
		if (getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
			Animation anim = getShowAnimation();
			if (animate && anim != null) {
				startAnimation(getShowAnimation());
			}
		}
	}
	
	public final void hide(boolean animate) {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.INVISIBLE);
			Animation anim = getHideAnimation();
			if (animate && anim != null) {
				startAnimation(anim);
			}
		}
	}	
}
