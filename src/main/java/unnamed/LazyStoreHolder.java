package unnamed;

/**
 * Builds the view model through ModelProvider on the first getValue call and returns that same
 * instance on later calls.
 */
public final class LazyStoreHolder implements LazyValue {
    public BaseViewModel cachedValue;
    public final DialogAction extrasFactory;
    public final StoreOwner owner;
    public final DialogAction storeFactory;
    public final DialogAction viewModelFactory;

    public LazyStoreHolder(StoreOwnerImpl storeOwnerImpl, DialogAction dialogAction, DialogAction dialogAction2, DialogAction dialogAction3) {
        this.owner = storeOwnerImpl;
        this.storeFactory = dialogAction;
        this.viewModelFactory = dialogAction2;
        this.extrasFactory = dialogAction3;
    }

    @Override
    public final Object getValue() {
        BaseViewModel viewModel = this.cachedValue;
        if (viewModel == null) {
            // All three factories run in this order before any null check. A null from one of them
            // fails only after all three have been invoked.
            ModelStore viewModelStoreInvoke = (ModelStore) this.storeFactory.invoke();
            ViewModelFactory viewModelFactory = (ViewModelFactory) this.viewModelFactory.invoke();
            ModelExtras creationExtras = (ModelExtras) this.extrasFactory.invoke();
            Callback.checkNotNullParameter(viewModelStoreInvoke, "store");
            Callback.checkNotNullParameter(viewModelFactory, "factory");
            Callback.checkNotNullParameter(creationExtras, "extras");
            viewModel = new ModelProvider(viewModelStoreInvoke, viewModelFactory, creationExtras).get(this.owner);
            // Cached only after get returns. If anything above throws, cachedValue stays null and
            // the next call tries again.
            this.cachedValue = viewModel;
        }
        return viewModel;
    }

    @Override
    public final boolean isInitialized() {
        throw null;
    }
}
