/*
 * Turns the incoming value into a future from one of the holder's providers, chosen by the mode
 * byte set at construction. Mode 2 calls getParameters on the cipher provider; modes 0, 1 and any
 * other value call load on the boolean provider.
 */
package unnamed;

public final class ConverterAdapter implements Converter {
    public final byte mode;
    public final ServiceHolder2 holder;

    public ConverterAdapter(ServiceHolder2 holder, byte mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final InnerFuture apply(Object value) {
        switch(this.mode) {
            case 0: {
                // The value is only cast, so passing an argument of the wrong type throws
                // ClassCastException before any provider is reached.
                value = (Boolean)value;
                return ((BooleanProvider)this.holder.booleanProvider.get()).load();
            }
            case 1: {
                value = (Boolean)value;
                return ((BooleanProvider)this.holder.booleanProvider.get()).load();
            }
            case 2: {
                value = (Request)value;
                return ((CipherProvider)this.holder.cipherProvider.get()).getParameters();
            }
            default: {
                value = (Boolean)value;
                return ((BooleanProvider)this.holder.booleanProvider.get()).load();
            }
        }
    }
}
