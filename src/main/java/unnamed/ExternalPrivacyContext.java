/*
 * Value wrapper around one Prequest, where two contexts are equal when their prequest fields are
 * equal and the hash mixes the prequest hash with a constant. prequest must be non-null, since
 * equals and hashCode call it directly.
 */
package unnamed;

public final class ExternalPrivacyContext extends BasePrivacyContext {

  public final Prequest prequest;

  public ExternalPrivacyContext(Prequest externalPrivacyContext) {
    prequest = externalPrivacyContext;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof ExternalPrivacyContext))
      return false;
    Prequest other = ((ExternalPrivacyContext) o).prequest;
    return prequest.equals(other);
  }

  @Override
  public final int hashCode() {
    return 1000003 ^ prequest.hashCode();
  }

  @Override
  public final String toString() {
    return "ExternalPrivacyContext{prequest=" + prequest + "}";
  }
}
