/*
 * Builder base that edits a mutable message instance and freezes it on build or clone. The default
 * instance must be immutable, and the working instance comes from its invokeMethod(4). After a
 * build the instance is frozen, and after a clone it is also shared by both builders. So
 * ensureMutable must run before the next edit, copying the frozen instance into a fresh one.
 */
package unnamed;

/**
 * Builder base class for messages with implementations of standard invoked methods.
 */
public abstract class MessageBuilder implements Cloneable {
    public final ProtoMessage4 defaultInstance;
    public ProtoMessage4 instance;

    public MessageBuilder(ProtoMessage4 m) {
        defaultInstance = m;
        if (m.isMutable()) {
            Logger2.fail("Default instance must be immutable.");
            throw null;
        }

        instance = (ProtoMessage4) m.invokeMethod(4);
    }

    public final ProtoMessage4 build() {
        // The instance is frozen in place before the initialization check, so the returned message
        // and the builder's instance are the same frozen object.
        if (instance.isMutable()) {
            SchemaRegistry.INSTANCE.schemaFor(instance.getClass()).makeImmutable(instance);
            instance.markImmutable();
        }
        if (ProtoMessage4.isInitialized(instance, true)) {
            return instance;
        }
        throw new InvalidMessageException();
    }

    public final void ensureMutable() {
        if (!instance.isMutable()) {
            ProtoMessage4 instanceClone = (ProtoMessage4) defaultInstance.invokeMethod(4);
            ProtoMessage4 snapshot = instance;
            SchemaRegistry.INSTANCE.schemaFor(instanceClone.getClass()).mergeFrom(instanceClone, snapshot);
            instance = instanceClone;
        }

    }

    @Override
    public final Object clone() {
        MessageBuilder builder = (MessageBuilder) defaultInstance.invokeMethod(5);
        if (!instance.isMutable()) {
            builder.instance = instance;
            return builder;
        }
        SchemaRegistry.INSTANCE.schemaFor(instance.getClass()).makeImmutable(instance);
        instance.markImmutable();
        builder.instance = instance;
        return builder;
    }
}
