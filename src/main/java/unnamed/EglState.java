package unnamed;

/**
 * The EGL display, context and window surface of one GL view. Callers cast each to its EGL14
 * type.
 */
public final class EglState {
    public final Object display;
    public final Object context;
    public final Object surface;

    public EglState(Object display, Object context, Object surface) {
        this.display = display;
        this.context = context;
        this.surface = surface;
    }
}
