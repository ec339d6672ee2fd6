package androidx.window.layout;

/**
 * A fold or hinge crossing the window (androidx.window's FoldingFeature), the type of
 * SlidingPaneLayout's folding-feature field; androidx.window:window is not in the build.
 */
public interface FoldingFeature {
}
