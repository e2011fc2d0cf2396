// Stand-in for the Play Developer API client (com.google.api.services.androidpublisher): there is no
// Google server here, so every request refuses: execute() throws an IOException (HTTP 401).
package com.google.api.services.androidpublisher;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.androidpublisher.model.ProductPurchase;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;

import java.io.IOException;

public class AndroidPublisher {
    private final String applicationName;

    private AndroidPublisher(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Purchases purchases() {
        return new Purchases();
    }

    /** A request that the stand-in refuses. */
    public abstract static class Request<T> {
        private final String what;

        Request(String what) {
            this.what = what;
        }

        /**
         * Throws an IOException on every call and sends nothing, unlike the library, which sends
         * the request to the API and parses the response.
         */
        public T execute() throws IOException {
            throw new IOException("401 Unauthorized: the Play Developer API is not available here (" + what + ")");
        }
    }

    public final class Purchases {
        private Purchases() {
        }

        public Products products() {
            return new Products();
        }

        public Subscriptions subscriptions() {
            return new Subscriptions();
        }

        public final class Products {
            private Products() {
            }

            /**
             * The token is dropped here, while the library puts it in the request path.
             */
            public Get get(String packageName, String productId, String token) {
                return new Get(packageName + "/" + productId);
            }

            public final class Get extends Request<ProductPurchase> {
                private Get(String what) {
                    super("purchases.products.get " + what);
                }
            }
        }

        public final class Subscriptions {
            private Subscriptions() {
            }

            public Get get(String packageName, String subscriptionId, String token) {
                return new Get(packageName + "/" + subscriptionId);
            }

            public final class Get extends Request<SubscriptionPurchase> {
                private Get(String what) {
                    super("purchases.subscriptions.get " + what);
                }
            }
        }
    }

    public static final class Builder {
        private String applicationName;

        /**
         * The transport, JSON factory and credential are ignored, whereas the library uses them to
         * send and authorize requests.
         */
        public Builder(NetHttpTransport transport, GsonFactory jsonFactory, GoogleCredential credential) {
        }

        public Builder setApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public AndroidPublisher build() {
            return new AndroidPublisher(applicationName);
        }
    }
}
