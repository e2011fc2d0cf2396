/*
 * Holds the long config flag, default 0, for the parallel rendering renderer limit.
 */
package unnamed;

public abstract class RenderingFlags {
    public static final ConfigFlag PARALLEL_RENDERING_MAX_RENDERERS = ConfigFlag.ofLong(0L, "gads:parallel_rendering:max_renderers");
}
