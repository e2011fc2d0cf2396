/*
 * Abstract base that passes 0 to the BaseStub constructor and defines NONE as 0.
 */
package unnamed;

public abstract class AbstractViewHolder extends BaseStub implements RemoteInterface {
    public static final int NONE = 0;

    protected AbstractViewHolder() {
        super(0);
    }
}
