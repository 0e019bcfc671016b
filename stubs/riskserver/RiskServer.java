// Local replacement for the risk endpoint (the placeholder host that RiskSession's NetworkClient posts to),
// started on loopback by tests and the launcher. It takes POSTed session metrics as JSON, refuses a
// submission without an organization, session id or metrics (400), and keeps each session's submissions.
package riskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public final class RiskServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, List<JSONObject>> sessions = new ConcurrentHashMap<>();

    public RiskServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fingerprint/session/mobile", this::handle);
        server.start();
    }

    /** Scheme, host and port: the value for the "risk.host" setting. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The submissions received for a session, oldest first. */
    public List<JSONObject> submissions(String sessionId) {
        return sessions.getOrDefault(sessionId, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JSONObject answer = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) throw new JSONException("POST only");
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String sessionId = body.optString("sessionId");
            if (body.optString("organizationId").isEmpty() || sessionId.isEmpty() || body.optJSONObject("metrics") == null) {
                throw new JSONException("organizationId, sessionId and metrics are required");
            }
            List<JSONObject> received = sessions.computeIfAbsent(sessionId, k -> new ArrayList<>());
            synchronized (received) {
                received.add(body);
                answer.put("sessionId", sessionId).put("submissions", received.size());
            }
            status = 200;
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject(Map.of("error", String.valueOf(e.getMessage())));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
