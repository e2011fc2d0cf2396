package unnamed;

/**
 * Posted on the event bus when the premium state changed.
 */
public final class PremiumChangeEvent {
}
