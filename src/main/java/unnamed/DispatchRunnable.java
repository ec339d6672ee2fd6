package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.FragmentTransitionImpl;
import androidx.fragment.app.SpecialEffectsController;
import androidx.work.WorkRequest;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs one of several unrelated library callbacks, chosen by the int kind fixed at construction.
 * The three stored objects are cast to whatever that kind expects. Kinds 0, 1, 2, 3 and 5 have
 * their own branches, and every other value, 4 included, goes to the default branch, which
 * completes a SettableFuture with the work-update result. A mismatch between kind and object types
 * surfaces as a ClassCastException inside run.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public DispatchRunnable(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FontLoader fontLoader = (FontLoader) this.target;
                EmojiCompat.MetadataRepoLoaderCallback callback = (EmojiCompat.MetadataRepoLoaderCallback) this.argument;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                // getClass() here throws NullPointerException when the loader is null, before any
                // config work starts.
                fontLoader.getClass();
                try {
                    FontRequestEmojiCompatConfig fontInfoResolve = DefaultEmojiCompatConfig.create(fontLoader.context);
                    if (fontInfoResolve == null) {
                        // A device with no emoji font provider raises this inside the try block.
                        // The catch then reports it to the callback and shuts down the executor.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    // The executor is stored under the loader's lock before loading starts.
                    fontInfoResolve.setLoadingExecutor(threadPoolExecutor);
                    // Reads the config's metadata loader through LibraryFields and starts loading
                    // with a callback that wraps the original callback and the executor.
                    LibraryFields.<EmojiCompat.MetadataRepoLoader>get(fontInfoResolve, EmojiCompat.Config.class, "mMetadataLoader").load(new FontRequestCallback(callback, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    callback.onFailed(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 1:
                List list = (List) this.target;
                SpecialEffectsController.Operation operation = (SpecialEffectsController.Operation) this.argument;
                DefaultSpecialEffectsController effectsController = (DefaultSpecialEffectsController) this.extra;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "$awaitingContainerChanges");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(operation, "$operation");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(effectsController, "this$0");
                // The operation is removed from the awaiting list before its changes are applied,
                // so this path applies them at most once, and an operation already handled
                // elsewhere is skipped.
                if (list.contains(operation)) {
                    list.remove(operation);
                    effectsController.applyContainerChangesToOperation$fragment_release(operation);
                    return;
                }
                return;
            case 2:
                FragmentTransitionImpl transitionImpl = (FragmentTransitionImpl) this.target;
                View view = (View) this.argument;
                Rect rect = (Rect) this.extra;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transitionImpl, "$impl");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rect, "$lastInEpicenterRect");
                // Invokes the transition implementation's getBoundsOnScreen method through
                // LibraryFields with the view and the epicenter rect.
                LibraryFields.call(transitionImpl, FragmentTransitionImpl.class, "getBoundsOnScreen", view, rect);
                return;
            case 3:
                SpecialEffectsController controller = (DefaultSpecialEffectsController) this.target;
                View view2 = (View) this.argument;
                DefaultSpecialEffectsController.SpecialEffectsInfo animationInfo = (DefaultSpecialEffectsController.SpecialEffectsInfo) this.extra;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controller, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animationInfo, "$animationInfo");
                // The view transition ends before the animated operation completes.
                controller.getContainer().endViewTransition(view2);
                animationInfo.getOperation().complete$fragment_release();
                return;
            case 5:
                // Calls Processor's startWork lambda through LibraryFields with the future and the
                // worker wrapper.
                LibraryFields.call(this.target, Processor.class, "lambda$startWork$1", (ListenableFuture) this.argument, (WorkerWrapper) this.extra);
                return;
            default:
                ((SettableFuture) this.target).setFuture(WorkerUpdater.updateWorkImpl((WorkManagerImpl) this.argument, (WorkRequest) this.extra));
                return;
        }
    }
}
