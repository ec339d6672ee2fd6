/*
 * Wraps each downstream collector in a SupportedServerCollector, which receives every upstream
 * list first. Nothing is buffered, and each collect starts a fresh collection of the upstream.
 */
package unnamed;

import com.cynotia.vpn.model.Server;
import com.cynotia.vpn.repository.SupportedServerCollector;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A flow that hands each value of its upstream to a wrapping collector. ServerRepository builds it
 * as variant 3, the server list with unsupported protocols left out (SupportedServerCollector).
 * Collecting it collects the upstream in the caller's context.
 */
public final class FlowWrapper implements Flow<List<Server>> {
   /**
    * collect does not read this value.
    */
   public final int variant;
   public final Flow<List<Server>> upstream;

   public FlowWrapper(int variant, Flow<List<Server>> upstream) {
      this.variant = variant;
      this.upstream = upstream;
   }

   @Override
   public final Object collect(FlowCollector<? super List<Server>> collector, Continuation<? super Unit> continuation) {
      // This is the Java form of a suspend call: the continuation is passed on, and the upstream's
      // result, possibly the suspended marker, is returned as is.
      return this.upstream.collect(new SupportedServerCollector((FlowCollector<List<Server>>) collector), continuation);
   }
}
