package app.sheet;

/**
 * The kinds of view that hold floating frames, as a container view reports its own through
 * getContainerType.
 */
public final class ContainerType {
	/** A page of the word processor (CoreTextPageView). */
	public static final int CORE_TEXT_PAGE = 1;

	private ContainerType() {
	}
}
