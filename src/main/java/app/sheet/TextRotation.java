/*
 * Rotation presets whose constructor drops its int argument, so constants differ only by identity
 * and ordinal().
 */
package app.sheet;

public enum TextRotation {
    _rt_no_rotation(0),
    _rt_free_rotation_parallel(1),
    _rt_free_rotation_perspective(2),
    _rt_oblique_top_left(3),
    _rt_oblique_top_right(4),
    _rt_oblique_bottom_left(5),
    _rt_oblique_bottom_right(6),
    _rt_heroic_extreme_right_facing_perspective(7),
    _rt_perspective_relaxed(7);

    TextRotation(int value) {}
}
