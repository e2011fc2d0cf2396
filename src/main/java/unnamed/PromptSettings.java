package unnamed;

/**
 * What the biometric prompt shows: its texts, whether a confirmation is needed after a passive
 * biometric, and whether the device credential may stand in for a biometric.
 */
public final class PromptSettings {
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence description;
    public CharSequence negativeButtonText;
    public boolean confirmationRequired = true;
    public boolean deviceCredentialAllowed;
}
