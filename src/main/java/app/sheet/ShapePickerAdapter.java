/*
 * Builds five fixed shape-picker pages and serves them to a ViewPager. The constructor fills pages
 * with ShapeBuilder lists in the order common, basic, lines, arrows, flowchart, so pager position
 * 0 is common and 4 is flowchart. instantiateItem inflates a page layout and turns each
 * ConnectorShape of the chosen builder into a disabled preview view. Each preview is wrapped in a
 * ShapePickerContainer tied to the floating item container. Each page's root view also serves as
 * its key object, which isViewFromObject and destroyItem rely on.
 */
package app.sheet;

import android.support.v4.view.PagerAdapter;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.valroro.notes.ComplexShapeFrameView;
import com.valroro.notes.ExampleTextBox;
import com.valroro.notes.FloatingItemContainerView;
import com.valroro.notes.RectangleFrameView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapePickerContainer;
import com.valroro.notes.ShapePickerPage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ShapePickerAdapter extends PagerAdapter {
    /**
     * The inflater and container are stored for instantiateItem; page titles come from string
     * resources read through the inflater's context.
     */
    public ShapePickerAdapter(LayoutInflater inflater, FloatingItemContainerView container) {
        this.inflater = inflater;
        this.container = container;

        // Fully opaque fill with red 255, green 128 and blue 0, shared by every filled shape;
        // outlines use Color.BLACK.
        final int color = Color.argb(255, 255, 128, 0);

        Resources res = inflater.getContext().getResources();
        pages = new ArrayList<ShapeBuilder>();

        // Twelve entries: a transparent rectangle, two connectors, two rectangles, an ellipse,
        // three triangles and three polygons, several of which repeat on later pages.
        ShapeBuilder common = new ShapeBuilder(res.getString(R.string.o2__shape_page_common));
        common.addTransparentRect();
        common.addConnector(Color.BLACK, LineStyle3._ls_solid, null, ArrowType._as_none, ArrowType._as_none);
        common.addConnector(Color.BLACK, LineStyle3._ls_solid, null, ArrowType._as_arrow, ArrowType._as_none);
        common.addRectangle(false, color, Color.BLACK);
        common.addRectangle(true, color, Color.BLACK);
        common.addNamedShape("ellipse", color, Color.BLACK);
        common.addTriangle(true, false, color, Color.BLACK);
        common.addTriangle(false, false, color, Color.BLACK);
        common.addTriangle(true, true, color, Color.BLACK);
        common.addNamedShape("diamond", color, Color.BLACK);
        common.addNamedShape("pentagon", color, Color.BLACK);
        common.addNamedShape("hexagon", color, Color.BLACK);
        pages.add(common);

        // Also twelve entries; the first six repeat the common page's triangles and polygons.
        ShapeBuilder basic = new ShapeBuilder(res.getString(R.string.o2__shape_page_basic));
        basic.addTriangle(true, false, color, Color.BLACK);
        basic.addTriangle(false, false, color, Color.BLACK);
        basic.addTriangle(true, true, color, Color.BLACK);
        basic.addNamedShape("diamond", color, Color.BLACK);
        basic.addNamedShape("pentagon", color, Color.BLACK);
        basic.addNamedShape("hexagon", color, Color.BLACK);
        basic.addNamedShape("parallelogram", color, Color.BLACK);
        basic.addNamedShape("plus", color, Color.BLACK);
        basic.addNamedShape("donut", color, Color.BLACK);
        basic.addNamedShape("wedgeEllipseCallout", color, Color.BLACK);
        basic.addNamedShape("lightningBolt", color, Color.BLACK);
        basic.addNamedShape("sun", color, Color.BLACK);
        pages.add(basic);

        // Twelve connectors in solid, dotted-round, elbow and curved groups, each with its two
        // ArrowType arguments set to none/none, arrow/none and arrow/arrow. Only the dotted ones
        // call setY(4.0) on what addConnector returns, and the solid and dotted ones pass null as
        // the connector type.
        ShapeBuilder lines = new ShapeBuilder(res.getString(R.string.o2__shape_page_lines));
        lines.addConnector(Color.BLACK, LineStyle3._ls_solid, null, ArrowType._as_none, ArrowType._as_none);
        lines.addConnector(Color.BLACK, LineStyle3._ls_solid, null, ArrowType._as_arrow, ArrowType._as_none);
        lines.addConnector(Color.BLACK, LineStyle3._ls_solid, null, ArrowType._as_arrow, ArrowType._as_arrow);
        lines.addConnector(Color.BLACK, LineStyle3._ls_dotted_round, null, ArrowType._as_none, ArrowType._as_none).setY(4.0);
        lines.addConnector(Color.BLACK, LineStyle3._ls_dotted_round, null, ArrowType._as_arrow, ArrowType._as_none).setY(4.0);
        lines.addConnector(Color.BLACK, LineStyle3._ls_dotted_round, null, ArrowType._as_arrow, ArrowType._as_arrow).setY(4.0);
        lines.addConnector(Color.BLACK, LineStyle3._ls_solid, ConnectorType._ct_elbow, ArrowType._as_none, ArrowType._as_none);
        lines.addConnector(Color.BLACK, LineStyle3._ls_solid, ConnectorType._ct_elbow, ArrowType._as_arrow, ArrowType._as_none);
        lines.addConnector(Color.BLACK, LineStyle3._ls_solid, ConnectorType._ct_elbow, ArrowType._as_arrow, ArrowType._as_arrow);
        lines.addConnector(Color.BLACK, LineStyle3._ls_solid, ConnectorType._ct_curved, ArrowType._as_none, ArrowType._as_none);
        lines.addConnector(Color.BLACK, LineStyle3._ls_solid, ConnectorType._ct_curved, ArrowType._as_arrow, ArrowType._as_none);
        lines.addConnector(Color.BLACK, LineStyle3._ls_solid, ConnectorType._ct_curved, ArrowType._as_arrow, ArrowType._as_arrow);
        pages.add(lines);

        // Fifteen named arrow shapes, all with the same fill and outline.
        ShapeBuilder arrows = new ShapeBuilder(res.getString(R.string.o2__shape_page_arrows));
        arrows.addNamedShape("rightArrow", color, Color.BLACK);
        arrows.addNamedShape("leftArrow", color, Color.BLACK);
        arrows.addNamedShape("upArrow", color, Color.BLACK);
        arrows.addNamedShape("downArrow", color, Color.BLACK);
        arrows.addNamedShape("leftRightArrow", color, Color.BLACK);
        arrows.addNamedShape("upDownArrow", color, Color.BLACK);
        arrows.addNamedShape("curvedRightArrow", color, Color.BLACK);
        arrows.addNamedShape("curvedLeftArrow", color, Color.BLACK);
        arrows.addNamedShape("chevron", color, Color.BLACK);
        arrows.addNamedShape("bentArrow", color, Color.BLACK);
        arrows.addNamedShape("stripedRightArrow", color, Color.BLACK);
        arrows.addNamedShape("notchedRightArrow", color, Color.BLACK);
        arrows.addNamedShape("upArrowCallout", color, Color.BLACK);
        arrows.addNamedShape("leftArrowCallout", color, Color.BLACK);
        arrows.addNamedShape("uturnArrow", color, Color.BLACK);
        pages.add(arrows);

        // Fifteen named flowchart shapes, using the same colours as the other pages.
        ShapeBuilder flowchart = new ShapeBuilder(res.getString(R.string.o2__shape_page_flowchart));
        flowchart.addNamedShape("flowChartDecision", color, Color.BLACK);
        flowchart.addNamedShape("flowChartInputOutput", color, Color.BLACK);
        flowchart.addNamedShape("flowChartPredefinedProcess", color, Color.BLACK);
        flowchart.addNamedShape("flowChartDocument", color, Color.BLACK);
        flowchart.addNamedShape("flowChartMultidocument", color, Color.BLACK);
        flowchart.addNamedShape("flowChartPreparation", color, Color.BLACK);
        flowchart.addNamedShape("flowChartManualInput", color, Color.BLACK);
        flowchart.addNamedShape("flowChartOffpageConnector", color, Color.BLACK);
        flowchart.addNamedShape("flowChartPunchedCard", color, Color.BLACK);
        flowchart.addNamedShape("flowChartPunchedTape", color, Color.BLACK);
        flowchart.addNamedShape("flowChartOnlineStorage", color, Color.BLACK);
        flowchart.addNamedShape("flowChartDelay", color, Color.BLACK);
        flowchart.addNamedShape("flowChartMagneticTape", color, Color.BLACK);
        flowchart.addNamedShape("flowChartMagneticDisk", color, Color.BLACK);
        flowchart.addNamedShape("flowChartDisplay", color, Color.BLACK);
        pages.add(flowchart);
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The title is the resource string given to that page's ShapeBuilder; a position outside 0
        // to 4 makes get throw.
        return pages.get(position).name;
    }

    @Override
    public final boolean isViewFromObject(View view, Object id) {
        return (id != null) && (id.equals(view));
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching (false) because the page is added to the pager explicitly
        // after its cells are filled.
        View view = inflater.inflate(R.layout.o2__shapepicker_page, container, false);
        ShapePickerPage page = (ShapePickerPage)view.findViewById(R.id.o2__shapepicker_page);
        ShapeBuilder pageData = pages.get(position);
        // One cell per shape in builder order; for example, the lines page yields twelve cells.
        for (ConnectorShape shape : pageData.shapes) {
            // Here container is the pager's ViewGroup parameter, used only for its Context, while
            // this.container is the floating item container handed to each cell.
            ShapePickerContainer subContainer = new ShapePickerContainer(container.getContext(), this.container);
            // Weight 1.0 gives each cell an equal share of its row.
            subContainer.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT,
                    1.0f));
            page.addView(subContainer);
            ShapeFrameView content;
            // The view class follows the shape class. ConnectorShape2 becomes a line preview. A
            // RoundRectShape becomes a text box when textBox is set and a plain rectangle
            // otherwise. Everything else becomes a complex shape.
            if (shape instanceof ConnectorShape2) {
                content = new ShapePickerLineView(this, container.getContext());
            } else if (shape instanceof RoundRectShape) {
                RoundRectShape round = (RoundRectShape)shape;
                if (round.textBox) {
                    content = new ExampleTextBox(container.getContext());
                } else {
                    content = new RectangleFrameView(container.getContext());
                }
            } else {
                content = new ComplexShapeFrameView(container.getContext());
            }
            // The cell becomes the preview's listener, and the preview takes the floating
            // container's current scale.
            content.listener = subContainer;
            content.setScale2(this.container.scale);
            // The preview is added to its cell before setShape assigns the shape.
            subContainer.addChildView(content);
            content.setShape(shape);
            // Matching the parent's width lets the preview fill its cell horizontally.
            content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Disabled only after its listener, scale, shape and layout are set.
            content.setEnabled(false);
        }
        // Runs after every cell is added, so it sees the page's final cell count.
        page.padRows();
        // The page is added here rather than at inflation, and the same view is returned as the
        // page's key.
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Keys from instantiateItem are Views, so this removes the page; any other object is
        // ignored.
        if (object instanceof View) {
            container.removeView((View)object);
        }
    }

    /**
     * Used by instantiateItem to inflate each page layout.
     */
    private LayoutInflater inflater = null;
    /**
     * Built once in the constructor; a list index equals a pager position.
     */
    private ArrayList<ShapeBuilder> pages = null;
    /**
     * Passed to every ShapePickerContainer and read for the preview scale.
     */
    private FloatingItemContainerView container = null;
}
