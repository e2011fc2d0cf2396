package unnamed;

/**
 * Makes a new instance each time it is asked, e.g. for a pool.
 */
public interface InstanceFactory {

    Object create();
}
