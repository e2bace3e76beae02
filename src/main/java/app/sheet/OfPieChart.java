/*
 * Builds an of-pie chart group from its XML node by visiting each child once and dispatching on
 * the element name. Single-valued children overwrite a field, so a repeated element leaves the
 * last one referenced. Each c:ser is appended to the inherited series list and each c:serLines to
 * serLines. Unmatched children go to the inherited readCategory. m releases the six single fields,
 * then the serLines items and the list, and leaves everything null.
 */
package app.sheet;

final class OfPieChart extends PieChartBase {
    /*
    AG_Chart_PlaneChartBaseType
    c:ofPieChart
    c_CT_OfPieChart
    
     */
    
    private   Scaling        custSplit           = null ;
    public    IntValueNode   gapWidth            = null ;
    public    OfPieTypeValue ofPieType           = null ;
    public    SizeElement    secondPieSize       = null ;
    /**
     * Holds one ChartShapeProperties per c:serLines child, in document order. Unlike the other
     * fields, it is non-null from construction until m runs.
     */
    private   ObjectList     serLines            = null ;
    public    ChartChild     splitPos            = null ;
    public    ChartChildExtra splitType           = null ;
    
    
    // constructor
    private OfPieChart(XmlNode node) {
        super(node);
        this.custSplit     = null ; // Custom Split
        this.gapWidth      = null ; // Gap Width Between Pie Chart and The Rest Of The Pie
        this.ofPieType     = null ; // Type of Pie
        this.secondPieSize = null ; // Second Pie Chart Size
        this.splitPos      = null ; // Split Position
        this.splitType     = null ; // Split Type
        // serLines starts as an empty list so that parse can append to it without first checking
        // for null.
        this.serLines      = CurrencySymbols.newEmptyList() ; // Series Lines
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        Scaling o1 = this.custSplit ;
        // Each single-valued field is released and nulled, so a field that was never set, or was
        // already cleared by an earlier call, is skipped.
        if(o1!=null) {
            o1.release() ;
            this.custSplit = null ;
        }

        IntValueNode o2 = this.gapWidth ;
        if(o2!=null) {
            o2.release() ;
            this.gapWidth = null ;
        }

        ChartGroupSimple o3 = this.ofPieType ;
        if(o3!=null) {
            o3.release() ;
            this.ofPieType = null ;
        }

        ChartGroupSimple o4 = this.secondPieSize ;
        if(o4!=null) {
            o4.release() ;
            this.secondPieSize = null ;
        }

        ChartChild o5 = this.splitPos ;
        if(o5!=null) {
            o5.release() ;
            this.splitPos = null ;
        }

        ChartChildExtra o6 = this.splitType ;
        if(o6!=null) {
            o6.release() ;
            this.splitType = null ;
        }

        // List items are released before the list itself, and the field is cleared afterwards.
        CurrencySymbols.releaseAll(this.serLines) ;
        ObjectList a = this.serLines ;
        if(a!=null) {
            a.release() ;
            this.serLines = null ;
        }
        
    }
    
    
    // parse
    public static OfPieChart parse(XmlNode node, ValueHolder2 ctx) {
        OfPieChart chart = new OfPieChart(node) ;
        
        XmlNode node1 = node ;
        ObjectList list1 ;
        int   a, b ;
        
        // The child count is taken once before the loop, and children are then read by index in
        // document order.
        a = CurrencySymbols.sizeOrZero(list1=node1.children) ;
        for(b=0;b<a;b++) {
            XmlNode child = (XmlNode)CurrencySymbols.itemAt(list1, b) ;
            if( child.equalsString("c:custSplit") ) {
                // Single-valued elements such as this one overwrite their field, so with two
                // c:custSplit children only the second stays referenced.
                chart.custSplit = Scaling.read(child,ctx) ;
            } else if( child.equalsString("c:dLbls") ) {
                // dataLabels, extLst, series and varyColors are not declared in this class; they
                // belong to the inherited chart base.
                chart.dataLabels = DLbls.read(child,ctx) ;
            } else if( child.equalsString("c:extLst") ) {
                chart.extLst = ExtLstElement.parse(child,ctx) ;
            } else if( child.equalsString("c:gapWidth") ) {
                chart.gapWidth = IntValueNode.parse(child) ;
            } else if( child.equalsString("c:ofPieType") ) {
                chart.ofPieType = OfPieTypeValue.parse(child) ;
            } else if( child.equalsString("c:secondPieSize") ) {
                chart.secondPieSize = SizeElement.parse(child) ;
            } else if( child.equalsString("c:ser") ) {
                PieSeries new_ = PieSeries.parse(child,ctx) ;
                // Series accumulate in the inherited series list: with two c:ser children, both
                // are kept in the order they appear.
                CurrencySymbols.addItem(chart.series, new_, false) ;
            } else if( child.equalsString("c:serLines") ) {
                ChartShapeProperties new_ = ChartShapeProperties.parse(child,ctx) ;
                CurrencySymbols.addItem(chart.serLines, new_, false) ;
            } else if( child.equalsString("c:splitPos") ) {
                chart.splitPos = ChartChild.parse(child,ctx) ;
            } else if( child.equalsString("c:splitType") ) {
                chart.splitType = ChartChildExtra.parse(child,ctx) ;
            } else if( child.equalsString("c:varyColors") ) {
                chart.varyColors = ChartVal.parse(child) ;
//          全ての string と一致しない場合 (要素に共通するもの)
            } else {
                // Any other element name, shared by several chart elements, is handed to the
                // inherited readCategory with the same context.
                chart.readCategory(child,ctx) ;
            }
        }
        
        return chart ;
    }
    
}
