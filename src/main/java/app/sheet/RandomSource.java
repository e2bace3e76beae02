package app.sheet;

/**
 * The random numbers of RAND(): uniformly spread non-negative ints.
 */
final class RandomSource {

	private static final java.util.Random RANDOM = new java.util.Random();

	private RandomSource() {
	}

	/**
	 * A random int from 0 to 2147483647.
	 */
	public static int nextRandomInt() {
		return RANDOM.nextInt() >>> 1;
	}
}
