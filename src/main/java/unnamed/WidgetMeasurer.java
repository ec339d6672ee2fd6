/*
 * Measures one ConstraintLayout child for the constraint solver. measure turns the widget's
 * horizontal and vertical dimension behaviours into Android MeasureSpecs, using the parent specs
 * and offsets stored by the constructors. It then either reuses the widget's last size when
 * nothing relevant changed, or measures the view, clamps it to min and max, applies the dimension
 * ratio, and measures again with exact specs if the size moved. The outcome goes into the
 * BasicMeasure.Measure passed in, including whether the solver needs another pass.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.Optimizer;
import androidx.constraintlayout.core.widgets.WidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;

public final class WidgetMeasurer {
    /**
     * Holds a WeakReference to the widget with the first constructor, or the layout itself with
     * the second.
     */
    public final Object widgetRef;
    /**
     * Always a ConstraintLayout; measure reads its optimization level.
     */
    public final Object layoutOwner;

    public int horizontalOffset;
    public int verticalOffset;
    public int availableWidth;
    public int availableHeight;
    public int widthSpec;
    public int heightSpec;

    /**
     * Fills the offsets and widthSpec from MarginResolver.marginOf on the left, top, right, bottom
     * and baseline anchors, in that order; heightSpec comes straight from bottomMargin.
     */
    public WidgetMeasurer(
            ConstraintLayout layoutOwner,
            ConstraintWidget widget,
            MarginResolver resolver,
            int bottomMargin
    ) {
        this.layoutOwner = layoutOwner;
        this.widgetRef = new WeakReference<>(widget);

        horizontalOffset =
                MarginResolver.marginOf(widget.mLeft);

        verticalOffset =
                MarginResolver.marginOf(widget.mTop);

        availableWidth =
                MarginResolver.marginOf(widget.mRight);

        availableHeight =
                MarginResolver.marginOf(widget.mBottom);

        widthSpec =
                MarginResolver.marginOf(widget.mBaseline);

        heightSpec = bottomMargin;
    }

    /**
     * Tells whether a view last measured with currentSpec can keep its size under targetSpec.
     * Identical specs always can, and an EXACTLY target accepts a previous AT_MOST or UNSPECIFIED
     * spec when the widget already has the target size. Example: AT_MOST 500 to EXACTLY 300 with
     * size 300 is true; EXACTLY 300 to EXACTLY 200 is false.
     */
    public static boolean isCompatibleMeasureSpec(int currentSpec, int targetSpec, int widgetSize) {
        if (currentSpec == targetSpec) return true;

        int currentMode = View.MeasureSpec.getMode(currentSpec);
        int currentSize = View.MeasureSpec.getSize(currentSpec);
        int targetMode  = View.MeasureSpec.getMode(targetSpec);
        int targetSize  = View.MeasureSpec.getSize(targetSpec);

        return targetMode == View.MeasureSpec.EXACTLY
                && (currentMode == View.MeasureSpec.AT_MOST || currentMode == View.MeasureSpec.UNSPECIFIED)
                && widgetSize == targetSize;
    }

    public final void measure(ConstraintWidget widget, BasicMeasure.Measure result) {
        int baselineOffset;
        int measuredWidth, measuredHeight;
        boolean hasBaseline;

        if (widget == null) return;
        // A widget with visibility 8 reports zero size and baseline without measuring its view.
        if (widget.getVisibility() == 8) {
            result.measuredWidth = 0;
            result.measuredHeight = 0;
            result.measuredBaseline = 0;
            return;
        }

        if (widget.mParent == null) return;

        ConstraintWidget.DimensionBehaviour horizontalBehavior = result.horizontalBehavior;
        ConstraintWidget.DimensionBehaviour verticalBehavior = result.verticalBehavior;

        int resolvedWidth = result.horizontalDimension;
        int resolvedHeight = result.verticalDimension;

        // Height specs subtract horizontalOffset plus verticalOffset from heightSpec's size, and
        // width specs subtract availableWidth from widthSpec's; e.g. offsets 8 and 12 leave 480 of
        // a 500 height.
        int horizontalAxisOffset = this.horizontalOffset + this.verticalOffset;
        int verticalAxisOffset = this.availableWidth;

        View view = (View) widget.getCompanionWidget();

        int childWidthSpec;
        ConstraintWidget.DimensionBehaviour behavior = horizontalBehavior;
        ConstraintWidget.DimensionBehaviour verticalSpec = verticalBehavior;
        // Width spec by behaviour ordinal: 0 takes the solver's width exactly, 1 derives from
        // widthSpec, 2 starts like 1 and may switch to the current width, 3 also subtracts the
        // horizontal margins, and any other ordinal gives 0.
        switch (behavior.ordinal()) {
            case 0:
                childWidthSpec = View.MeasureSpec.makeMeasureSpec(resolvedWidth, View.MeasureSpec.EXACTLY);
                break;
            case 1:
                childWidthSpec = ViewGroup.getChildMeasureSpec(this.widthSpec, verticalAxisOffset, -2);
                break;
            case 2: {
                childWidthSpec = ViewGroup.getChildMeasureSpec(this.widthSpec, verticalAxisOffset, -2);
                boolean fixedWidthConstraint = widget.mMatchConstraintDefaultWidth == 1;
                int measureMode = result.measureStrategy;
                // The exact current width is used, except under strategy 1 when the default width
                // mode is 1, the measured height differs from the widget's, and the widget is not
                // resolved horizontally.
                if (measureMode == 1 || measureMode == 2) {
                    boolean measuredHeight2 = view.getMeasuredHeight() == widget.getHeight();
                    if (
                            result.measureStrategy == 2
                                    || !fixedWidthConstraint
                                    || (fixedWidthConstraint && measuredHeight2)
                                    || widget.isResolvedHorizontally()
                    ) {
                        childWidthSpec = View.MeasureSpec.makeMeasureSpec(widget.getWidth(), View.MeasureSpec.EXACTLY);
                    }
                }
                break;
            }
            case 3:
                // Left and right anchor margins are added to the offset, with a missing anchor
                // counting as 0.
                childWidthSpec = ViewGroup.getChildMeasureSpec(
                        this.widthSpec,
                        verticalAxisOffset + (widget.mLeft != null ? widget.mLeft.mMargin : 0)
                                + (widget.mRight != null ? widget.mRight.mMargin : 0),
                        -1
                );
                break;
            default:
                childWidthSpec = 0;
                break;
        }

        int childHeightSpec;
        switch (verticalSpec.ordinal()) {
            case 0:
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(resolvedHeight, View.MeasureSpec.EXACTLY);
                break;
            case 1:
                childHeightSpec = ViewGroup.getChildMeasureSpec(this.heightSpec, horizontalAxisOffset, -2);
                break;
            case 2: {
                childHeightSpec = ViewGroup.getChildMeasureSpec(this.heightSpec, horizontalAxisOffset, -2);
                boolean fixedHeightConstraint = widget.mMatchConstraintDefaultHeight == 1;
                int measureMode = result.measureStrategy;
                if (measureMode == 1 || measureMode == 2) {
                    boolean measuredWidth2 = view.getMeasuredWidth() == widget.getWidth();
                    if (
                            result.measureStrategy == 2
                                    || !fixedHeightConstraint
                                    || (fixedHeightConstraint && measuredWidth2)
                                    || widget.isResolvedVertically()
                    ) {
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec(widget.getHeight(), View.MeasureSpec.EXACTLY);
                    }
                }
                break;
            }
            case 3:
                // the presence checks use the left/right anchors while the margins come from top/bottom
                childHeightSpec = ViewGroup.getChildMeasureSpec(
                        this.heightSpec,
                        horizontalAxisOffset + (widget.mLeft != null ? widget.mTop.mMargin : 0)
                                + (widget.mRight != null ? widget.mBottom.mMargin : 0),
                        -1
                );
                break;
            default:
                childHeightSpec = 0;
                break;
        }

        WidgetContainer container = (WidgetContainer) widget.mParent;
        // The previous size is reused only when all of these hold: the measured size equals the
        // widget's and is below the container's on both axes, the baseline is unchanged, no
        // measure was requested, optimization flag 256 is on, and both specs are compatible.
        boolean trySkipRemeasure =
                container != null
                        && Optimizer.enabled(((ConstraintLayout) layoutOwner).getOptimizationLevel(), 256)
                        && view.getMeasuredWidth() == widget.getWidth()
                        && view.getMeasuredWidth() < container.getWidth()
                        && view.getMeasuredHeight() == widget.getHeight()
                        && view.getMeasuredHeight() < container.getHeight()
                        && view.getBaseline() == widget.getBaselineDistance()
                        && !widget.isMeasureRequested()
                        && isCompatibleMeasureSpec(widget.getLastHorizontalMeasureSpec(), childWidthSpec, widget.getWidth())
                        && isCompatibleMeasureSpec(widget.getLastVerticalMeasureSpec(), childHeightSpec, widget.getHeight());

        if (trySkipRemeasure) {
            result.measuredWidth = widget.getWidth();
            result.measuredHeight = widget.getHeight();
            result.measuredBaseline = widget.getBaselineDistance();
            return;
        }

        boolean horizontalMatchConstraints = horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean verticalMatchConstraints = verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;

        boolean parentOrFixedHorizontal =
                horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_PARENT
                        || horizontalBehavior == ConstraintWidget.DimensionBehaviour.FIXED;

        boolean parentOrFixedVertical =
                verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_PARENT
                        || verticalBehavior == ConstraintWidget.DimensionBehaviour.FIXED;

        boolean horizontalRatioEnabled =
                horizontalMatchConstraints && widget.mDimensionRatio > 0.0f;

        boolean verticalRatioEnabled =
                verticalMatchConstraints && widget.mDimensionRatio > 0.0f;

        int measuredWidth2;
        int measuredHeight2;
        View view2 = view;
        if (view2 == null) return;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view2.getLayoutParams();
        // When neither strategy 1 nor 2 is set and both axes are match-constraint with default
        // mode 0, the view is not measured and size and baseline are reported as 0.
        if (result.measureStrategy != 1 && result.measureStrategy != 2 && horizontalMatchConstraints && widget.mMatchConstraintDefaultWidth == 0 && verticalMatchConstraints && widget.mMatchConstraintDefaultHeight == 0) {
            measuredWidth2 = 0;
            measuredHeight2 = 0;
            baselineOffset = 0;
        } else {
            if (view2 instanceof androidx.constraintlayout.widget.VirtualLayout && widget instanceof androidx.constraintlayout.core.widgets.VirtualLayout) {
                ((androidx.constraintlayout.widget.VirtualLayout) view2).onMeasure((androidx.constraintlayout.core.widgets.VirtualLayout) widget, childWidthSpec, childHeightSpec);
            } else {
                view2.measure(childWidthSpec, childHeightSpec);
            }
            // Recording the specs and clearing the request lets the next call's reuse check
            // compare against this measurement.
            widget.setLastMeasureSpec(childWidthSpec, childHeightSpec);
            widget.setMeasureRequested(false);
            int measuredWidth3 = view2.getMeasuredWidth();
            int measuredHeight3 = view2.getMeasuredHeight();
            baselineOffset = view2.getBaseline();
            // Only positive bounds apply, and max is applied after min, so max wins: measured 40
            // with min 60 and max 50 gives 50.
            if (widget.mMatchConstraintMinWidth > 0) {
                measuredWidth3 = Math.max(widget.mMatchConstraintMinWidth, measuredWidth3);
            }
            if (widget.mMatchConstraintMaxWidth > 0) {
                measuredWidth3 = Math.min(widget.mMatchConstraintMaxWidth, measuredWidth3);
            }
            if (widget.mMatchConstraintMinHeight > 0) {
                measuredHeight3 = Math.max(widget.mMatchConstraintMinHeight, measuredHeight3);
            }
            if (widget.mMatchConstraintMaxHeight > 0) {
                measuredHeight3 = Math.min(widget.mMatchConstraintMaxHeight, measuredHeight3);
            }
            // The ratio correction runs only when optimization flag 1 is off.
            if (!Optimizer.enabled(((ConstraintLayout) this.layoutOwner).getOptimizationLevel(), 1)) {
                if (horizontalRatioEnabled && parentOrFixedVertical) {
                    // Width from height: height 100 and ratio 1.5 give (int)(150 + 0.5) = 150.
                    measuredWidth3 = (int) ((measuredHeight3 * widget.mDimensionRatio) + 0.5f);
                } else if (verticalRatioEnabled && parentOrFixedHorizontal) {
                    // Height from width rounds the quotient: width 200 and ratio 1.5 give
                    // (int)(133.3 + 0.5) = 133.
                    measuredHeight3 = (int) ((measuredWidth3 / widget.mDimensionRatio) + 0.5f);
                }
            }
            // If clamping or the ratio changed a side, the view is measured again with EXACTLY on
            // each changed axis only, and the sizes it then reports are used.
            if (measuredWidth3 != view2.getMeasuredWidth() || measuredHeight3 != view2.getMeasuredHeight()) {
                if (measuredWidth3 != view2.getMeasuredWidth()) {
                    childWidthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth3, View.MeasureSpec.EXACTLY);
                }
                if (measuredHeight3 != view2.getMeasuredHeight()) {
                    childHeightSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight3, View.MeasureSpec.EXACTLY);
                }
                view2.measure(childWidthSpec, childHeightSpec);
                widget.setLastMeasureSpec(childWidthSpec, childHeightSpec);
                widget.setMeasureRequested(false);
                measuredWidth2 = view2.getMeasuredWidth();
                measuredHeight2 = view2.getMeasuredHeight();
                baselineOffset = view2.getBaseline();
            } else {
                measuredWidth2 = measuredWidth3;
                measuredHeight2 = measuredHeight3;
            }
        }
        // A baseline of -1 means the view has none; the unmeasured path reports 0, which counts as
        // having one.
        boolean hasBaseline2 = baselineOffset != -1;
        // A solver pass is needed when the size differs from the dimensions the solver supplied,
        // e.g. 100x50 requested and 120x50 measured.
        boolean boolChanged = (measuredWidth2 != result.horizontalDimension || measuredHeight2 != result.verticalDimension);
        result.measuredNeedsSolverPass = boolChanged;
        // mNeedsBaseline reports a baseline even when the view returns -1.
        if (LibraryFields.<Boolean>get(params, ConstraintLayout.LayoutParams.class, "mNeedsBaseline")) {
            hasBaseline = true;
            measuredWidth = measuredWidth2;
            measuredHeight = measuredHeight2;
        } else {
            hasBaseline = hasBaseline2;
            measuredWidth = measuredWidth2;
            measuredHeight = measuredHeight2;
        }
        // A reported baseline that differs from the widget's stored baseline distance also forces
        // a solver pass.
        if (hasBaseline && baselineOffset != -1 && widget.getBaselineDistance() != baselineOffset) {
            result.measuredNeedsSolverPass = true;
        }
        result.measuredWidth = measuredWidth;
        result.measuredHeight = measuredHeight;
        result.measuredHasBaseline = hasBaseline;
        result.measuredBaseline = baselineOffset;

    }

    /**
     * Keeps the layout in widgetRef and leaves every offset and spec at 0, so measure derives
     * specs from spec 0.
     */
    public WidgetMeasurer(ConstraintLayout layoutOwner, ConstraintLayout layout) {
        this.layoutOwner = layoutOwner;
        this.widgetRef = layout;
    }
}
