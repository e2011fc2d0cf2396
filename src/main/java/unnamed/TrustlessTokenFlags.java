/*
 * Declares two config flags: a boolean switch defaulting to true and a timeout in milliseconds
 * defaulting to 2000.
 */
package unnamed;

public abstract class TrustlessTokenFlags {
    public static final ConfigFlag trustlessTokenEnabled = ConfigFlag.ofBoolean("gads:trustless_token_for_decagon:enabled", true);
    public static final ConfigFlag trustlessTokenTimeoutMillis = ConfigFlag.ofLong(2000L, "gads:timeout_for_trustless_token:millis");
}
