/*
 * Describes one border side as a style number, an automatic-color flag and a color index, with
 * rules for comparing two sides and choosing between them. getColorIndex gives the effective color
 * and equalsSide compares two sides. pickPreferred relies on comparePriority, which ranks by
 * presence, then a per-style weight from getStylePriority, then sums of the color bytes.
 */
package app.sheet;

public class BorderSide3 extends RefCountedObject
{
    protected int style = 0;

    protected boolean auto = false;

    protected int color = 0;

    /**
     * The no-argument side has style 0 and color 255, so getColorIndex also reports 255.
     */
    public BorderSide3()
    {
        this.style = 0;
        this.auto = false;
        this.color = 255;
    }
    
    public BorderSide3(int style, boolean auto, int color)
    {
        this.style = style;
        this.auto = auto;
        this.color = color;
    }
    
    public BorderSide3(BorderSide3 other)
    {
        this.style = other.style;
        this.auto = other.auto;
        this.color = other.color;
    }
    
    @Override
    public void dispose()
    {
    }
    
    public final int getStyle()
    {
        return this.style;
    }

    public final boolean isAuto()
    {
        return this.auto;
    }

    /**
     * 255 when the side has no style or uses the automatic color.
     */
    public final int getColorIndex()
    {
        return ((this.style == 0 || this.auto) ? 255 : this.color);
    }
    
    public final int getRgb()
    {
        return Bits.toRgb(getColorIndex());
    }

    /**
     * Maps each style from 1 to 13 to a weight, where a higher weight wins in comparePriority; any
     * other style, including 0, gets weight 0. Example: style 6 weighs 13 and beats style 2 at 11.
     */
    private int getStylePriority()
    {        
        int _priority_ = 0;
        
        switch (style) {
        
            case 1 : {
            
                _priority_ = 6;
                break;
            }
            case 2 : {
            
                _priority_ = 11;
                break;
            }
            case 3 : {
            
                _priority_ = 5;
                break;
            }
            case 4 : {
            
                _priority_ = 4;
                break;
            }
            case 5 : {
            
                _priority_ = 12;
                break;
            }
            case 6 : {
            
                _priority_ = 13;
                break;
            }
            case 7 : {
            
                _priority_ = 1;
                break;
            }
            case 8 : {
            
                _priority_ = 10;
                break;
            }
            case 9 : {
            
                _priority_ = 3;
                break;
            }
            case 10 : {
            
                _priority_ = 7;
                break;
            }
            case 11 : {
            
                _priority_ = 2;
                break;
            }
            case 12 : {
            
                _priority_ = 9;
                break;
            }
            case 13 : {
            
                _priority_ = 8;
                break;
            }
        }
        
        return _priority_;
    }

    /**
     * The styles must match. An automatic side then matches only another automatic side; otherwise
     * this side's stored color is compared with the other's effective color index.
     */
    public final boolean equalsSide(BorderSide3 other)
    {
        BoolFlag _same_ = new BoolFlag(true);
        
        if (this.style != other.style) {
            
            _same_.value = false;
        }
        else if (this.auto) {
            
            _same_.value = other.auto;
        }
        else if (this.color != other.getColorIndex()) {
            
            _same_.value = false;
        }
        
        return _same_.value;
    }

    /**
     * A null argument yields the other one, or null when both are null; on a tie a is kept because
     * the test is comparePriority >= 0.
     */
    public static BorderSide3 pickPreferred(BorderSide3 a, BorderSide3 b)
    {
        BorderSide3 _side_;
        
        if (a == null) {
            
            _side_ = b;
        }
        else if (b == null) {
            
            _side_ = a;
        }
        else if (a.comparePriority(b) >= 0) {

            _side_ = a;
        }
        else {            
        
            _side_ = b;
        }
        
        return _side_;
    }

    /**
     * Orders by presence, then style weight, then darker color.
     */
    private int comparePriority(BorderSide3 other)
    {
        // Positive means this side is preferred and negative the other; the result is 0 when
        // neither side has a style or nothing separates them.
        int _prio_ = 0;
        
        boolean _have_a_ = this.style != 0;
        boolean _have_b_ = other.style != 0;
                
        if (_have_a_ || _have_b_) {
            
            // A side with a style beats one without, whatever the colors.
            if (!_have_b_) {
            
                _prio_ = 1;
            }
            else if (!_have_a_) {
            
                _prio_ = -1;
            }
            else {
            
                int _v_a_;
            
                int _v_b_;
            
                _v_a_ = getStylePriority();
                _v_b_ = other.getStylePriority();
            
                if (_v_a_ > _v_b_) {
                
                    _prio_ = 1;
                }
                else if (_v_a_ < _v_b_) {

                    _prio_ = -1;
                }
                else {
            
                    // Colors are compared on the values getColorIndex returns, split into bytes by
                    // shifting.
                    int _rgb_a_ = getColorIndex();
                    int _rgb_b_ = other.getColorIndex();
                
                    int _red_a_ = (char)(_rgb_a_ >>> 24);
                    int _green_a_ = (char)((_rgb_a_ >>> 16) & 0x000000FF);
                    int _blue_a_ = (char)((_rgb_a_ >>> 8) & 0x000000FF);

                    int _red_b_ = (char)(_rgb_b_ >>> 24);
                    int _green_b_ = (char)((_rgb_b_ >>> 16) & 0x000000FF);
                    int _blue_b_ = (char)((_rgb_b_ >>> 8) & 0x000000FF);
                    
                    // The lower weighted sum red + blue + 2*green wins, then the lower blue +
                    // 2*green, then the lower green; a tie on all three leaves 0. Example: sums of
                    // 10 against 12 give this side priority 1.
                    if ((_red_a_ + _blue_a_ + (_green_a_ << 1)) < (_red_b_ + _blue_b_ + (_green_b_ << 1))) {
                    
                        _prio_ = 1;
                    }
                    else if ((_red_a_ + _blue_a_ + (_green_a_ << 1)) > (_red_b_ + _blue_b_ + (_green_b_ << 1))) {

                        _prio_ = -1;
                    }
                    else if (_blue_a_ + (_green_a_ << 1) < _blue_b_ + (_green_b_ << 1)) {
                    
                        _prio_ = 1;
                    }
                    else if (_blue_a_ + (_green_a_ << 1) > _blue_b_ + (_green_b_ << 1)) {
                    
                        _prio_ = -1;
                    }
                    else if (_green_a_ < _green_b_) {
                    
                        _prio_ = 1;
                    }
                    else if (_green_a_ > _green_b_) {
                    
                        _prio_ = -1;
                    }
                }
            }
        }

        return _prio_;
    }

}
