/*
 * Final, empty subclass of BaseSpec that adds no members of its own.
 */
package unnamed;

public final class FallbackSpec extends BaseSpec {
}
