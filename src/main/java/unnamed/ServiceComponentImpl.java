/*
 * Holds only the AppComponent it is given and declares no bindings of its own, so anything a
 * service gets here comes from that component.
 */
package unnamed;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

/** The service component (hand-written, see AppComponent): services reach the singletons through it. */
public final class ServiceComponentImpl implements ServiceComponent, GeneratedComponent {
    public final AppComponent singletonComponent;

    public ServiceComponentImpl(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
