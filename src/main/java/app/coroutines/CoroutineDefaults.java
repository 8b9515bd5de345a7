/*
 * Holds one shared mutable coroutine state and a preset empty one.
 */
package app.coroutines;

public abstract class CoroutineDefaults {
  public static CoroutineState state;

  public static final CoroutineState EMPTY_STATE = new CoroutineState(null, null, null, 11);
}
