/*
 * Builds one of many listener-holder objects around a set obtained from a SetSupplier, with the
 * class picked by the kind byte fixed at construction. Every get call fetches the set again from
 * source and returns a new instance, so nothing is cached here. Kinds 2 and 10 also clear an
 * enabled field on the new object before returning it.
 */
package unnamed;

import java.util.Set;

public final class SetWrapperSupplier implements ProviderFactoryBase {
    /**
     * Fixed per instance; it alone decides which class get builds.
     */
    public final byte kind;
    public final SetSupplier source;

    /**
     * Argument order differs from field order: the supplier comes first, the kind second.
     */
    public SetWrapperSupplier(SetSupplier setSupplier, byte kind) {
        this.kind = kind;
        this.source = setSupplier;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                // Each case calls source.get() once per invocation, so a supplier returning fresh
                // sets yields holders that share no set.
                Set set = this.source.get();
                return new AdClickListeners(set);
            }
            case 1: {
                Set set = this.source.get();
                return new AdImpressionListeners(set);
            }
            case 2: {
                Set set = this.source.get();
                AdLoadListeners adLoadListeners = new AdLoadListeners(set);
                // Cleared right after construction, so the returned object starts with enabled
                // false whatever the constructor set.
                adLoadListeners.enabled = false;
                return adLoadListeners;
            }
            case 3: {
                Set set = this.source.get();
                return new AdOpenListeners(set);
            }
            case 4: {
                Set set = this.source.get();
                // Case 4 builds an AdPresenter rather than a listeners holder, but it takes the
                // set the same way.
                return new AdPresenter(set);
            }
            case 5: {
                Set set = this.source.get();
                return new AdCloseListeners(set);
            }
            case 6: {
                Set set = this.source.get();
                return new AdLeftApplicationListeners(set);
            }
            case 7: {
                Set set = this.source.get();
                return new AdRewardListeners(set);
            }
            case 8: {
                Set set = this.source.get();
                return new AdFailureListeners(set);
            }
            case 9: {
                Set set = this.source.get();
                return new AdVideoListeners(set);
            }
            case 10: {
                Set set = this.source.get();
                // As in case 2, this holder is returned with enabled false.
                AdMetadataListeners adMetadataListeners = new AdMetadataListeners(set);
                adMetadataListeners.enabled = false;
                return adMetadataListeners;
            }
            case 11: {
                Set set = this.source.get();
                return new AdPauseListeners(set);
            }
            case 12: {
                Set set = this.source.get();
                return new AdResumeListeners(set);
            }
            case 13: {
                Set set = this.source.get();
                return new AdExpandListeners(set);
            }
            case 14: {
                Set set = this.source.get();
                return new AdCollapseListeners(set);
            }
            case 15: {
                Set set = this.source.get();
                return new AdSwipeListeners(set);
            }
            case 16: {
                Set set = this.source.get();
                return new AdMuteListeners(set);
            }
            case 17: {
                Set set = this.source.get();
                return new AdUnmuteListeners(set);
            }
            case 18: {
                Set set = this.source.get();
                return new AdVisibilityListeners(set);
            }
            case 19: {
                Set set = this.source.get();
                return new AdLifecycleListeners(set);
            }
            case 20: {
                Set set = this.source.get();
                return new AdDisposeListeners(set);
            }
            case 21: {
                Set set = this.source.get();
                return new AdPlaybackListeners(set);
            }
            case 22: {
                Set set = this.source.get();
                return new AdAttachListeners(set);
            }
            case 23: {
                Set set = this.source.get();
                return new AdDetachListeners(set);
            }
            case 24: {
                Set set = this.source.get();
                return new AdStateListeners(set);
            }
        }
        // Reached for every kind without a case above, such as 25 or -1, giving an
        // AdEventListeners over the fetched set.
        Set set = this.source.get();
        return new AdEventListeners(set);
    }
}
