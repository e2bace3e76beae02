/*
 * Plain record of a path animation's position, scale, alpha and rotation, plus the animation
 * itself.
 */
package app.sheet;

public final class AnimationState {
    float posX;
    float posY;
    float scale;
    float alpha;
    float rotation;
    PathAnimation animation;
}
