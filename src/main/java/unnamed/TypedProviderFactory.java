/*
 * The type byte fixed at construction picks what createProvider returns. Type 0 wraps the holder's
 * client in a ClientWrapper with the default config, or wraps a FallbackClient when the client is
 * null. Type 1 returns the client as is, possibly null. Any other value returns the holder's
 * source. The holder is read on each call, so later changes to it are seen.
 */
package unnamed;

public final class TypedProviderFactory implements Provider3 {
    public final byte type;

    public final ComponentHolder holder;

    public TypedProviderFactory(ComponentHolder holder, byte type) {
        this.type = type;
        this.holder = holder;

    }

    @Override
    public final Object createProvider() {
        byte currentType = this.type;
        ComponentHolder componentHolder = this.holder;
        switch (currentType) {
            case 0:
                RemoteClient client = (RemoteClient) componentHolder.client;
                return client != null ? new ClientWrapper(client, WrapperConfig.DEFAULT) : new ClientWrapper(new FallbackClient(), WrapperConfig.DEFAULT);
            case 1:
                return (RemoteClient) componentHolder.client;
            default:
                return (ComponentSource) componentHolder.source;
        }
    }
}
