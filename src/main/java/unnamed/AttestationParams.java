package unnamed;

import java.util.Map;

/**
 * The query parameters of an "omid-native" attest url, one value per name.
 */
public final class AttestationParams {
    public final Map<String, String> params;

    public AttestationParams(Map<String, String> params) {
        this.params = params;
    }
}
