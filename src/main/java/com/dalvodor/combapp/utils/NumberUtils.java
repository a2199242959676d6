/*
 * Random helpers: one picks a random index into a list, and one returns 0 to number in a shuffled
 * order.
 */
package com.dalvodor.combapp.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class NumberUtils {

	/**
	 * Returns an index from 0 to size-1, not an element; an empty list makes nextInt throw
	 * IllegalArgumentException.
	 */
	public static int getRandom(ArrayList<Integer> cardId) {
		int cardNum = cardId.size();
		Random random = new Random();
		int k = random.nextInt(cardNum);
		return k;

	}

	/**
	 * Fills the list with 0 to number (number+1 values), then moves a random element to the end
	 * 2*number times, so each value appears once. Example: number 3 gives four values and six
	 * moves.
	 */
	public static ArrayList<Integer> getNoSameRandom(int number) {
		ArrayList<Integer> numberList = new ArrayList<>();
		for (int i = 0; i < number + 1; i++) {
			numberList.add(i);
		}
		for (int i = 0; i < number * 2; i++) {
			Random random = new Random();
			int k = random.nextInt(number + 1);
			int j = numberList.get(k);
			numberList.remove(k);
			numberList.add(j);
		}
		for (int i = 0; i < numberList.size(); i++) {
			Log.e("--", "" + numberList.get(i));
		}
		return numberList;
	}
}
