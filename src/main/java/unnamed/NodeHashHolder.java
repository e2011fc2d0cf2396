package unnamed;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import java.security.MessageDigest;

/**
 * A message digest kept in a pool, so that hashing cache keys does not make a new one each time.
 */
public final class NodeHashHolder implements FactoryPools.Poolable {

    public final MessageDigest messageDigest;

    public final StateVerifier stateVerifier = StateVerifier.newInstance();

    public NodeHashHolder(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }

    @Override
    public StateVerifier getVerifier() {
        return stateVerifier;
    }
}
