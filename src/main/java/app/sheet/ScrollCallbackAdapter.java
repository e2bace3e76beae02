/*
 * Forwards each selected item position from the popup to the scroll host's setPosition.
 */
package app.sheet;

final class ScrollCallbackAdapter implements ItemSelectListener {
    private ScrollHost host = null;

    ScrollCallbackAdapter(PointAwareView view, ScrollHost scrollHost) {
        this.host = scrollHost;
    }

    @Override
    public final void onItemSelected(int position) {
        this.host.setPosition(position);
    }
}
