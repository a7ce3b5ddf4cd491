/*
 * Gives random ints in the range 0 to tatolNum-1, either one at a time or as a set with no
 * repeats.
 */
package com.obsalia.framwork.utils;

import java.util.Random;

/**
 * 获取随机数
 */
public class RandomUtil {

	private static long seed = 0;
	
	/**
	 * 从 tatolNum个数中随机抽randomNum不能重复随机数
	 * 
	 * @param tatolNum
	 *            总数
	 * @param randomNum
	 *            随机个数
	 * @return
	 */
	public static int[] getRandomNotRepeate(int tatolNum, int randomNum) {
		int[] randomInts = new int[randomNum];

		int[] tatolInts = new int[tatolNum];

		// Adding seed makes two calls in the same millisecond start from different seeds, since
		// seed grows by 100 after each call.
		Random random = new Random(System.currentTimeMillis() + seed);

		for (int i = 0; i < tatolNum; i++) {
			tatolInts[i] = i;
		}
		// Partial shuffle: pick from the first tatolNum-i slots, then swap the pick to the end so
		// it can't come up again; e.g. tatolNum 5, randomNum 2 picks j from 0..4, then 0..3.
		for (int i = 0; i < randomNum; i++) {
			int j = random.nextInt(tatolNum - i);
			randomInts[i] = tatolInts[j];
			tatolInts[j] = tatolInts[tatolNum - i - 1];
			tatolInts[tatolNum - i - 1] = randomInts[i];
		}

		seed += 100;

		return randomInts;
	}

	/**
	 * 产生tatolNum以内的随机数
	 * 
	 * @param tatolNum
	 *            总数
	 * @return
	 */
	public static int getRandomInt(int tatolNum) {
		// nextInt returns 0 to tatolNum-1 and throws if tatolNum is not positive.
		Random random = new Random();
		return random.nextInt(tatolNum);
	}

}
