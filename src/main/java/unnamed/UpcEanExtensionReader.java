/*
 * Decodes the supplemental barcode that follows a UPC/EAN symbol on one row. decodeRow first
 * locates the start guard. On the two-digit path it reuses rowState's StringBuilder and four
 * counters, checks the digits against their pattern parity, and returns a result with issue-number
 * metadata and two end points.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.EnumMap;

/**
 * Reads an extension after its 1-1-2 start guard. It tries fiveDigitReader first and falls back to a
 * two-digit decode when that throws ReaderException.
 */
public final class UpcEanExtensionReader {

    public static final int[] EXTENSION_START_PATTERN;

    /**
     * Kept between calls and cleared at the start of each two-digit decode, so concurrent
     * decodeRow calls on one reader would share the same scratch buffer and counters.
     */
    public final SharedState rowState;
    public final UpcEanExtension5Reader fiveDigitReader;

    static {
        EXTENSION_START_PATTERN = new int[]{1, 1, 2};
    }

    public UpcEanExtensionReader() {
        rowState = new SharedState(13);
        fiveDigitReader = new UpcEanExtension5Reader();
    }

    public final Result decodeRow(int rowNumber, int rowOffset, BitArray row) throws NotFoundException {
        // Element 0 of the returned range is used as the guard's start and element 1 as its end,
        // where digit reading begins.
        int[] extensionStartRange = UpcEanReader.findGuardPattern(row, rowOffset, false, EXTENSION_START_PATTERN, new int[3]);
        try {
            return fiveDigitReader.decodeRow(rowNumber, row, extensionStartRange);
        } catch (ReaderException ignored) {
            // Fall back to a two-digit extension
            SharedState state = rowState;

            StringBuilder result = (StringBuilder) state.buffer;
            result.setLength(0);

            int[] counters = (int[]) state.counters;
            counters[0] = 0;
            counters[1] = 0;
            counters[2] = 0;
            counters[3] = 0;

            int end = extensionStartRange[1];
            int checkParity = 0;

            for (int i = 0; i < 2 && end < row.getSize(); i++) {
                int bestMatch = UpcEanReader.decodeDigit(row, counters, end, UpcEanReader.L_AND_G_PATTERNS);
                // Matches 0 to 9 are L-pattern digits, and 10 to 19 are the G-pattern forms of
                // digit bestMatch minus 10, so taking the value modulo 10 gives the digit in both
                // cases.
                result.append((char) ('0' + bestMatch % 10));

                for (int counter : counters) end += counter;

                // A G-pattern match sets bit 1 for the first digit and bit 0 for the second.
                // Example: 3 read as G and 4 read as L give checkParity 2, and 34 % 4 = 2, so the
                // check passes.
                if (bestMatch >= 10) checkParity |= 1 << (1 - i);

                // Skips the separator between the two digits by moving to the next dark module and
                // then to the next light one.
                if (i != 1) end = row.getNextUnset(row.getNextSet(end));
            }

            // Fewer than two digits happen when the row ends before the second digit can be read.
            if (result.length() != 2) throw NotFoundException.getNotFoundInstance();
            if (Integer.parseInt(result.toString()) % 4 != checkParity) throw NotFoundException.getNotFoundInstance();

            String extensionText = result.toString();

            EnumMap<ResultMetadataType, Object> extensionData;
            // After the length check above, extensionText always has two characters, so the map is
            // created and ISSUE_NUMBER holds the two-digit value, for example 34.
            extensionData = extensionText.length() != 2 ? null : new EnumMap<>(ResultMetadataType.class);
            if (extensionData != null) extensionData.put(ResultMetadataType.ISSUE_NUMBER, Integer.valueOf(extensionText));

            // The left point is the midpoint of the start guard and the right point is where the
            // second digit ended, both on this row.
            float left = (float) (extensionStartRange[0] + extensionStartRange[1]) / 2.0F;
            float top = (float) rowNumber;
            Result extensionResult = new Result(extensionText, null, new ResultPoint[]{new ResultPoint(left, top), new ResultPoint((float) end, top)}, BarcodeFormat.UPC_EAN_EXTENSION);

            if (extensionData != null) extensionResult.putAllMetadata(extensionData);

            return extensionResult;
        }
    }

}
