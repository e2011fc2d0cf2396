/*
 * Holds the serialization objects for KMS AEAD keys and maps key variants to output prefix types.
 * The static initializer builds one class-keyed and one type-URL-keyed object for the current
 * handlers, and another such pair for the legacy handlers. Both type-URL objects use the same type
 * URL.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class KmsAeadProtoSerialization {
    public static final ClassSerialization KEY_PARSER;
    public static final TypeUrlSerialization KEY_SERIALIZER;
    public static final LegacyClassSerialization LEGACY_KEY_PARSER;
    public static final LegacyTypeUrlSerialization LEGACY_KEY_SERIALIZER;

    static {
        KmsAeadHandlers classHandler = KmsAeadHandlers.CLASS_HANDLER;
        KEY_PARSER = new ClassSerialization(KmsAeadParameters.class, classHandler);
        KEY_SERIALIZER = new TypeUrlSerialization("type.googleapis.com/google.crypto.tink.KmsAeadKey", KmsAeadHandlers.TYPE_URL_HANDLER);
        LEGACY_KEY_PARSER = new LegacyClassSerialization(LegacyKmsAeadKey.class, LegacyClassHandler.INSTANCE);
        LEGACY_KEY_SERIALIZER = new LegacyTypeUrlSerialization("type.googleapis.com/google.crypto.tink.KmsAeadKey", LegacyTypeUrlHandler.INSTANCE);
    }

    /**
     * Only DEFAULT_VARIANT and ALTERNATE_VARIANT map to a prefix type. Any other variant throws
     * GeneralSecurityException with its name, so each new variant needs its own branch here.
     */
    public static PrefixType toOutputPrefixType(Distribution distribution) throws GeneralSecurityException {
        if (distribution == Distribution.DEFAULT_VARIANT) {
            return PrefixType.DEFAULT_PREFIX;
        }
        if (distribution == Distribution.ALTERNATE_VARIANT) {
            return PrefixType.ALTERNATE_PREFIX;
        }
        throw new GeneralSecurityException("Unable to serialize variant: ".concat(distribution.name));
    }
}
