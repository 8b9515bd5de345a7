package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

import org.jetbrains.annotations.NotNull;

public abstract class RestrictedCoroutine extends BaseContinuationImpl {
  public RestrictedCoroutine(Continuation<Object> continuation) {
    super(continuation);
    // A null continuation passes; otherwise its context must be EmptyCoroutineContext.INSTANCE by
    // reference identity.
    if (continuation != null && continuation.getContext() != EmptyCoroutineContext.INSTANCE) {
      throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
    }
  }

  @Override
  @NotNull
  public CoroutineContext getContext() {
    // Always EmptyCoroutineContext.INSTANCE, the only context the constructor accepts.
    return EmptyCoroutineContext.INSTANCE;
  }
}
