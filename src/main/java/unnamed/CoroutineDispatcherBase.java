/*
 * Base for dispatchers that also act as a context element under DEFAULT_KEY. dispatchBlock hands
 * work to FallbackDispatcher, dispatchYield delegates to DispatchSupport, and limitedParallelism
 * wraps this dispatcher in a BoundedDispatcher after checking the count. get and minusKey match
 * either DEFAULT_KEY itself or a SubtypeKey tied to this element's key whose safeCast accepts this
 * instance.
 */
package unnamed;

public abstract class CoroutineDispatcherBase extends KeyedContextElement implements ValueAccessor {
    public static final SubtypeKey KEY = new SubtypeKey(ProtoFieldInfo.DEFAULT_KEY, new CoroutineContextHolder((byte) 0));

    public CoroutineDispatcherBase() {
        super(ProtoFieldInfo.DEFAULT_KEY);
    }

    public void dispatchBlock(ContinuationContext context, Runnable runnable) {
        // The getClass calls throw NullPointerException on null arguments before any work is
        // handed on.
        context.getClass();
        runnable.getClass();
        FallbackDispatcher.INSTANCE.dispatchBlock(context, runnable);
    }

    public void dispatchYield(ContinuationContext context, Runnable runnable) {
        DispatchSupport.yieldDispatch(this, context, runnable);
    }

    public boolean isDispatchNeeded(ContinuationContext context) {
        // Only DirectDispatcher instances report that no dispatch is needed.
        return !(this instanceof DirectDispatcher);
    }

    public CoroutineDispatcherBase limitedParallelism(int parallelism) {
        ParallelismChecks.checkParallelism(parallelism);
        return new BoundedDispatcher(this, parallelism);
    }

    /**
     * Removing this element from a context made of itself alone yields EmptyContext, and any key
     * that does not match returns this unchanged.
     */
    @Override
    public final ContinuationContext minusKey(ContextKey targetKey) {
        ContinuationContext continuationContext = this;
        targetKey.getClass();
        if (targetKey instanceof SubtypeKey) {
            SubtypeKey subtypeKey = (SubtypeKey) targetKey;
            ContextKey ownKey = this.key;
            // A SubtypeKey matches only if it is this key or its base key is this key; otherwise
            // nothing is removed.
            if (ownKey != subtypeKey && subtypeKey.baseKey != ownKey) {
                return this;
            }
            // The key family matches, but safeCast rejects this element, so it stays.
            if ((ValueAccessor) subtypeKey.safeCast.invoke(this) == null) {
                return continuationContext;
            }
        } else if (ProtoFieldInfo.DEFAULT_KEY != targetKey) {
            return continuationContext;
        }
        continuationContext = EmptyContext.INSTANCE;
        return continuationContext;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + DebugStrings.hexAddress(this);
    }

    /**
     * Mirrors minusKey's matching: returns this element for a matching key, otherwise null.
     */
    @Override
    public final ValueAccessor get(ContextKey targetKey) {
        targetKey.getClass();
        if (targetKey instanceof SubtypeKey) {
            SubtypeKey subtypeKey = (SubtypeKey) targetKey;
            ContextKey ownKey = this.key;
            if (ownKey != subtypeKey && subtypeKey.baseKey != ownKey) {
                return null;
            }
            // safeCast returns null when this instance is not of the subtype the key stands for.
            ValueAccessor element = (ValueAccessor) subtypeKey.safeCast.invoke(this);
            if (element != null) {
                return element;
            }
        } else if (ProtoFieldInfo.DEFAULT_KEY == targetKey) {
            return this;
        }
        return null;
    }
}
