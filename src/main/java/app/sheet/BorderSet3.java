/*
 * Holds the four border sides of a cell as a reference-counted record, where a null side means no
 * border. Constructors build sides from style and color values, retain shared side objects, or
 * deep-copy another set; dispose releases whichever sides are present. The style and color getters
 * turn a null side into style 0 and color 255. isEmpty and sameAs compare sets through those
 * getters, so an absent side and a style-0 side compare alike.
 */
package app.sheet;

public class BorderSet3 extends IndexedRecord2
{

    /**
     * Each side field is either null or a BorderSide3 this set holds one reference to and releases
     * in dispose.
     */
    protected BorderSide3 top = null;

    protected BorderSide3 bottom = null;

    protected BorderSide3 left = null;

    protected BorderSide3 right = null;
    
    public BorderSet3()
    {
        this.top = null;
        this.bottom = null;
        this.left = null;
        this.right = null;
    }

    /**
     * A side is created only when its style is non-zero, so style 0 leaves that side null and its
     * auto flag and color are ignored.
     */
    public BorderSet3(int topStyle, boolean topAuto, int topColor,
                      int bottomStyle, boolean bottomAuto, int bottomColor,
                      int leftStyle, boolean leftAuto, int leftColor,
                      int rightStyle, boolean rightAuto, int rightColor)
    {
        this.top = null;
        this.bottom = null;
        this.left = null;
        this.right = null;
        
        if (topStyle != 0) {
            
            this.top = new BorderSide3(topStyle, topAuto, topColor);
        }
        
        if (bottomStyle != 0) {
            
            this.bottom = new BorderSide3(bottomStyle, bottomAuto, bottomColor);
        }

        if (leftStyle != 0) {
            
            this.left = new BorderSide3(leftStyle, leftAuto, leftColor);
        }

        if (rightStyle != 0) {
            
            this.right = new BorderSide3(rightStyle, rightAuto, rightColor);
        }
    }
    
    /**
     * Shares the given side objects, taking one reference on each non-null one instead of copying.
     */
    public BorderSet3(BorderSide3 top, BorderSide3 bottom, BorderSide3 left, BorderSide3 right)
    {
        this.top = top == null ? null : (BorderSide3)top.retain();
        this.bottom = bottom == null ? null : (BorderSide3)bottom.retain();
        this.left = left == null ? null : (BorderSide3)left.retain();
        this.right = right == null ? null : (BorderSide3)right.retain();
    }
    
    /**
     * Deep copy: each present side becomes a new BorderSide3, so the two sets hold no side objects
     * in common.
     */
    public BorderSet3(BorderSet3 other)
    {
        super(other);
        
        this.top = null;
        this.bottom = null;
        this.left = null;
        this.right = null;
        
        BorderSide3 _side_ ; 
        
        if ((_side_ = other.getTop()) != null) {
            
            this.top = new BorderSide3(_side_);
        }
        
        if ((_side_ = other.getBottom()) != null) {

            this.bottom = new BorderSide3(_side_);
        }
        
        if ((_side_ = other.getLeft()) != null) {

            this.left = new BorderSide3(_side_);
        }
        
        if ((_side_ = other.getRight()) != null) {
            
            this.right = new BorderSide3(_side_);
        }        
    }
      
    @Override
    public void dispose()
    {
        if (this.top != null) {
            
            this.top.release();
            this.top = null;
        }
        
        if (this.bottom != null) {
            
            this.bottom.release();
            this.bottom = null;
        }

        if (this.left != null) {
            
            this.left.release();
            this.left = null;
        }

        if (this.right != null) {
            
            this.right.release();
            this.right = null;
        }
    }
        
    public BorderSide3 getTop()
    {
        return this.top;
    }
    
    public BorderSide3 getBottom()
    {
        return this.bottom;
    }
    
    public BorderSide3 getLeft()
    {
        return this.left;
    }
    
    public BorderSide3 getRight()
    {
        return this.right;
    }

    /**
     * Returns 0 when the side is absent; the other three style getters follow the same rule.
     */
    public final int getTopStyle()
    {
        int _style_ = 0;
        
        BorderSide3 _side_;
        
        if ((_side_ = getTop()) != null) {
            
            _style_ = _side_.getStyle();
        }
        
        return _style_;
    }
    
    public final int getBottomStyle()
    {
        int _style_ = 0;
        
        BorderSide3 _side_;

        if ((_side_ = getBottom()) != null) {
            
            _style_ = _side_.getStyle();
        }
        
        return _style_;
    }

    public final int getLeftStyle()
    {
        int _style_ = 0;
        
        BorderSide3 _side_;

        if ((_side_ = getLeft()) != null) {
            
            _style_ = _side_.getStyle();
        }
        
        return _style_;
    }

    public final int getRightStyle()
    {
        int _style_ = 0;
        
        BorderSide3 _side_;
        
        if ((_side_ = getRight()) != null) {
            
            _style_ = _side_.getStyle();
        }
        
        return _style_;
    }

    /**
     * Returns 255 when the side is absent, the same value BorderSide3 gives for a side without
     * style or with automatic color.
     */
    public final int getTopColor()
    {
        int _color_ = 255;
        
        BorderSide3 _side_;
        
        if ((_side_ = getTop()) != null) {
            
            _color_ = _side_.getColorIndex();
        }
        
        return _color_;
    }

    public final int getBottomColor()
    {
        int _color_ = 255;
        
        BorderSide3 _side_;
        
        if ((_side_ = getBottom()) != null) {
            
            _color_ = _side_.getColorIndex();
        }
        
        return _color_;
    }

    public final int getLeftColor()
    {
        int _color_ = 255;
        
        BorderSide3 _side_;
        
        if ((_side_ = getLeft()) != null) {
            
            _color_ = _side_.getColorIndex();
        }
        
        return _color_;
    }

    public final int getRightColor()
    {
        int _color_ = 255;
        
        BorderSide3 _side_;
        
        if ((_side_ = getRight()) != null) {
            
            _color_ = _side_.getColorIndex();
        }
        
        return _color_;
    }
    
    /**
     * Empty when all four sides report style 0, whether they are absent or present with style 0.
     */
    public final boolean isEmpty()
    {
        BoolFlag _empty_ = new BoolFlag(true);
        
        if (getTopStyle() != 0) {

            _empty_.value = false;
        }
        else if (getBottomStyle() != 0) {

            _empty_.value = false;
        }
        else if (getLeftStyle() != 0) {

            _empty_.value = false;
        }
        else if (getRightStyle() != 0) {

            _empty_.value = false;
        }
        
        return _empty_.value;
    }
    
    /**
     * Colors are only compared for sides that have a style.
     */
    public final boolean sameAs(BorderSet3 other)
    {
        BoolFlag _same_ = new BoolFlag(true);
        
        // Styles are read once here and reused by the color checks below.
        int top_style = getTopStyle();
        int bottom_style = getBottomStyle();
        int left_style = getLeftStyle();
        int right_style = getRightStyle();

        if (top_style != other.getTopStyle()) {
            
            _same_.value = false;
        }
        else if (bottom_style != other.getBottomStyle()) {

            _same_.value = false;
        }
        else if (left_style != other.getLeftStyle()) {
            
            _same_.value = false;
        }
        else if (right_style != other.getRightStyle()) {

            _same_.value = false;
        }
        else if (top_style != 0 && getTopColor() != other.getTopColor()) {
            
            _same_.value = false;
        }
        else if (bottom_style != 0 && getBottomColor() != other.getBottomColor()) {

            _same_.value = false;
        }
        else if (left_style != 0 && getLeftColor() != other.getLeftColor()) {
            
            _same_.value = false;
        }
        else if (right_style != 0 && getRightColor() != other.getRightColor()) {
            
            _same_.value = false;
        }
        
        return _same_.value;
    }

}
