// Stand-in for google-http-client's NetHttpTransport (com.google.api.client.http.javanet): a marker
// only; the Play Developer API stand-in sends nothing through it.
package com.google.api.client.http.javanet;

public class NetHttpTransport {
    public NetHttpTransport() {
    }
}
