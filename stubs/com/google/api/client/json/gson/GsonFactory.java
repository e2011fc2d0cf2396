// Stand-in for google-http-client-gson's GsonFactory (com.google.api.client.json.gson): a marker
// only; the Play Developer API stand-in parses nothing.
package com.google.api.client.json.gson;

public class GsonFactory {
    private static final GsonFactory INSTANCE = new GsonFactory();

    public static GsonFactory getDefaultInstance() {
        return INSTANCE;
    }
}
