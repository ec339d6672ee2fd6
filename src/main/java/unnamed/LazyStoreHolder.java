package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

/**
 * Resolves a ViewModel lazily on the first getValue call and reuses it afterwards. Three factories
 * supply the ViewModelStore, the provider factory and the creation extras. They are combined in a
 * ViewModelProvider, and the model is looked up by the Java class of the stored KClass.
 */
public final class LazyStoreHolder implements Lazy {
    public ViewModel cachedValue;
    public final Function0 extrasFactory;
    public final KClass owner;
    public final Function0 storeFactory;
    public final Function0 viewModelFactory;

    public LazyStoreHolder(KClass storeOwnerImpl, Function0 dialogAction, Function0 dialogAction2, Function0 dialogAction3) {
        this.owner = storeOwnerImpl;
        this.storeFactory = dialogAction;
        this.viewModelFactory = dialogAction2;
        this.extrasFactory = dialogAction3;
    }

    @Override
    public final Object getValue() {
        // Once a value is cached, later calls return it without invoking any of the three
        // factories again.
        ViewModel viewModel = this.cachedValue;
        if (viewModel == null) {
            ViewModelStore viewModelStoreInvoke = (ViewModelStore) this.storeFactory.invoke();
            ViewModelProvider.Factory viewModelFactory = (ViewModelProvider.Factory) this.viewModelFactory.invoke();
            CreationExtras creationExtras = (CreationExtras) this.extrasFactory.invoke();
            Intrinsics.checkNotNullParameter(viewModelStoreInvoke, "store");
            Intrinsics.checkNotNullParameter(viewModelFactory, "factory");
            Intrinsics.checkNotNullParameter(creationExtras, "extras");
            // ViewModelProvider.get returns an instance the store already holds for this class,
            // and only asks the factory to create one when none exists. The store therefore
            // decides reuse across holders.
            viewModel = new ViewModelProvider(viewModelStoreInvoke, viewModelFactory, creationExtras).get(JvmClassMappingKt.getJavaClass(this.owner));
            this.cachedValue = viewModel;
        }
        return viewModel;
    }

    @Override
    public final boolean isInitialized() {
        throw null;
    }
}
