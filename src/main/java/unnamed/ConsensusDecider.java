/*
 * Lets concurrent callers agree on one decision per instance. The first proposal installed by
 * compare-and-set wins, and every caller of perform returns that same value and runs onDecided
 * with it. Subclasses supply propose and onDecided.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ConsensusDecider extends kotlinx.coroutines.internal.OpDescriptor
{
    public static final AtomicReferenceFieldUpdater updater = AtomicReferenceFieldUpdater.newUpdater(ConsensusDecider.class, Object.class, "_consensus$volatile");
    private volatile Object _consensus$volatile;

    public ConsensusDecider()
    {
        this._consensus$volatile = kotlinx.coroutines.internal.AtomicKt.NO_DECISION;
    }

    @Override
    public final Object perform(Object instance)
    {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = updater;
        Object decision = atomicReferenceFieldUpdater.get(this);
        kotlinx.coroutines.internal.Symbol noDecision = (kotlinx.coroutines.internal.Symbol) kotlinx.coroutines.internal.AtomicKt.NO_DECISION;
        if (decision == noDecision) {
            kotlinx.coroutines.internal.Symbol proposal = propose(instance);
            // The field is read again after proposing because another thread may have decided
            // meanwhile. compareAndSet is retried only while the field still holds NO_DECISION,
            // and a caller that loses the race drops its proposal and adopts the winner.
            decision = atomicReferenceFieldUpdater.get(this);
            if (decision == noDecision) {
                do {
                    if (atomicReferenceFieldUpdater.compareAndSet(this, noDecision, proposal)) {
                        decision = proposal;
                        onDecided(instance, decision);
                        return decision;
                    }
                } while (atomicReferenceFieldUpdater.get(this) == noDecision);
                decision = atomicReferenceFieldUpdater.get(this);
            }
        }
        onDecided(instance, decision);
        return decision;
    }

    public abstract void onDecided(Object proposal, Object decision);

    public abstract kotlinx.coroutines.internal.Symbol propose(Object instance);
}
