/*
 * Maps stored codes 1 to 18 to view types; no view has code 0.
 */
package app.sheet;

public enum ViewType {
    V_Slide(1),
    V_SlideMaster(2),
    V_Notes(3),
    V_Handout(4),
    V_NotesMaster(5),
    V_OutlineMaster(6),
    V_Outline(7),
    V_SlideSorter(8),
    V_VisualBasic(9),
    V_TitleMaster(10),
    V_SlideShow(11),
    V_SlideShowFullScreen(12),
    V_NotesText(13),
    V_PrintPreview(14),
    V_Thumbnails(15),
    V_MasterThumbnails(16),
    V_PodiumSlideView(17),
    V_PodiumNotesView(18);
    
    final int value;
    private ViewType(int i) {
        this.value = i;
    }
    /**
     * Any unmatched code falls back to V_Slide; for example, 0 or 19 gives V_Slide.
     */
    public static ViewType fromValue(int v) {
        ViewType result = V_Slide;
        for (ViewType item: values()) {
            if (item.value == v) {
                result = item;
                break;
            }
        }
        return result;
    }
}
