/*
 * Resumable callback that exposes its coroutine context and accepts one result through resumeWith.
 */
package unnamed;

public interface Continuation<T> {
   kotlin.coroutines.CoroutineContext getContext();

   void resumeWith(Object result);
}
