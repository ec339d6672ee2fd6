/*
 * Abstract one-dimensional barcode reader base with fixed-size scratch arrays for four counts,
 * eight pattern values, and their means and deviations. Its static helpers adjust the count whose
 * mean is smallest or largest, and check whether a four-count pattern has the expected
 * proportions.
 */
package unnamed;

public abstract class FinderPatternTracker extends com.google.zxing.oned.OneDReader {
    public final int[] counts = new int[4];
    public final int[] pattern = new int[8];
    public final float[] means = new float[4];
    public final float[] deviations = new float[4];
    /**
     * Sized as half of pattern, so both this array and lastMeans hold 4 entries.
     */
    public final int[] lastPattern = new int[pattern.length / 2];
    public final int[] lastMeans = new int[pattern.length / 2];

    /**
     * Lowers by one the count at the index of the smallest mean. On a tie the earliest index is
     * kept, and only the first array.length means are compared.
     */
    public static void decrementMinCount(int[] array, float[] meanValues) {
        int idx = 0;
        float min = meanValues[0];
        for (int i = 1; i < array.length; i++) {
            float m = meanValues[i];
            if (m < min) {
                min = m;
                idx = i;
            }
        }
        array[idx]--;
    }

    /**
     * Raises by one the count at the index of the largest mean, with ties kept at the earliest
     * index as in decrementMinCount.
     */
    public static void incrementMaxCount(int[] array, float[] meanValues) {
        int idx = 0;
        float max = meanValues[0];
        for (int i = 1; i < array.length; i++) {
            float m = meanValues[i];
            if (m > max) {
                max = m;
                idx = i;
            }
        }
        array[idx]++;
    }

    // The first two counts must make up a set share of the total, and no count may be ten times another.
    public static boolean isFinderRatio(int[] p) {
        // Example: counts 10, 9, 2, 2 give sum1 = 19 and sum2 = 23, a ratio of about 0.826, which
        // is inside the band. The largest count, 10, is below the smallest times ten, 2 * 10 = 20,
        // so the check returns true.
        int sum1 = p[0] + p[1];
        int sum2 = p[2] + sum1 + p[3];
        float ratio = (float) sum1 / sum2;
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int maxVal = Integer.MIN_VALUE;
            int minVal = Integer.MAX_VALUE;
            for (int v : p) {
                if (v > maxVal) maxVal = v;
                if (v < minVal) minVal = v;
            }
            return maxVal < minVal * 10;
        }
        return false;
    }
}
