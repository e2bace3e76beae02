/*
 * The image actions an ImageEvent carries, covering image and background selection and loaded
 * data.
 */
package app.sheet;

public enum ImageAction {
    SELECT_IMAGE, SELECTED_IMAGE, SELECT_BACKGROUND, SELECTED_BACKGROUND, DATA_LOADED
}
