/*
 * Decodes the five-digit supplemental barcode that can follow a UPC/EAN symbol, starting where the
 * extension's start guard ends. Each digit is matched against UpcEanReader's L and G patterns;
 * which digits came out in their G form makes a five-bit parity pattern that must equal the table
 * entry for the check digit computed from the digits. On success it returns a Result of the five
 * digits, with a suggested price as metadata when one can be derived; every failure throws
 * NotFoundException. The counters and string builder are reused across calls, so one instance must
 * not decode two rows at once.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.EnumMap;

public final class UpcEanExtension5Reader {
    /**
     * Indexed by check digit and compared with the parity pattern built from the digits.
     */
    public static final int[] EXTENSION_PARITIES;
    /**
     * Widths of the four runs of the digit just read, filled by decodeDigit.
     */
    public final int[] counters = new int[4];
    public final StringBuilder resultBuilder = new StringBuilder();

    // Reads a five-digit extension, checks its parity checksum and derives a suggested price from it.
    public final Result decodeRow(int rowNumber, BitArray row, int[] extensionStartRange) throws NotFoundException {
        StringBuilder sb = this.resultBuilder;
        // Cleared because the builder is kept between calls.
        sb.setLength(0);
        int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = extensionStartRange[1];
        int parityPattern = 0;
        // Stops early if the row ends, leaving fewer than five digits, which fails the length
        // check below.
        for (int digitIndex = 0; digitIndex < 5 && rowOffset < end; digitIndex++) {
            // Throws NotFoundException when no pattern is close enough, which ends the whole
            // decode.
            int digit = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.L_AND_G_PATTERNS);
            // Values 10 to 19 are folded to a single digit and set the parity bit below.
            sb.append((char) ((digit % 10) + 48));
            // Moves past the four runs of this digit.
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (digit >= 10) {
                // The first digit takes the highest of the five bits.
                parityPattern |= 1 << (4 - digitIndex);
            }
            if (digitIndex != 4) {
                // Skips the unset run and then the set run between two digits; none follows the
                // fifth digit.
                rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
            }
        }
        if (sb.length() != 5) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Looks for the check digit whose required parity matches; if none matches, the loop ends
        // and the throw at the bottom runs.
        for (int checkDigit = 0; checkDigit < 10; checkDigit++) {
            if (parityPattern == EXTENSION_PARITIES[checkDigit]) {
                String digits = sb.toString();
                int length = digits.length();
                int sum = 0;
                // For "52495": (9+2)*3 + (5+4+5) = 47, and 47*3 = 141, so the check digit must be
                // 1.
                for (int i = length - 2; i >= 0; i -= 2) {
                    sum += digits.charAt(i) - 48;
                }
                sum *= 3;
                for (int i = length - 1; i >= 0; i -= 2) {
                    sum += digits.charAt(i) - 48;
                }
                // The weighted sum times 3, mod 10, must equal the check digit chosen by parity,
                // or the read is rejected.
                if (sum * 3 % 10 != checkDigit) {
                    throw NotFoundException.getNotFoundInstance();
                }
                String text = sb.toString();
                EnumMap<ResultMetadataType, Object> metadata;
                if (text.length() == 5) {
                    char first = text.charAt(0);
                    String price = null;
                    String currency;
                    boolean fixedValue = false;
                    if (first == '0') {
                        currency = "\u00a3";
                    } else if (first == '5') {
                        currency = "$";
                    } else {
                        currency = "";
                        if (first == '9') {
                            switch (text) {
                                case "90000":
                                    fixedValue = true;
                                    break;
                                case "99990":
                                    fixedValue = true;
                                    price = "Used";
                                    break;
                                case "99991":
                                    fixedValue = true;
                                    price = "0.00";
                                    break;
                                // Any other code beginning with 9 falls through to the computed
                                // price with no currency sign.
                                default:
                                    break;
                            }
                        }
                    }
                    if (!fixedValue) {
                        // The last four digits are hundredths: "52495" gives $24.95 and "02405"
                        // gives £24.05; other leading digits get no currency sign.
                        int rawAmount = Integer.parseInt(text.substring(1));
                        // For "02405": 2405 / 100 = 24 units and 2405 % 100 = 5 hundredths, padded
                        // to "05".
                        String units = String.valueOf(rawAmount / 100);
                        int hundredths = rawAmount % 100;
                        price = currency + units + "." + (hundredths < 10 ? "0".concat(String.valueOf(hundredths)) : String.valueOf(hundredths));
                    }
                    // "90000" leaves price null, so the result carries no price metadata.
                    if (price != null) {
                        metadata = new EnumMap<>(ResultMetadataType.class);
                        metadata.put(ResultMetadataType.SUGGESTED_PRICE, price);
                    } else {
                        metadata = null;
                    }
                } else {
                    metadata = null;
                }
                // Both result points lie on the scanned row.
                float y = rowNumber;
                // The result points run from the middle of the start range to where the last digit
                // ended.
                Result result = new Result(text, null, new ResultPoint[]{new ResultPoint((extensionStartRange[0] + extensionStartRange[1]) / 2.0f, y), new ResultPoint(rowOffset, y)}, BarcodeFormat.UPC_EAN_EXTENSION);
                if (metadata != null) {
                    result.putAllMetadata(metadata);
                }
                return result;
            }
        }
        // Reached when the digits' parity matches no check digit.
        throw NotFoundException.getNotFoundInstance();
    }

    static {
        int[] parities = {24, 20, 18, 17, 12, 6, 3, 10, 9, 5};
        EXTENSION_PARITIES = parities;
    }
}
