// Stand-in for google-api-client's GoogleNetHttpTransport (com.google.api.client.googleapis.javanet).
package com.google.api.client.googleapis.javanet;

import com.google.api.client.http.javanet.NetHttpTransport;

public final class GoogleNetHttpTransport {
    private GoogleNetHttpTransport() {
    }

    /**
     * Returns a plain transport and declares no checked exceptions, unlike the library, which
     * loads Google's trusted certificates first.
     */
    public static NetHttpTransport newTrustedTransport() {
        return new NetHttpTransport();
    }
}
