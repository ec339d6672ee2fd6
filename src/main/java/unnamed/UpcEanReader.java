/*
 * Provides static helpers that match runs of bars and spaces against UPC/EAN patterns, built on
 * OneDReader's recordPattern and patternMatchVariance. findGuardPattern slides a window of runs
 * along a row until it fits a guard; decodeDigit measures four runs at one position and picks the
 * closest digit pattern. Both throw NotFoundException instead of returning a weak match.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

/**
 * The UPC/EAN guard and digit matching the extension readers use: zxing keeps these package-private
 * in UPCEANReader, so they are here on OneDReader's pattern helpers.
 */
public abstract class UpcEanReader extends OneDReader {
    /**
     * A match is accepted only when its average variance is below this; a single run off by more
     * than MAX_INDIVIDUAL_VARIANCE makes the pattern fail outright.
     */
    public static final float MAX_AVG_VARIANCE = 0.48f;
    public static final float MAX_INDIVIDUAL_VARIANCE = 0.7f;
    public static final int[][] L_PATTERNS = {
            {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}};
    /** The L patterns, then the G patterns (each L pattern reversed) as 10 to 19. */
    public static final int[][] L_AND_G_PATTERNS = new int[20][];

    static {
        System.arraycopy(L_PATTERNS, 0, L_AND_G_PATTERNS, 0, 10);
        for (int i = 10; i < 20; i++) {
            int[] widths = L_PATTERNS[i - 10];
            int[] reversed = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                // Reverses the run order: L digit 0's 3,2,1,1 becomes 1,1,2,3 at index 10.
                reversed[j] = widths[widths.length - j - 1];
            }
            L_AND_G_PATTERNS[i] = reversed;
        }
    }

    /** Returns start and end of the first run of the pattern from rowOffset on. */
    public static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern, int[] counters) throws NotFoundException {
        int width = row.getSize();
        // Skips to the first pixel of the requested colour, so leading pixels of the other colour
        // are not counted.
        rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        int patternLength = pattern.length;
        boolean isWhite = whiteFirst;
        for (int x = rowOffset; x < width; x++) {
            // A pixel of the current run's colour lengthens that run; a change of colour closes
            // it.
            if (row.get(x) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    if (patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
                        return new int[]{patternStart, x};
                    }
                    // On a miss, drops the first bar and space and shifts the other runs down, so
                    // the window slides by one pair and the colours stay aligned with the pattern.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                // The pixel at x opens the next run, so that run starts at 1.
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // The row ended without any window fitting the pattern.
        throw NotFoundException.getNotFoundInstance();
    }

    /** Records the four runs at rowOffset into counters and returns the index of the best pattern. */
    public static int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns) throws NotFoundException {
        recordPattern(row, rowOffset, counters);
        // Starting at the acceptance limit means only a pattern below it can win.
        float bestVariance = MAX_AVG_VARIANCE;
        int bestMatch = -1;
        for (int i = 0; i < patterns.length; i++) {
            float variance = patternMatchVariance(counters, patterns[i], MAX_INDIVIDUAL_VARIANCE);
            // Strictly less, so on a tie the lower index, an L pattern before its G form, is kept.
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        if (bestMatch >= 0) {
            return bestMatch;
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
