/*
 * Bridges a Pusher websocket feed to Python through py4j. It starts a GatewayServer on port 45618
 * that exposes a StackEntryPoint, connects an authorized Pusher client, and pushes each orderbook
 * event from the BTCEUR channel onto that stack as a string. The event listener and gateway
 * callers share this one stack object.
 */
package caldarix;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.util.HttpAuthorizer;

import java.util.HashMap;
import java.util.Map;

import py4j.GatewayServer;

public class Caldarix {

    public static void main(String[] args) {

        // HTTP parameters
        Map<String, String> authHeader = new HashMap<String, String>();
        authHeader.put("X-AUTH-Token", "YOUR_AUTH_TOKEN");

        //setup Stack for TRT output and Gateway Server
        StackEntryPoint stack = new StackEntryPoint();
        // The gateway starts before the Pusher connection, so Python callers can reach the stack,
        // holding only its initial item, before any event arrives.
        GatewayServer gatewayServer = new GatewayServer(stack, 45618);
        gatewayServer.start();

        // setup authorization
        HttpAuthorizer authorizer = new HttpAuthorizer(System.getProperty("auth.url", "https://api.therocktrading.com/ws/auth/pusher"));
        authorizer.setHeaders(authHeader);
        PusherOptions options = new PusherOptions().setAuthorizer(authorizer);
        options.setCluster("eu");
        String host = System.getProperty("pusher.host");
        // If the pusher.host property is set, the client uses that host, the pusher.port port and
        // no TLS instead of the eu cluster.
        if (host != null) options.setHost(host).setWsPort(Integer.getInteger("pusher.port")).setUseTLS(false);

        //Selecting Pusher channel
        Pusher pusher = new Pusher("YOUR_PUSHER_APP_KEY", options);
        pusher.connect();
        pusher.subscribePrivate("private-auth");
        Channel channel = pusher.subscribe("BTCEUR");


        channel.bind("orderbook", new SubscriptionEventListener() {
            @Override
            public void onEvent(PusherEvent event) {
                stack.AddItem(event.toString());
            }
        });


        // Keeps the main thread alive so the listener and gateway keep running; an interrupt shuts
        // the gateway down and ends the loop.
        do {
            try
            {
                Thread.sleep(0L);
            } catch (InterruptedException ex)
            {
                ex.printStackTrace();
                gatewayServer.shutdown();
                break;
            }
        } while (true);
    }
}
