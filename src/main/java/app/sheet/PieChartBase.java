package app.sheet;

/**
 * Common parent of the three pie chart groups. It adds nothing to Series itself.
 */
class PieChartBase extends Series {
    
    /*
    AG_Chart_PlaneChartBaseType
    c:pieChart, c:pie3DChart, c:ofPieChart
    
     */
    
    // constructor
    public PieChartBase(XmlNode node) {
        super(node);
    }
    
    
    // finalize
    @Override
    public void m() {
        /*override*/
        /*nothing*/
    }
    
}
