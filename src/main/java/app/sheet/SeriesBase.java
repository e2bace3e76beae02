/*
 * Shared base for chart series objects. It declares the fields common to bar, bubble, line and
 * picture series, which their parse methods fill while walking the series element's children. The
 * only field with a non-null starting value is dataPoints, an empty list that subclasses append
 * c:dPt entries to. releaseMembers frees every field declared here.
 */
package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlNode.
 */
class SeriesBase extends ChartGroupSimple
{
    public ChartSeriesDataGroup categories = null;
    public DLbls dataLabels = null;
    /**
     * Created empty in the constructor, so subclass parse code can append to it without a null
     * check.
     */
    public ObjectList dataPoints = null;
    public UpDownBars errorBars = null;
    public ExtLstElement extensions = null;
    public ChartIntValue index = null;
    public ValueSkip order = null;
    public ShapeProperties2 shapeProperties = null;
    public ChartTextHolder trendline = null;
    public SeriesTextChoice text = null;
    public NumDataSource values = null;
    /**
     * Declared here but set only by the line series parser among the classes shown.
     */
    public DataMarker marker = null;
    
    /**
     * Public so subclasses can chain to it; all single-valued fields start null.
     */
    public SeriesBase(XmlNode node)
    {
        super(node);
        this.categories = null;
        this.dataLabels = null;
        this.dataPoints = CurrencySymbols.newEmptyList();
        this.errorBars = null;
        this.extensions = null;
        this.index = null;
        this.order = null;
        this.shapeProperties = null;
        this.trendline = null;
        this.text = null;
        this.values = null;
        this.marker = null;
    }
    
    
    /**
     * Releases each single-valued field when set and nulls it; a repeated call releases nothing.
     */
    @Override
    public void releaseMembers()
    {
        if (this.categories != null)
        {
            this.categories.release();
            this.categories = null;
        }
        if (this.dataLabels != null)
        {
            this.dataLabels.release();
            this.dataLabels = null;
        }
        // The list's elements are released first, and only then the list itself, so no entry is
        // left behind in a list that is already freed.
        CurrencySymbols.releaseAll(this.dataPoints);
        if (this.dataPoints != null)
        {
            this.dataPoints.release();
            this.dataPoints = null;
        }
        if (this.errorBars != null)
        {
            this.errorBars.release();
            this.errorBars = null;
        }
        if (this.extensions != null)
        {
            this.extensions.release();
            this.extensions = null;
        }
        if (this.index != null)
        {
            this.index.release();
            this.index = null;
        }
        if (this.order != null)
        {
            this.order.release();
            this.order = null;
        }
        if (this.shapeProperties != null)
        {
            this.shapeProperties.release();
            this.shapeProperties = null;
        }
        if (this.trendline != null)
        {
            this.trendline.release();
            this.trendline = null;
        }
        if (this.text != null)
        {
            this.text.release();
            this.text = null;
        }
        if (this.values != null)
        {
            this.values.release();
            this.values = null;
        }
        if (this.marker != null)
        {
            this.marker.release();
            this.marker = null;
        }
    }
    
}
