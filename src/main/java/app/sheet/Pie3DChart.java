/*
 * Builds a 3-D pie chart group by visiting each child of the node once. c:dLbls, c:extLst and
 * c:varyColors set inherited fields, and each c:ser is appended to the inherited series list.
 * Other elements go to readCategory. No fields are declared here, so m releases nothing.
 */
package app.sheet;

final class Pie3DChart extends PieChartBase {
    
    /*
    AG_Chart_PlaneChartBaseType
    AG_Chart_Pie3DChartType
    
     */
    
    // constructor
    private Pie3DChart(XmlNode node) {
        super(node) ;
    }
    
    
    // finalize
    @Override
    public final void m(){ 
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static Pie3DChart parse(XmlNode node, ValueHolder2 ctx){
        Pie3DChart chart = new Pie3DChart(node) ;
        
        XmlNode node1 = node ;
        ObjectList list1 ;
        int   a, b ;
        
        // Children are read by index in document order, so the series list keeps the order of the
        // c:ser elements.
        a = CurrencySymbols.sizeOrZero(list1=node1.children) ;
        for(b=0;b<a;b++) {
            XmlNode child = (XmlNode)CurrencySymbols.itemAt(list1, b) ;
            if( child.equalsString("c:dLbls") ) {
                chart.dataLabels = DLbls.read(child,ctx) ;
            } else if( child.equalsString("c:extLst") ) {
                chart.extLst = ExtLstElement.parse(child,ctx) ;
            } else if( child.equalsString("c:ser") ) {
                PieSeries new_ = PieSeries.parse(child,ctx) ;
                CurrencySymbols.addItem(chart.series, new_, false) ;
            } else if( child.equalsString("c:varyColors") ) {
                chart.varyColors = ChartVal.parse(child) ;
//          全ての string と一致しない場合 (要素に共通するもの)
            } else {
                // Elements common to chart types, matched by none of the names above, are left to
                // the inherited readCategory.
                chart.readCategory(child,ctx) ;
            }
        }
        
        return chart ;
    }
}
