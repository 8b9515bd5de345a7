package app.coroutines;

import org.jetbrains.annotations.NotNull;

public abstract class RestrictedCoroutine extends a_2 {
  public RestrictedCoroutine(x1.c continuation) {
    super(continuation);
    // A null continuation passes; otherwise its context must be x1.i.b by reference identity.
    if (continuation != null && continuation.getContext() != x1.i.b) {
      throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
    }
  }

  @Override
  @NotNull
  public x1.h getContext() {
    // Always x1.i.b, the only context the constructor accepts.
    return x1.i.b;
  }
}
