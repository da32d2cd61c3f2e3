package unnamed;

/**
 * Every method blends packed 0xAARRGGBB ints channel by channel. Green is masked apart from red
 * and blue, so each field has spare bits above it for the weighted sum and no carry reaches the
 * next channel. Alpha is shifted down, unsigned, before weighting so the sum fits in 32 bits. In each method
 * the weights add up to the divisor set by the final shift.
 */
final class ColorBlend {
	
	/**
	 * Weights c1 3/4 and c2 1/4. Equal inputs return unchanged.
	 */
	final static int averageColors(int c1, int c2) {
		if(c1 == c2) return c1;

		// Green 0x40 and 0x80 give (0x40*3 + 0x80) >> 2 = 0x50.
		return (((c1 & 0x00ff00) * 3 + (c2 & 0x00ff00)) >> 2) & 0x00ff00 |
		(((c1 & 0xff00ff) * 3 + (c2 & 0xff00ff)) >> 2) & 0xff00ff |
		(((c1 & 0xff000000) >>> 2) * 3 + ((c2 & 0xff000000) >>> 2)) & 0xff000000;

	}
	
	/**
	 * Weights c1 2/4, c2 1/4, c3 1/4.
	 */
	final static int averageColors3(int c1, int c2, int c3) {
		return (((c1 & 0x00ff00) << 1) + (c2 & 0x00ff00) + (c3 & 0x00ff00) >> 2)  & 0x00ff00 |
		(((c1 & 0xff00ff) << 1) + (c2 & 0xff00ff) + (c3 & 0xff00ff) >> 2) & 0xff00ff |
		((((c1 & 0xff000000) >>> 2) << 1) + ((c2 & 0xff000000) >>> 2) + ((c3 & 0xff000000) >>> 2)) & 0xff000000;

	}
	
	/**
	 * Weights c1 7/8 and c2 1/8.
	 */
	final static int weightedBlend(int c1, int c2) {
	    if(c1 == c2) return c1;
	    return (((c1 & 0x00ff00) * 7 + (c2 & 0x00ff00)) >> 3)  & 0x00ff00 |
			(((c1 & 0xff00ff) * 7 + (c2 & 0xff00ff)) >> 3) & 0xff00ff |
		    (((c1 & 0xff000000) >>> 3) * 7 + ((c2 & 0xff000000) >>> 3)) & 0xff000000;

	}
	
	/**
	 * Weights c1 2/16, c2 7/16, c3 7/16.
	 */
	final static int weightedBlend3(int c1, int c2, int c3) {
	    return (((c1 & 0x00ff00) << 1) + (c2 & 0x00ff00) * 7 + (c3 & 0x00ff00) * 7 >> 4)  & 0x00ff00 |
		    (((c1 & 0xff00ff) << 1) + (c2 & 0xff00ff) * 7 + (c3 & 0xff00ff) * 7 >> 4) & 0xff00ff |
	    	((((c1 & 0xff000000) >>> 4) << 1) + ((c2 & 0xff000000) >>> 4) * 7 + ((c3 & 0xff000000) >>> 4) * 7) & 0xff000000;
	    
	}
	
	/**
	 * Equal halves of c1 and c2.
	 */
	final static  int halfBlend(int c1, int c2) {
	    if(c1 == c2) return c1;
	    return (((c1 & 0x00ff00) + (c2 & 0x00ff00)) >> 1)  & 0x00ff00 |
			(((c1 & 0xff00ff) + (c2 & 0xff00ff)) >> 1) & 0xff00ff |
			(((c1 & 0xff000000) >>> 1) + ((c2 & 0xff000000) >>> 1)) & 0xff000000;

	}
	
	/**
	 * Weights c1 5/8, c2 2/8, c3 1/8.
	 */
	final static int mixWeighted3(int c1, int c2, int c3) {
	    return (((c1 & 0x00ff00) * 5 + ((c2 & 0x00ff00) << 1) + (c3 & 0x00ff00) >> 3)  & 0x00ff00 |
			((c1 & 0xff00ff) * 5 + ((c2 & 0xff00ff) << 1) + (c3 & 0xff00ff) >> 3) & 0xff00ff |
			(((c1 & 0xff000000) >>> 3) * 5 + (((c2 & 0xff000000) >>> 3 << 1)) + ((c3 & 0xff000000) >>> 3)) & 0xff000000);

	}
	
	/**
	 * Weights c1 6/8, c2 1/8, c3 1/8.
	 */
	final static int mixSixEighths(int c1, int c2, int c3) {
	    return (((c1 & 0x00ff00) * 6 + (c2 & 0x00ff00) + (c3 & 0x00ff00) >> 3)  & 0x00ff00 |
			((c1 & 0xff00ff) * 6 + (c2 & 0xff00ff) + (c3 & 0xff00ff) >> 3) & 0xff00ff |
			(((c1 & 0xff000000) >>> 3) * 6 + (((c2 & 0xff000000) >>> 3)) + ((c3 & 0xff000000) >>> 3)) & 0xff000000);

	}
	
	/**
	 * Weights c1 2/8, c2 3/8, c3 3/8.
	 */
	final static int mixThreeEighths(int c1, int c2, int c3) {
	    return (((c1 & 0x00ff00) << 1) + (c2 & 0x00ff00) * 3 + (c3 & 0x00ff00) * 3 >> 3)  & 0x00ff00 |
			(((c1 & 0xff00ff) << 1) + (c2 & 0xff00ff) * 3 + (c3 & 0xff00ff) * 3 >> 3) & 0xff00ff |
			(((((c1 & 0xff000000) >>> 3) << 1)) + (((c2 & 0xff000000) >>> 3) * 3) + ((c3 & 0xff000000) >>> 3) * 3) & 0xff000000;
	    
	}
	
	/**
	 * Weights c1 14/16, c2 1/16, c3 1/16.
	 */
	final static int mixFourteenSixteenths(int c1, int c2, int c3) {
	    return (((c1 & 0x00ff00) * 14 + (c2 & 0x00ff00) + (c3 & 0x00ff00) >> 4)  & 0x00ff00 |
			(((c1 & 0xff00ff) * 14 + (c2 & 0xff00ff) + (c3 & 0xff00ff))) >> 4 & 0xff00ff |
			((((c1 & 0xff000000) >>> 4) * 14 + ((c2 & 0xff000000) >>> 4) + ((c3 & 0xff000000) >>> 4)) & 0xff000000));
	    
	}
	
}
