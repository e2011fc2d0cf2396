/*
 * Checks session tokens and logs a numeric event code for each reason a check fails. Both checks
 * treat a null or default token, or one whose key fails verification, the same way: isValid
 * returns false and isNearExpiry returns true. Only a verified token is compared against
 * timeoutMillis.
 */
package unnamed;

public final class TokenExpiryCheck implements TokenValidator {
    public final EventLogger mLogger;
    public final long timeoutMillis;

    public TokenExpiryCheck(EventLogger eventLogger, long j) {
        this.mLogger = eventLogger;
        this.timeoutMillis = j;
    }

    @Override
    public final boolean isValid(SessionToken sessionToken) {
        EventLogger eventLogger = this.mLogger;
        // A default instance counts as missing, the same as null.
        if (sessionToken == null || sessionToken.equals(SessionToken.getDefaultInstance())) {
            eventLogger.log(20204);
            return false;
        } else if (!AppContextProvider.verifyKey((short) sessionToken.getPayload().getKey().getKeyId(), sessionToken.getPayload().getKey().getKeyValue(), ConfigProvider.getInstance())) {
            eventLogger.log(20206);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final boolean isNearExpiry(SessionToken sessionToken) {
        EventLogger eventLogger = this.mLogger;
        if (sessionToken == null || sessionToken.equals(SessionToken.getDefaultInstance())) {
            eventLogger.log(20202);
            return true;
        } else if (!AppContextProvider.verifyKey((short) sessionToken.getPayload().getKey().getKeyId(), sessionToken.getPayload().getKey().getKeyValue(), ConfigProvider.getInstance())) {
            eventLogger.log(20205);
            return true;
        } else {
            // Remaining time at or below the timeout counts as near expiry: an expiry 30000 ms
            // away with a 60000 ms timeout gives true, and an already expired token gives a
            // negative difference, which is also true.
            boolean z = sessionToken.getPayload().getExpiryTimeMillis() - System.currentTimeMillis() <= this.timeoutMillis;
            if (z) {
                eventLogger.log(20203);
            }
            return z;
        }
    }
}
