package app.coroutines;

public abstract class CoroutineDefaults {
  /**
   * Not final, unlike EMPTY_STATE, so any code can reassign it.
   */
  public static I.g state;

  public static final I.g EMPTY_STATE = new I.g(null, null, null, 11);
}
