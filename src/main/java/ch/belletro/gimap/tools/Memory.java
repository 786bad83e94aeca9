package ch.belletro.gimap.tools;

public class Memory {

	private static double lowMemoryBound = 1000000; // low memory bound, passed which the lowQuality is true

	public static double maxMemory() { // max memory available for app
		return Runtime.getRuntime().maxMemory();
	}

	public static double freeMemory() { // free memory
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * freeMemory counts free space in the currently allocated heap only, compared with a bound of
	 * 1000000 bytes.
	 */
	public static boolean lowQuality() { // true if free memory lower than the lowMemoryBound
		return freeMemory() < lowMemoryBound ? true : false;
	}
}
