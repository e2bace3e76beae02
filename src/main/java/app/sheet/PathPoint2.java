/*
 * Per-view state: the running path animation, or the end offset x, y.
 */
package app.sheet;

public final class PathPoint2
{
    float x;
    float y;
    PathAnimation2 animation;
}
