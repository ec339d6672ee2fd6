/*
 * Each call asks one parser for the orientation. The checked IOException leaves read failures to
 * the caller.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import java.io.IOException;

/**
 * Reads the EXIF orientation with a given header parser (Glide's package-private
 * ImageHeaderParserUtils.OrientationReader).
 */
public interface OrientationReader {
    int getOrientation(ImageHeaderParser parser) throws IOException;
}
