/*
 * Builds a pie chart group from its node, reading each child once by element name. The start-angle
 * element goes into the only field declared here, c:ser children are appended to the inherited
 * series list, and labels, extensions and vary-colors set inherited fields. Anything else goes to
 * readCategory. m releases just firstSliceAngle.
 */
package app.sheet;

final class PieChart2 extends PieChartBase {
    
    /*
    AG_Chart_PlaneChartBaseType
    AG_Chart_PieChartType 
    
     */
    
    public    FirstSliceAngle firstSliceAngle = null ;
        
    // constructor
    private PieChart2(XmlNode node) {
        super(node) ;
        this.firstSliceAngle = null ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        ChartGroupSimple o = this.firstSliceAngle ;
        // firstSliceAngle is the only object owned here; it is released and nulled, so repeated
        // calls skip it.
        if(o!=null) {
            o.release() ;
            this.firstSliceAngle = null ;
        }
    }
    
    
    // parse
    public static PieChart2 parse(XmlNode node, ValueHolder2 ctx){
        PieChart2 chart = new PieChart2(node) ;
        
        XmlNode node1 = node ;
        ObjectList list1 ;
        int   a, b ;
        
        a = CurrencySymbols.sizeOrZero(list1=node1.children) ;
        for(b=0;b<a;b++) {
            XmlNode child = (XmlNode)CurrencySymbols.itemAt(list1, b) ;
            if( child.equalsString("c:dLbls") ) {
                chart.dataLabels = DLbls.read(child,ctx) ;
            } else if( child.equalsString("c:extLst") ) {
                chart.extLst = ExtLstElement.parse(child,ctx) ;
            } else if( child.equalsString("c:firstSliceAng") ) {
                // Each c:firstSliceAng overwrites this field, so the last one in the node is the
                // one kept.
                chart.firstSliceAngle = FirstSliceAngle.parse(child) ;
            } else if( child.equalsString("c:ser") ) {
                PieSeries new_ = PieSeries.parse(child,ctx) ;
                // With three c:ser children, the series list ends with three PieSeries in document
                // order.
                CurrencySymbols.addItem(chart.series, new_, false) ;
            } else if( child.equalsString("c:varyColors") ) {
                chart.varyColors = ChartVal.parse(child) ;
//          全ての string と一致しない場合 (要素に共通するもの)
            } else {
                // Unmatched element names are passed on to the inherited readCategory with the
                // context.
                chart.readCategory(child,ctx) ;
            }
        }
        return chart ;
    }
    
}
