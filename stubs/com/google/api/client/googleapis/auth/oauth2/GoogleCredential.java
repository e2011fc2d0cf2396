// Stand-in for google-api-client's GoogleCredential (com.google.api.client.googleapis.auth.oauth2):
// holds the scopes only; no token is ever obtained, since the Play Developer API stand-in refuses
// every call.
package com.google.api.client.googleapis.auth.oauth2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

public class GoogleCredential {
    private final Collection<String> scopes;

    private GoogleCredential(Collection<String> scopes) {
        this.scopes = Collections.unmodifiableCollection(new LinkedHashSet<>(scopes));
    }

    /** Reads (and drops) the credential file; it is not used. */
    public static GoogleCredential fromStream(InputStream credentialStream) throws IOException {
        if (credentialStream == null) {
            throw new IOException("No credential stream");
        }
        byte[] buffer = new byte[8192];
        while (credentialStream.read(buffer) != -1) {
            // Read to the end, as the real reader does.
        }
        credentialStream.close();
        return new GoogleCredential(Collections.<String>emptySet());
    }

    public GoogleCredential createScoped(Collection<String> scopes) {
        return new GoogleCredential(scopes);
    }

    public Collection<String> getServiceAccountScopes() {
        return scopes;
    }
}
