/*
 * Holds one granted token with its app, account and scope, together with mutable flags and
 * timestamps that decide when it expires and whether it may be renewed. The constructor also
 * stores a lowercase hex SHA-256 digest of the token's UTF-8 bytes. expiryTime feeds canRenewAt,
 * while matchesIdentity compares account id and scope only.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class TokenRecord {
    public final String accountId;
    public final String accountName;
    public final String appId;
    public boolean disabled;
    public boolean paused;
    public boolean active;
    public int state;
    public long startedAt;
    public long finishedAt;
    public long grantedAt;
    public long syncedAt;
    public final String scope;
    public final String token;
    public final String tokenHash;

    public TokenRecord(String appId, String accountName, String token, String accountId, String scope, boolean disabled) throws NoSuchAlgorithmException {
        this.state = 0;
        this.appId = appId;
        this.accountName = accountName;
        this.token = token;
        this.accountId = accountId;
        this.scope = scope;
        this.disabled = disabled;
        // getInstance throws NoSuchAlgorithmException if the platform lacks SHA-256, which is why
        // the constructor declares it.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(64);
        // Each byte becomes two hex digits, high nibble first, giving 64 characters; e.g. byte
        // 0xA3 appends "a" then "3".
        for (byte b : digest) {
            sb.append(Character.forDigit((b >>> 4) & 15, 16));
            sb.append(Character.forDigit(b & 15, 16));
        }
        this.tokenHash = sb.toString();
    }

    /**
     * State 2, or an inactive record not in state 1, expires at 0, so canRenewAt is false for any
     * time at or after 0.
     */
    public final long expiryTime() {
        int currentState = this.state;
        if (currentState == 2) {
            return 0L;
        }
        if (currentState != 1 && !this.active) {
            return 0L;
        }
        long granted = this.grantedAt;
        // No grant time yet means the record does not expire.
        if (granted == 0) {
            return Long.MAX_VALUE;
        }
        // Valid for three days after being granted.
        return granted + 259200000;
    }

    /**
     * All flags must allow it; e.g. grantedAt 1,000 gives expiry 259,201,000, so renewal is
     * allowed while now is below that.
     */
    public final boolean canRenewAt(long now) {
        return this.active && !this.paused && !this.disabled && now < expiryTime();
    }

    public final boolean matchesIdentity(TokenRecord tokenRecord) {
        // Only account id and scope are compared, so records differing in token or app still
        // match; a null argument returns false.
        return tokenRecord != null && this.accountId.equals(tokenRecord.accountId) && this.scope.equals(tokenRecord.scope);
    }
}
