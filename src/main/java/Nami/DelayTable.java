/*
 * Nine rows of three delays; the first eight are equal, the ninth larger.
 */
package Nami;

class DelayTable {
	
	static int[][] delays = {
		{1600, 1500, 800},
		{1600, 1500, 800},
		{1600, 1500, 800},
		{1600, 1500, 800},
		{1600, 1500, 800},
		{1600, 1500, 800},
		{1600, 1500, 800},
		{1600, 1500, 800},
		{3200, 2500, 1600}
	};
}
