/*
 * Parses a chart's plot area by visiting its child nodes once in document order. Each chart-type
 * element is parsed into a group object and appended to chartList, and each axis element is
 * appended to axes. The data table, extension list, layout and shape properties fill single
 * fields, where a later duplicate replaces the earlier reference. Anything else goes to the
 * inherited readCategory. m releases the list contents, the lists and the single fields, nulling
 * each one.
 */
package app.sheet;

final class PlotArea extends ChartGroupSimple {
    /*
    「チャート領域、データ ラベル、目盛り線、軸ラベルなどの軸、チャート データ、表を含むプロットに適用されている領域の定義」
    「単一のチャート要素の背景となる要素。チャートに含まれるすべての軸要素、系列要素、表などを参照」
    c_CT_PlotArea
    c:plotArea
    
     */

    public      ObjectList              chartList = null ;
              //Charts
    private     Layout2     dataTable = null ;
              //Data Table
    private     ExtLstElement           extList   = null ;
              //Chart Extensibility
    public      ChartManualLayoutHolder layout    = null ;
              //Plot Area Layout
    public      ShapeProperties2        spPr      = null ;
              //Shape Properties
    public      ObjectList              axes      = null ;
              //Axes
    
    
    // constructor
    private PlotArea(XmlNode node) {
        super(node) ;
        // chartList and axes start as empty lists so that parse can append to them directly. The
        // other fields stay null until their element appears.
        this.chartList = CurrencySymbols.newEmptyList() ;
        this.dataTable = null ;
        this.extList   = null ;
        this.layout    = null ;
        this.spPr      = null ;
        this.axes      = CurrencySymbols.newEmptyList() ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        CurrencySymbols.releaseAll(this.chartList) ;
        // Items in chartList are released first, then the list itself, and the field is cleared so
        // a later call does not release them again.
        ObjectList a = this.chartList ;
        if(a!=null) {
            a.release() ;
            this.chartList = null ;
        }
        
        // Single fields are released and nulled one at a time; a field whose element never
        // appeared is null and is skipped.
        Layout2 o1 = this.dataTable ;
        if(o1!=null) {
            o1.release() ;
            this.dataTable = null ;
        }
        
        ExtLstElement o2 = this.extList ;
        if(o2!=null) {
            o2.release() ;
            this.extList = null ;
        }
        
        ChartManualLayoutHolder o3 = this.layout ;
        if(o3!=null) {
            o3.release() ;
            this.layout = null ;
        }
        
        ShapeProperties2 o4 = this.spPr ;
        if(o4!=null) {
            o4.release() ;
            this.spPr = null ;
        }
        
        // axes is emptied the same way as chartList: its items are released before the list.
        CurrencySymbols.releaseAll(this.axes) ;
        ObjectList b = this.axes ;
        if(b!=null) {
            b.release() ;
            this.axes = null ;
        }
    }
    
    
    // parse
    public static PlotArea parse(XmlNode node, ValueHolder2 ctx) {
        PlotArea plotArea = new PlotArea(node) ;
        
        XmlNode node1 = node ;
        ObjectList list1 ;
        int   a, b ;
        
        // Children are visited by index in document order, so chartList and axes keep the order in
        // which their elements appear.
        a = CurrencySymbols.sizeOrZero(list1=node1.children) ;
        for(b=0;b<a;b++) {
            XmlNode child = (XmlNode)CurrencySymbols.itemAt(list1, b) ;
            // Each chart-type branch builds its group from the element and the shared context and
            // appends it to chartList, so two c:lineChart elements give two entries.
            if( child.equalsString("c:area3DChart") ) {
                AreaChartGroup new_ = AreaChartGroup.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:areaChart") ) {
                Area3DChartGroup new_ = Area3DChartGroup.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:bar3DChart") ) {
                ChartBarGroup new_ = ChartBarGroup.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:barChart") ) {
                ChartBarOverlapGroup new_ = ChartBarOverlapGroup.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:bubbleChart") ) {
                ChartBubbleGroup new_ = ChartBubbleGroup.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:catAx") ) {
                // Axis elements of all four kinds share the single axes list, mixed in document
                // order.
                CatAxis new_ = CatAxis.read(child,ctx) ;
                CurrencySymbols.addItem(plotArea.axes, new_, false) ;
            } else if( child.equalsString("c:dateAx") ) {
                // c:dateAx is parsed as a ChartAxis, c:serAx as a ChartAxis2 and c:valAx as a
                // ChartAxis3, while c:catAx goes through CatAxis.read.
                ChartAxis new_ = ChartAxis.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.axes, new_, false) ;
            } else if( child.equalsString("c:doughnutChart") ) {
                // c:doughnutChart is read by PieChart.parse, a different type from the PieChart2
                // used for c:pieChart.
                PieChart new_ = PieChart.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:dTable") ) {
                // dTable, extLst, layout and spPr are single-valued: a second occurrence
                // overwrites the field, so the last one is referenced.
                plotArea.dataTable = Layout2.read(child,ctx) ;
            } else if( child.equalsString("c:extLst") ) {
                plotArea.extList = ExtLstElement.parse(child,ctx) ;
            } else if( child.equalsString("c:layout") ) {
                // layout holds the result read with the context, and it stays null when the node
                // has no c:layout child.
                plotArea.layout = ChartManualLayoutHolder.parse(child,ctx) ;
            } else if( child.equalsString("c:line3DChart") ) {
                AreaChartGroup2 new_ = AreaChartGroup2.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:lineChart") ) {
                LineChartGroup new_ = LineChartGroup.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:ofPieChart") ) {
                OfPieChart new_ = OfPieChart.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:pie3DChart") ) {
                Pie3DChart new_ = Pie3DChart.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:pieChart") ) {
                PieChart2 new_ = PieChart2.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:radarChart") ) {
                RadarChart new_ = RadarChart.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:scatterChart") ) {
                ScatterChart new_ = ScatterChart.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:serAx") ) {
                ChartAxis2 new_ = ChartAxis2.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.axes, new_, false) ;
            } else if( child.equalsString("c:spPr") ) {
                plotArea.spPr = ShapeProperties2.parse(child,ctx) ;
            } else if( child.equalsString("c:stockChart") ) {
                // c:stockChart goes through LineChart.parse and ends up in chartList like the
                // other chart groups.
                LineChart new_ = LineChart.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:surface3DChart") ) {
                SurfaceSeries new_ = SurfaceSeries.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:surfaceChart") ) {
                SurfaceChart new_ = SurfaceChart.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.chartList, new_, false) ;
            } else if( child.equalsString("c:valAx") ) {
                ChartAxis3 new_ = ChartAxis3.parse(child,ctx) ;
                CurrencySymbols.addItem(plotArea.axes, new_, false) ;
//          全ての string と一致しない場合 (要素に共通するもの)
            } else {
                // Names not matched above, common to many chart elements, are passed to the
                // inherited readCategory.
                plotArea.readCategory(child,ctx) ;
            }
        }
        
        return plotArea ;
    }
    
}
