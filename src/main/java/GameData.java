/**
 * Groups the game's fixed lookup tables as interface constants, so any class implementing GameData
 * reads them by unqualified name, including basePrice from GameConst. Several tables run in
 * parallel and are read with a shared index: the five stage arrays, codeTable and codePrices each
 * have 16 entries, and smsCodesO and smsCodesP have 7. Only the array references are final, so
 * elements can still be written at run time and every reader would see the change.
 */
public interface GameData extends GameConst{	
	/**
	 * The unit tables differ in length (7 costs, 9 prices, 9 times), so an index valid for one
	 * table is not valid for every other.
	 */
	static final int[] unitCosts		= {0, 0, 0, 11, 42, 0, 83};
	static final int[] unitPrices		= {40, 0, 60, 60, 60, 0, 0, 70, 30};
	static final int[] unitTimes		= {120, 0, 40, 0, 80, 70, 30, 120, 0};
	static final int[] unitTypes		= {
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 3, 3,
		3, 4, 4, 4, 4, 6, 3, 3, 3 };
	static final int[] unitValues		= {
		0, 0, 20, 16, 10, 14, 0, 722160, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10000, 7, 100, 100, 100, 0, 0, 0, 0, 0,
		0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 7, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	static final short[] unitIcons		= { 28, 29, 30, 31, 31, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 33, 34, 34, 34, 34, 34, 34, 35, 35,
		35, 35, 35, 35, 12, 13, 16, 19, 23, 26, 36, 38, 44, 45, 41, 42, 43, 48 };
	/**
	 * Evenly spaced steps: entry k is k*1600/3 rounded, e.g. k=2 gives 1066.67, stored as 1067,
	 * and k=3 gives exactly 1600.
	 */
	static final int[] stepOffsets		= { 0, 533, 1067, 1600, 2133, 2667 };
	/**
	 * Descending cut-offs ending at 0; thresholdsC holds the same values as a separate array, so
	 * editing one leaves the other unchanged.
	 */
	static final int[] thresholdsB		= { 20, 10, 6, 2, 0 };
	static final int[] thresholdsC		= { 20, 10, 6, 2, 0 };
	static final int[] adjustments		= { -4, 0, 0, 0, 0 };
	/**
	 * Each rewards array has five entries that never increase from left to right, the same length
	 * as the threshold arrays.
	 */
	static final int[] rewardsE			= { 80, 30, 10, 0, 0 };
	static final int[] rewardsF			= { 100, 50, 30, 10, 10 };
	static final int[] rewardsG			= { 50, 20, 10, 10, 0 };
	static final int[][] levelGrid		= { { 0, 0, 0, 0, 0 }, { 3, 0, 0, 0, 0 }, { 4, 0, 0, 0, 0 } };
	/**
	 * Two 5x5 layers; rows 2 to 4 of the second layer repeat rows 1 to 3 of the first, e.g. {6, 3}
	 * is row 1 of layer 0 and row 2 of layer 1.
	 */
	static final int[][][] levelTable	= { { { 0, 0, 0, 0, 0 }, { 6, 3, 0, 0, 0 }, { 9, 4, 0, 0, 0 }, { 14, 7, 0, 0, 0 }, { 20, 10, 0, 0, 0 } }, { { 0, 0, 0, 0, 0 }, { 3, 1, 0, 0, 0 }, { 6, 3, 0, 0, 0 }, { 9, 4, 0, 0, 0 }, { 14, 7, 0, 0, 0 } } };
	/**
	 * stageTypes, stageScores, stageTimes, stageBonuses and stageCodes all have 16 entries read
	 * with the same stage index, so adding a stage means extending all five.
	 */
	static final int[] stageTypes		= { 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 6, 1 };
	static final int[] stageScores		= { 1, 10, 20, 10, 100, 100, 100, 100, 500, 500, 3000, 5000, 2000, 5000, 10000, 0 };
	static final int[] stageTimes		= { 10, 10, 10, 10, 20, 20, 20, 20, 20, 20, 20, 30, 30, 30, 30, 10 };
	static final int[] stageBonuses		= { 0, 20, 40, 20, 0, 0, 0, 0, 20, 20, 40, 0, 40, 0, 20, 0 };
	static final byte[] stageCodes		= { 0, 18, 24, 3, 31, 43, 32, 33, 34, 35, 36, 37, 38, 39, 40, 0 };
	static final short[] smsCodesO		= new short[] { 50, 50, 50, 51, 52, 53, 54 };
	/**
	 * Row i pairs with entry i of smsCodesO; both tables have seven entries.
	 */
	static final short[][] smsCodesP	= new short[][] { new short[] { 50, 66 }, new short[] { 50, 66 }, new short[] { 50, 66 }, new short[] { 51, 66 }, new short[] { 52, 66 }, new short[] { 53, 66 }, new short[] { 55, 56 } };
	/**
	 * Each route is a pair, and several rows use 0x00 as their second element, so readers cannot
	 * assume both halves are non-zero.
	 */
	static final short[][] smsRoutes	= {
		new short[] { 0x39, 0x25 }, new short[] { 0x39, 0x27 }, new short[] { 0x39, 0x28 }, new short[] { 0x3A, 0x00 }, new short[] { 0x3B, 0x00 }, new short[] { 0x4F, 0x3C }, new short[] { 0x3D, 0x3E }, new short[] { 0x3F, 0x2E }, new short[] { 0x2F, 0x00 },
		new short[] { 0x0F, 0x40 }, new short[] { 0x12, 0x40 }, new short[] { 0x15, 0x40 },
		new short[] { 0x0E, 0x43 }, new short[] { 0x11, 0x43 }, new short[] { 0x14, 0x43 },
		new short[] { 0x17, 0x41 }, new short[] { 0x1A, 0x41 },
		new short[] { 0x54, 0x00 }, new short[] { 0x18, 0x00 }, new short[] { 0x50, 0x44 }, new short[] { 0x1B, 0x00 } };
	static final short[] defaultCodes	= new short[] { 0x46, 0x45, 0x88, 0x7A, 0x7B, 0x8D };	
	/**
	 * Row 0 begins with the six values of defaultCodes and adds 0x8B; rows 9 and 15 are null, so a
	 * lookup by index must check for null before reading.
	 */
	static final short[][] codeTable	= {
		{ 0x46, 0x45, 0x88, 0x7A, 0x7B, 0x8D, 0x8B }, { 0, 0x47 }, { 0, 0x49, 0x4A },
		{ 0x7D, 0x7E, 0x72, 0x58, 0x7F }, { 0x80 }, { 0x81 }, { 0x82 },
		{ 0x83 }, { 0x84 }, null, { 0x7C }, { 0x85, 0x8A, 0x56, 0x57 },
		{ 0x86 }, { 0x89 }, { 0x87 }, null };
	/**
	 * Sixteen pairs whose second element is 0 in every row, lined up by index with codeTable and
	 * the stage arrays.
	 */
	static final short[][] codePrices	= { { 0x4D, 0 }, { 0x22, 0 }, { 0x23, 0 }, { 0x1F, 0 }, { 0x0E, 0 }, { 0x30, 0 }, { 0x11, 0 }, { 0x14, 0 }, { 0x17, 0 }, { 0x1A, 0 }, { 0x24, 0 }, { 0x26, 0 }, { 0x2C, 0 }, { 0x2D, 0 }, { 0x29, 0 }, { 0, 0 } };
	static final short[][] messageIds	= {
		{ 0x52, 0x53, 0x16, 0x19, 0x4E },
		{ 0, 0x6D, 0x55, 0x8A, 0x56, 0x57 },
		{ 0x58, 0x5A, 0x5B },
		{ 0x5C },
		{ 0x4B, 0x5E, 0x5D },
		{ 0x4C, 0x5E, 0x5D } };
	/**
	 * Six rows, one for each row of messageIds, and each row starts with slot 0.
	 */
	static final int[][] messageSlots	= { { 0, 1, 3, 4, 5, 7 }, { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8 }, { 0, 2, 3, 6 }, { 0, 7 }, { 0, 2, 3 }, { 0, 7, 8 } };	
	static final short[] fallbackCodes	= new short[] { 0x51, 0x6C, 0x59, 0x61, 0x00 };
	static final int[] retryCounts		= new int[] { 0x0E, 0x64, 0x64, 0x64 };
}
