/*
 * Final class that adds nothing to ConfigBridgeBase and inherits all of its behavior.
 */
package unnamed;

public final class ConfigBridge extends ConfigBridgeBase {}
