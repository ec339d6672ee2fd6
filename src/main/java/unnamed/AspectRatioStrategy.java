/*
 * Scores camera preview sizes against a target size and maps the chosen preview onto the whole
 * target area. Sizes closer in scale and, more strongly, in shape score higher.
 */
package unnamed;

import android.graphics.Rect;

public final class AspectRatioStrategy extends com.journeyapps.barcodescanner.camera.PreviewScalingStrategy {

	@Override
	public final float getScore(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size targetSize) {
		// A degenerate size scores 0, which also keeps the later divisions by the height away from
		// zero.
		if (size.width <= 0 || size.height <= 0) return 0.0f;

		float widthScaleRatio = size.width * 1.0f / targetSize.width;
		if (widthScaleRatio < 1.0f) {
			widthScaleRatio = 1.0f / widthScaleRatio;
		}
		float heightScaleRatio = size.height * 1.0f / targetSize.height;
		if (heightScaleRatio < 1.0f) {
			heightScaleRatio = 1.0f / heightScaleRatio;
		}
		// Each ratio is folded to at least 1, so smaller and larger sizes are penalised alike. For
		// example, 1280x720 against 1920x1080 gives 1.5 and 1.5, so the score is 1/2.25, about
		// 0.44. Equal aspect ratios leave that unchanged, while any aspect mismatch is cubed.
		final float scaleRatio = 1.0f / widthScaleRatio / heightScaleRatio;

		float aspectRatio = (size.width * 1.0f / size.height) / (targetSize.width * 1.0f / targetSize.height);
		if (aspectRatio < 1.0f) {
			aspectRatio = 1.0f / aspectRatio;
		}
		return scaleRatio * (1.0f / aspectRatio / aspectRatio / aspectRatio);
	}

	@Override
	public final Rect scalePreview(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size targetSize) {
		// Fills the full target rectangle, with no cropping or centering.
		return new Rect(0, 0, targetSize.width, targetSize.height);
	}
}
