package unnamed;

/**
 * How one run of a work item ended; DispatchingTask tells the kinds apart by their class.
 */
public abstract class WorkOutcome {
}
