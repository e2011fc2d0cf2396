package unnamed;

/**
 * Shortens a stack trace before it is stored, e.g. by collapsing repeated frames.
 */
public interface FrameTrimmer {

    StackTraceElement[] collapseRepeatedFrames(StackTraceElement[] frames);
}
