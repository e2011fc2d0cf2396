// Stand-in for the mail service's HTTP API (Mailgun, POST /v3/<domain>/messages) that util/MailGun
// and task/EmailSender post to: a local server that takes the same form POST (Basic auth "api:<key>",
// from, to, subject, template, h:/v: fields) and keeps each message, in memory and, when a folder is
// given, as one properties file per message. Runs and tests point the Remote Config keys "mailGunUrl"
// (and "mailgun", the key) at url(domain).
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class MailServer {

    /** One message as the service received it. */
    public static final class Message {
        public final String id;
        public final String domain;
        /** The form fields in the order they came (from, to, subject, template, v:..., h:...). */
        public final Map<String, String> fields;

        Message(String id, String domain, Map<String, String> fields) {
            this.id = id;
            this.domain = domain;
            this.fields = Collections.unmodifiableMap(fields);
        }

        public String get(String name) {
            return fields.get(name);
        }
    }

    private final HttpServer server;
    private final String apiKey;
    private final File folder;
    private final List<Message> messages = new ArrayList<>();

    /**
     * Listens on a free port of localhost. Only requests with Basic auth "api:apiKey" are taken;
     * folder (may be null) receives each message as a file.
     */
    public MailServer(String apiKey, File folder) throws IOException {
        this.apiKey = apiKey;
        this.folder = folder;
        if (folder != null) {
            folder.mkdirs();
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/v3/", this::handle);
        server.start();
    }

    /** The messages endpoint of a sending domain, the value for the "mailGunUrl" setting. */
    public String url(String domain) {
        return "http://localhost:" + server.getAddress().getPort() + "/v3/" + domain + "/messages";
    }

    /** The messages taken so far, oldest first. */
    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    /** The last message taken, or null. */
    public synchronized Message last() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            // "", "v3", domain, "messages"
            if (parts.length != 4 || !parts[3].equals("messages")) {
                reply(exchange, 404, "{\"message\":\"Not Found\"}");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "{\"message\":\"Method Not Allowed\"}");
                return;
            }
            if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, "Forbidden");
                return;
            }
            Map<String, String> fields = parseForm(readAll(exchange.getRequestBody()));
            for (String required : new String[]{"from", "to", "subject"}) {
                if (fields.get(required) == null || fields.get(required).isEmpty()) {
                    reply(exchange, 400, "{\"message\":\"'" + required + "' parameter is missing\"}");
                    return;
                }
            }
            if (!fields.containsKey("text") && !fields.containsKey("html") && !fields.containsKey("template")) {
                reply(exchange, 400, "{\"message\":\"Need at least one of 'text', 'html' or 'template' parameters specified\"}");
                return;
            }
            Message message;
            synchronized (this) {
                String id = "<" + (messages.size() + 1) + "." + System.currentTimeMillis() + "@" + parts[2] + ">";
                message = new Message(id, parts[2], fields);
                messages.add(message);
                save(messages.size(), message);
            }
            reply(exchange, 200, "{\"id\":\"" + message.id + "\",\"message\":\"Queued. Thank you.\"}");
        } finally {
            exchange.close();
        }
    }

    private boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        return pair.equals("api:" + apiKey);
    }

    private void save(int number, Message message) throws IOException {
        if (folder == null) {
            return;
        }
        Properties p = new Properties();
        p.setProperty("id", message.id);
        p.setProperty("domain", message.domain);
        p.putAll(message.fields);
        try (OutputStream out = new FileOutputStream(new File(folder, number + ".properties"))) {
            p.store(out, null);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.put(name, value);
        }
        return fields;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** For a run by hand: MailServer <api key> [folder]; prints the URL of domain "mail.example". */
    public static void main(String[] args) throws IOException {
        MailServer s = new MailServer(args.length > 0 ? args[0] : "key", args.length > 1 ? new File(args[1]) : null);
        System.out.println(s.url("mail.example"));
    }
}
