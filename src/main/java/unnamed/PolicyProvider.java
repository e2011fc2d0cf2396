package unnamed;

/**
 * Gives the policy that applies to an attribute.
 */
public interface PolicyProvider {

    Policy getPolicy(int attribute);
}
