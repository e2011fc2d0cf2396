/*
 * Holds three string-keyed config flags: two booleans that default to false, and a long that
 * defaults to 232400000. Note that longFlag takes the default before the key.
 */
package unnamed;

public abstract class RetrieverFlags {

  public static final ConfigFlag ADAPTER_ENABLED =
      ConfigFlag.booleanFlag("gads:lite_sdk_retriever:adapter:enable", false);

  public static final ConfigFlag DYNAMITE_VERSION =
      ConfigFlag.longFlag(232400000L, "gads:lite_sdk_retriever:dynamite_version");

  public static final ConfigFlag VERSION_NUMBER_ENABLED =
      ConfigFlag.booleanFlag("gads:lite_sdk_retriever:version_number:enable", false);
}
