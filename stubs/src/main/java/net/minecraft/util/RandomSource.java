// Plain stand-in for net.minecraft.util.RandomSource of Minecraft: only what the mod calls.
package net.minecraft.util;

import java.util.concurrent.atomic.AtomicLong;

/** A source of random numbers. */
public interface RandomSource {

    /** create(): seeded from the clock and a counter */
    static RandomSource m_216327_() {
        // The game mixes the clock with a counter that it multiplies by a constant on each call;
        // this stub adds a fixed product to its counter instead, so its seeds differ from the
        // game's.
        return new Seeded(System.nanoTime() ^ Seeded.SEED_UNIQUIFIER.addAndGet(0x5DEECE66DL * 181783497276652981L));
    }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        return new Seeded(seed);
    }

    /** nextInt(bound): in [0, bound) */
    int m_188503_(int bound);

    /** nextLong */
    long m_188505_();

    /** nextBoolean */
    boolean m_188499_();

    /** nextFloat: in [0, 1) */
    float m_188501_();

    /** nextDouble: in [0, 1) */
    double m_188500_();

    /** nextGaussian */
    double m_188583_();

    /** A 48-bit linear congruential generator. */
    final class Seeded implements RandomSource {
        static final AtomicLong SEED_UNIQUIFIER = new AtomicLong(8682522807148012L);
        private static final long MULTIPLIER = 0x5DEECE66DL;
        private static final long ADDEND = 0xBL;
        private static final long MASK = (1L << 48) - 1;

        /**
         * A plain field: the game's legacy source keeps its seed in an AtomicLong and throws when
         * two threads step it at once, while this stub has no such check.
         */
        private long seed;
        private double nextNextGaussian;
        private boolean haveNextNextGaussian;

        public Seeded(long seed) {
            setSeed(seed);
        }

        private void setSeed(long newSeed) {
            this.seed = (newSeed ^ MULTIPLIER) & MASK;
            this.haveNextNextGaussian = false;
        }

        private int next(int bits) {
            seed = seed * MULTIPLIER + ADDEND & MASK;
            return (int) (seed >>> (48 - bits));
        }


        @Override
        public int m_188503_(int bound) {
            if (bound <= 0) {
                throw new IllegalArgumentException("Bound must be positive");
            }
            if ((bound & -bound) == bound) {
                return (int) ((long) bound * next(31) >> 31);
            }
            int bits;
            int val;
            do {
                bits = next(31);
                val = bits % bound;
            } while (bits - val + (bound - 1) < 0);
            return val;
        }

        @Override
        public long m_188505_() {
            return ((long) next(32) << 32) + next(32);
        }

        @Override
        public boolean m_188499_() {
            return next(1) != 0;
        }

        @Override
        public float m_188501_() {
            return next(24) * 5.9604645E-8F;
        }

        @Override
        public double m_188500_() {
            return (((long) next(26) << 27) + next(27)) * 1.1102230246251565E-16;
        }

        @Override
        public double m_188583_() {
            if (haveNextNextGaussian) {
                haveNextNextGaussian = false;
                return nextNextGaussian;
            }
            double v1;
            double v2;
            double s;
            do {
                v1 = 2.0 * m_188500_() - 1.0;
                v2 = 2.0 * m_188500_() - 1.0;
                s = v1 * v1 + v2 * v2;
            } while (s >= 1.0 || s == 0.0);
            double multiplier = StrictMath.sqrt(-2.0 * StrictMath.log(s) / s);
            nextNextGaussian = v2 * multiplier;
            haveNextNextGaussian = true;
            return v1 * multiplier;
        }
    }
}
