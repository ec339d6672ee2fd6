/*
 * Lets Hilt's worker factory build SubscriptionUpdateWorker. WorkManager hands in the context and
 * parameters, and the repository and secure prefs come from providers on the AppComponent that
 * ServiceFactory holds.
 */
package unnamed;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.WorkerParameters;

import com.cynotia.vpn.repository.SubscriptionRepository;
import com.cynotia.vpn.worker.SubscriptionUpdateWorker;

/**
 * The assisted factory of the @HiltWorker SubscriptionUpdateWorker (ServiceFactory id 0): the
 * context and parameters come from WorkManager, the rest from the singleton component.
 */
public final class ProviderBackedFactory implements WorkerAssistedFactory<SubscriptionUpdateWorker> {
    private final ServiceFactory serviceFactory;

    public ProviderBackedFactory(ServiceFactory serviceFactory) {
        this.serviceFactory = serviceFactory;
    }

    @Override
    public SubscriptionUpdateWorker create(Context context, WorkerParameters params) {
        // Both providers are asked on every create, so each worker gets whatever instances they
        // hand out at that moment, not instances captured when this factory was built.
        AppComponent component = serviceFactory.component;
        return new SubscriptionUpdateWorker(context, params,
                component.subscriptionRepositoryProvider.get(), component.securePrefsProvider.get());
    }
}
