/*
 * Provider whose get, on every call, asks the supplier again and builds a fresh value chosen by
 * kind.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.Executor;

public final class ProviderSupplier implements Provider3 {
    public final byte kind;
    public final ApiClientBuilder source;
    public final Supplier provider;

    public ProviderSupplier(ApiClientBuilder source, Supplier provider, byte kind) {
        this.kind = kind;
        this.source = source;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch (kind) {
            // Kind 0 collects a Set from the supplied ProviderInput and passes it through
            // EffectRenderer.checkProvided. Any other kind pairs a DelegateTask over
            // source.delegate with the supplied Executor in an ExecutorTask. A supplied value of
            // the wrong type throws ClassCastException.
            case 0:
                final Set result = source.collect((ProviderInput) provider.get());
                EffectRenderer.checkProvided(result);
                return result;
            default:
                final Executor executor = (Executor) provider.get();
                return new ExecutorTask(new DelegateTask((DelegateHolder) source.delegate, (byte) 1), executor);
        }
    }
}
