/*
 * Applies each folding feature that a flow emits to the host's sliding pane layout and animates
 * the re-layout that follows. When the host has no binding the value is dropped. emit never
 * suspends and returns Unit in both cases.
 */
package unnamed;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PanelStateCollector implements kotlinx.coroutines.flow.FlowCollector {

   public final SlidingPanelHost owner;

   public PanelStateCollector(SlidingPanelHost owner) {
      this.owner = owner;
   }

   @Override
   public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
      androidx.window.layout.FoldingFeature state = (androidx.window.layout.FoldingFeature)value;
      PanelBinding binding = this.owner.binding;
      Object unit = kotlin.Unit.INSTANCE;
      Object result = null;
      if (binding != null) {
         androidx.slidingpanelayout.widget.SlidingPaneLayout panel = binding.panel;
         // mFoldingFeature is package-private in SlidingPaneLayout
         try { java.lang.reflect.Field field = androidx.slidingpanelayout.widget.SlidingPaneLayout.class.getDeclaredField("mFoldingFeature"); field.setAccessible(true); field.set(panel, state); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
         androidx.transition.ChangeBounds transition = new androidx.transition.ChangeBounds();
         transition.setDuration(300L);
         transition.setInterpolator(androidx.core.view.animation.PathInterpolatorCompat.create(0.2F, 0.0F, 0.0F, 1.0F));
         // beginDelayedTransition has to come before requestLayout so ChangeBounds records the
         // current bounds before the panes move.
         androidx.transition.TransitionManager.beginDelayedTransition(panel, (androidx.transition.Transition)transition);
         panel.requestLayout();
         result = kotlin.Unit.INSTANCE;
      }

      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      } else {
         return unit;
      }
   }
}
