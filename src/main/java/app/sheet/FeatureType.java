/*
 * View features that a FeatureToggleEvent can switch on or off.
 */
package app.sheet;

public enum FeatureType {
    WRAP_TO_SCREEN,
    RULER,
    PARAGRAPH_MARKERS,
    WORD_COUNT
}
