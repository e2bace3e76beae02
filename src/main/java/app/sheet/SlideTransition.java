/*
 * A ViewAnimationTransition that also implements Tag and adds no members of its own.
 */
package app.sheet;

public class SlideTransition extends ViewAnimationTransition implements Tag {

}
