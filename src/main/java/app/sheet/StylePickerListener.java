/*
 * Reacts to the font style picker by reading its bold, italic and underline checks at indexes 0, 1
 * and 2 and comparing each with the page's current value. For each style that differs, it posts
 * one CHANGE font event on the page's static event bus. Each event sets only its own style, leaves
 * the other style slots null, and carries the page's pending value.
 */
package app.sheet;

import com.valroro.infopopover.FontStylePicker;
import com.valroro.infopopover.TableCellsPage;

/**
 * Font style check box changed listener
 *
 *
 */
public final class StylePickerListener implements Visitor
{
    private TableCellsPage m_page;

    private FontStylePicker m_stylePicker;

    public StylePickerListener(TableCellsPage page, FontStylePicker stylePicker)
    {
        m_page = page;
        m_stylePicker = stylePicker;
    }

    @Override
    public final void onIndexSelected(int index)
    {
        new StringBuilder("onSelectionChanged index: ").append(index);

        boolean bold = m_stylePicker.isSelectedAt(0);

        // Several styles can differ at once, which yields up to three separate events in bold,
        // italic, underline order.
        if (bold != m_page.bold)
        {
            FontEvent event = new FontEvent(EventType.CHANGE, null, null, bold, null, null, TableCellsPage.getPending(m_page));

            new StringBuilder("onSelectionChanged post event: ").append(event);

            TableCellsPage.eventBus.post(event);
        }

        boolean italic = m_stylePicker.isSelectedAt(1);

        if (italic != m_page.italic)
        {
            FontEvent event = new FontEvent(EventType.CHANGE, null, null, null, italic, null, TableCellsPage.getPending(m_page));

            TableCellsPage.eventBus.post(event);
        }

        boolean underline = m_stylePicker.isSelectedAt(2);

        if (underline != m_page.underline)
        {
            FontEvent event = new FontEvent(EventType.CHANGE, null, null, null, null, underline, TableCellsPage.getPending(m_page));

            TableCellsPage.eventBus.post(event);
        }
    }


}
