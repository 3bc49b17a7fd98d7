// Stand-in for Pusher (port 8090) and The Rock Trading's auth endpoint (port 8091).
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PusherStub extends WebSocketServer {

    public final Map<String, Set<WebSocket>> subscribers = new ConcurrentHashMap<>();

    public PusherStub(String token) throws Exception {
        super(new InetSocketAddress(8090));
        setReuseAddr(true);
        start();
        HttpServer auth = HttpServer.create(new InetSocketAddress(8091), 0);
        auth.createContext("/", x -> {
            boolean ok = token.equals(x.getRequestHeaders().getFirst("X-AUTH-Token"));
            x.sendResponseHeaders(ok ? 200 : 403, 0);
            if (ok) x.getResponseBody().write(("{\"auth\":\"key:" + new String(x.getRequestBody().readAllBytes()).hashCode() + "\"}").getBytes());
            x.close();
        });
        auth.start();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send("{\"event\":\"pusher:connection_established\",\"data\":\"{\\\"socket_id\\\":\\\"" + conn.hashCode() + "\\\"}\"}");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Map<?, ?> m = new Gson().fromJson(message, Map.class);
        // Only ping and subscribe are handled here, so pusher:unsubscribe is ignored, whereas
        // Pusher removes the subscription.
        if (m.get("event").equals("pusher:ping")) conn.send("{\"event\":\"pusher:pong\"}");
        if (m.get("event").equals("pusher:subscribe")) {
            String channel = (String) ((Map<?, ?>) m.get("data")).get("channel");
            subscribers.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet()).add(conn);
            conn.send("{\"event\":\"pusher_internal:subscription_succeeded\",\"channel\":\"" + channel + "\"}");
        }
    }

    public void publish(String channel, String event, String data) {
        String m = "{\"event\":\"" + event + "\",\"channel\":\"" + channel + "\",\"data\":" + new Gson().toJson(data) + "}";
        broadcast(m, subscribers.getOrDefault(channel, Set.of()));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {}

    @Override
    public void onError(WebSocket conn, Exception ex) {}

    @Override
    public void onStart() {}

    public static void main(String[] args) throws Exception {
        PusherStub stub = new PusherStub(args[0]);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] line = in.nextLine().split(" ", 3);
            stub.publish(line[0], line[1], line[2]);
        }
    }
}
