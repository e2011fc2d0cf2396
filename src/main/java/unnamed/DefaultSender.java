/*
 * Final BaseSender subclass that only passes its BuilderParent on to the superclass constructor.
 */
package unnamed;

public final class DefaultSender extends BaseSender {
  public DefaultSender(BuilderParent builderParent) {
    super(builderParent);
  }
}
