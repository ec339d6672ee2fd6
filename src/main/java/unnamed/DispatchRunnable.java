package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.work.impl.Processor;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One runnable for several deferred tasks. kind decides what target, argument and extra hold.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public DispatchRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    @Override
    public final void run() {
        // Kinds 0 to 3 and 5 have their own cases. Kind 4 and any other value take the default
        // branch.
        switch (this.kind) {
            case 0:
                FontLoader fontLoader = (FontLoader) this.target;
                Callback callback = (Callback) this.argument;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                fontLoader.getClass();
                // Any failure, including a missing font provider, goes to the callback, and the
                // executor is shut down.
                try {
                    FontInfo fontInfoResolve = ViewModelDelegates.resolve(fontLoader.context);
                    if (fontInfoResolve == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontResult fontResult = (FontResult) fontInfoResolve.metadataLoader;
                    // The executor is stored under the result's lock before loading starts.
                    synchronized (fontResult.lock) {
                        fontResult.executor = threadPoolExecutor;
                    }
                    fontInfoResolve.metadataLoader.load(new FontRequestCallback(callback, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    callback.onFailure(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 1:
                List list = (List) this.target;
                EffectOperation operation = (EffectOperation) this.argument;
                androidx.fragment.app.e effectsController = (androidx.fragment.app.e) this.extra;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "$awaitingContainerChanges");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(operation, "$operation");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(effectsController, "this$0");
                // Only an operation still awaiting its container change is handled. Removing it
                // first makes a second run for the same operation do nothing.
                if (list.contains(operation)) {
                    list.remove(operation);
                    androidx.fragment.app.e.i(operation);
                    return;
                }
                return;
            case 2:
                TransitionImpl transitionImpl = (TransitionImpl) this.target;
                View view = (View) this.argument;
                Rect rect = (Rect) this.extra;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transitionImpl, "$impl");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rect, "$lastInEpicenterRect");
                TransitionImpl.setEpicenter(view, rect);
                return;
            case 3:
                androidx.fragment.app.z controller = (androidx.fragment.app.e) this.target;
                View view2 = (View) this.argument;
                androidx.fragment.app.d animationInfo = (androidx.fragment.app.c) this.extra;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controller, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animationInfo, "$animationInfo");
                // The view transition ends before animationInfo.a() runs.
                controller.a.endViewTransition(view2);
                animationInfo.a();
                return;
            case 5:
                Processor.c((Processor) this.target, (WorkRunId) this.argument, (WorkerWrapper) this.extra);
                return;
            default:
                WorkerUpdater.b((SettableFuture) this.target, (WorkManagerImpl) this.argument, (WorkSpecification) this.extra);
                return;
        }
    }
}
