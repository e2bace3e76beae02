package app.sheet;

import android.view.View;

/**
 * Interface for accessing the primary and secondary host Office renderers
 */
public interface DocumentHost {

    /**
     * Get the primary renderer
     */
    ShapeProperties5 getPrimaryDocument();

    /**
     * Get the secondary renderer
     */
    ShapeProperties5 getSecondaryDocument();

    /**
     * Gets the data
     */
    byte[] getData();

    /**
     * The main view for the document
     */
    View getView();

    /**
     * Get the office document controller
     */
    OfficeController getController();
}
