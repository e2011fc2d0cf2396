/*
 * Builds one of two module types from five suppliers, chosen by kind: 0 gives ModuleImpl and any
 * other value gives ModuleImplB.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ModuleFactory implements Provider3 {
    public final Supplier providerA;
    public final Supplier providerB;
    public final Supplier providerC;
    public final Supplier providerD;
    public final Supplier providerE;
    public final byte kind;

    public ModuleFactory(Supplier param1, Supplier param2, Supplier param3, Supplier param4, Supplier param5, byte b) {
        this.kind = b;
        this.providerA = param1;
        this.providerB = param2;
        this.providerC = param3;
        this.providerD = param4;
        this.providerE = param5;
    }

    /**
     * Each call asks every supplier once and returns a new object. Suppliers are used by position,
     * so their order must match the chosen type's constructor, or the casts throw
     * ClassCastException.
     */
    @Override
    public final Object get() {
        byte b = this.kind;
        Supplier supplier5 = this.providerE;
        Supplier supplier4 = this.providerD;
        Supplier supplier3 = this.providerC;
        Supplier supplier2 = this.providerB;
        Supplier supplier1 = this.providerA;
        switch (b) {
            // Kind 0 expects config, state, executor, clock and logger suppliers in that order.
            case 0:
                ConfigHolder configHolder = (ConfigHolder) supplier1.get();
                StateHolder stateHolder = (StateHolder) supplier2.get();
                Executor executor = (Executor) supplier3.get();
                ClockSource clockSource = (ClockSource) supplier4.get();
                LoggerHolder loggerHolder = (LoggerHolder) supplier5.get();
                return new ModuleImpl(configHolder, stateHolder, executor, clockSource, loggerHolder);
            // Other kinds expect executor, state provider, scope, dispatcher and selection state
            // suppliers in that order. Here providerA supplies an Executor, while kind 0 reads it
            // as a ConfigHolder.
            default:
                Executor executor2 = (Executor) supplier1.get();
                StateProvider stateProvider = (StateProvider) supplier2.get();
                ScopeHolder scopeHolder = (ScopeHolder) supplier3.get();
                Dispatcher dispatcher = (Dispatcher) supplier4.get();
                SelectionState selectionState = (SelectionState) supplier5.get();
                return new ModuleImplB(executor2, stateProvider, scopeHolder, dispatcher, selectionState);
        }
    }
}
