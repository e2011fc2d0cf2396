// Stand-in for the purchase receipt verification endpoint that billing/PremiumVerificationWorker posts
// receipts to: a local server that refuses every receipt (HTTP 403), so that no run passes the purchase
// check. Runs and tests point the system property "billing.verify.url" at url().
package local.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReceiptServer {
    private final HttpServer server;
    /** Receipts posted so far, each refused. */
    public final AtomicInteger refused = new AtomicInteger();

    public ReceiptServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                body.readAllBytes();
            }
            refused.incrementAndGet();
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/v1/billing/verify-receipt";
    }

    public void stop() {
        server.stop(0);
    }
}
