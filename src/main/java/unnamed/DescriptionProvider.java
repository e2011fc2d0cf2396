package unnamed;

/**
 * Gives a description, or null when there is none.
 */
public interface DescriptionProvider {

    String getDescription();
}
