/*
 * Integer trigonometry over whole degrees, built on a table of sines for 0 to 89 degrees scaled by
 * 1000, together with an integer square root by Newton's method and random helpers mixed with the
 * clock. sin folds any angle into 0 to 90 degrees with a sign, cos and tan build on sin, and
 * arcsin binary-searches the same table, so they all share the table's scale of 1000.
 */
import java.util.Random;

public class MathUtils
{
	/*
	基于查表法的三角函数
	  参数是角度----360度
	  返回值是放大1000后的正弦值
	*/

	// 正弦值放大1000倍
	public static int[] angleTable = new int[]{ 0,    17,   34,   52,   69,
	                                            87,   104,  121,  139,  156,
	                                            173,  190,  207,  224,  241,
	                                            258,  275,  292,  309,  325,
	                                            342,  358,  374,  390,  406,
	                                            422,  438,  453,  469,  484,
	                                            499,  515,  529,  544,  559,
	                                            573,  587,  601,  615,  629,
	                                            642,  656,  669,  681,  694,
	                                            707,  719,  731,  743,  754,
	                                            766,  777,  788,  798,  809,
	                                            819,  829,  838,  848,  857,
	                                            866,  874,  882,  891,  898,
	                                            906,  913,  920,  927,  933,
	                                            939,  945,  951,  956,  961,
	                                            965,  970,  974,  978,  981,
	                                            984,  987,  990,  992,  994,
	                                            996,  997,  998,  999,  999
	                                          };
	/**
	 * Takes the sign from negative input, reduces modulo 360, subtracts 180 with a sign flip, then
	 * mirrors angles above 90. Example: sin(-210) takes sign -1, and 210 becomes 30 with sign +1,
	 * giving angleTable[30].
	 */
	public static int sin(int angle)
	{
		// composite angle
		int compositeAngle = 0;
		int sign = 1;
		if (angle < 0)
		{
			sign = -1;
			angle = -1 * angle;
		}
		compositeAngle = angle % 360;
		if (compositeAngle >= 180)
		{
			compositeAngle -= 180;
			sign *= -1;
		}

		// sin(angle) = sin(180 - angle)
		int result = 0;
		if (compositeAngle == 90)
		{
			result = 1000; // precise
		}
		else // [0, 90)
		{
			if (compositeAngle > 90)
			{
				compositeAngle = 180 - compositeAngle;
			}
			if (compositeAngle < 90 && compositeAngle >= 0)
			{
				result = angleTable[compositeAngle];
			}
		}
		return sign * result;
	}
	public static int cos(int angle)
	{
		return sin(90 + angle);
	}
	/**
	 * Returns 999999 where cos is exactly 0, such as 90 and 270 degrees; otherwise sin * 1000 /
	 * cos keeps the scale of 1000.
	 */
	public static int tan(int angle)
	{
		if (cos(angle) == 0)
		{
			return 999999; // 无穷大
		}
		return sin(angle) * 1000 / cos(angle);
	}
	/**
	 * Takes a sine times 1000 and halves the range 0 to 89 until the probe equals left, returning
	 * at once on an exact table match and otherwise giving the lower end of the bracket. Example:
	 * 500 lies between 499 at 30 and 515 at 31, so it returns 30.
	 */
	public static int arcsin(int value)
	{
		int sign = 1;
		if (value < 0)
		{
			sign = -1;
			value *= -1;
		}
		if (value == 1000)
		{
			return sign * 90; // sin(90), past the table's last entry
		}
		int left     = 0;
		int right    = 89;
		int center   = 0;
		int position = (left + right) / 2;

		// 二分查找
		while (position != left)
		{
			if (value == angleTable[position])
			{
				return sign * position;
			}
			if (value < angleTable[position])
			{
				right = position;
				position = (left + right) / 2;
				continue;
			}
			if (value > angleTable[position])
			{
				left = position;
				position = (left + right) / 2;
				continue;
			}
		}
		return sign * position;
	}
	/**
	 * Uses arcsin's rounding down, so arccos(500) gives 60.
	 */
	public static int arccos(int value)
	{
		return 90 - arcsin(value);
	}

	// 牛顿切线法
	public static long sqrt(long value)
	{
		// Newton steps from 1000 until two estimates match: sqrt(100) runs 500, 250, 125, 62, 31,
		// 17, 11, 10, 10. Value 0 drives k to 0, which ends the loop with 0. One less than a square
		// swings between two neighbours (sqrt(8): 3, 2, 3), and the smaller one is returned.
		long k = 1000;
		long n;
		long previous = -1;
		do
		{
			n = (value + k * k) / (2 * k);
			if (Math.abs(n - k) < 1)
			{
				return n;
			}
			if (n == previous)
			{
				return Math.min(n, k);
			}
			previous = k;
			k = n;
		}
		while (k != 0);
		return n;
	}
	static Random random;
	/**
	 * Adds a random int modulo 500000, the clock modulo 500000, and 500000; Java's % keeps the
	 * sign of the dividend, so for a non-negative clock the sum runs from 1 to 1499998.
	 */
	public static long randomValue()
	{
		int length = 500000;
		long seed = System.currentTimeMillis();
		if (random == null)
		{
			random = new Random();
		}
		return  random.nextInt() % length + seed % length + length;
	}

	/**
	 * Swaps reversed bounds, then offsets min by a positive randomValue modulo the span; example:
	 * bounds 3 and 7 add 0 to 4.
	 */
	public static long randomRange(long min, long max)
	{
		if (min > max)
		{
			long tmp = min;
			min = max;
			max = tmp;
		}
		long k =  min + randomValue() % (max-min + 1);
		return k;
	}


}
