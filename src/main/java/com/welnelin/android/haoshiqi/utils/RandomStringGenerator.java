/*
 * Builds a string of the requested length from the 62 ASCII letters and digits, each picked
 * independently with java.util.Random. A length of 0 gives an empty string. A negative length
 * throws from the StringBuilder constructor.
 */
package com.welnelin.android.haoshiqi.utils;

import java.util.Random;

public class RandomStringGenerator {

  public static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

  public static String generateRandomString(int length) {
    Random random = new Random();
    StringBuilder result = new StringBuilder(length);

    for (int i = 0; i < length; i++) {
      int index = random.nextInt(CHARACTERS.length());
      char randomChar = CHARACTERS.charAt(index);
      result.append(randomChar);
    }

    return result.toString();
  }

}
