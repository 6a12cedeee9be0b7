package com.solsadex.game.util;

import java.util.Random;

public final class RandomGenerator {
    private static final Random RANDOM = new Random();

    private RandomGenerator() {
    }

    /**
     * @return a value from 0 to n - 1
     */
    public static int nextInt(int n) {
        return RANDOM.nextInt(n);
    }
}
