package app.coroutines;

/**
 * Small immutable holder of three values and an int, used by CoroutineDefaults for its state.
 */
public final class CoroutineState {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int flags;

    public CoroutineState(Object first, Object second, Object third, int flags) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }
}
