package unnamed;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PanelStateCollector implements FlowCollector {

   public final SlidingPanelHost owner;

   public PanelStateCollector(SlidingPanelHost owner) {
      this.owner = owner;
   }

   /**
    * Applies each new panel state and drops it when the binding is null. This never suspends and
    * always returns the unit value.
    */
   @Override
   public final Object emit(Object value, Continuation continuation) {
      PanelState state = (PanelState)value;
      PanelBinding binding = this.owner.binding;
      Object unit = UnitValue.INSTANCE;
      Object result = null;
      if (binding != null) {
         androidx.slidingpanelayout.widget.b panel = binding.panel;
         panel.E = state;
         // Started before requestLayout so the bounds change from the new state is animated. It
         // runs 300 ms on a cubic curve through (0.2, 0) and (0, 1).
         BoundsTransition transition = new BoundsTransition();
         transition.duration = 300L;
         transition.interpolator = Interpolators.cubicBezier(0.2F, 0.0F, 0.0F, 1.0F);
         Transitions.beginDelayed(panel, (ViewTransition)transition);
         panel.requestLayout();
         result = UnitValue.INSTANCE;
      }

      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      } else {
         return unit;
      }
   }
}
