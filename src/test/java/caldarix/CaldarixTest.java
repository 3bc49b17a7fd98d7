/*
 * Runs Caldarix against PusherStub's local socket and auth servers, named by system properties,
 * until two channels are subscribed. It then publishes an orderbook event repeatedly, reading the
 * top of a stack through py4j's callback port, until the pushed message arrives.
 */
package caldarix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import py4j.CallbackClient;
import stubs.PusherStub;

public class CaldarixTest {

    @Test(timeout = 60000)
    public void orderbookEventsReachThePythonSide() throws Exception {
        PusherStub stub = new PusherStub("YOUR_AUTH_TOKEN");
        System.setProperty("auth.url", "http://localhost:8091/");
        System.setProperty("pusher.host", "localhost");
        System.setProperty("pusher.port", "8090");
        Thread main = new Thread(() -> Caldarix.main(null));
        main.start();
        while (stub.subscribers.size() < 2) Thread.sleep(100);
        CallbackClient python = new CallbackClient(45618);
        // substring(2) drops py4j's two-character success and type prefix of the reply, keeping
        // the stack's object id for later calls.
        String stack = python.sendCommand("c\nt\ngetStack\ne\n").substring(2);
        String top;
        // Publishing repeats because events sent before the pipeline is ready never reach the
        // stack.
        do {
            stub.publish("BTCEUR", "orderbook", "42");
            top = python.sendCommand("c\n" + stack + "\npeek\ne\n");
        } while (top.equals("ysInitial Item"));
        assertEquals("ys{\"event\":\"orderbook\",\"channel\":\"BTCEUR\",\"data\":\"42\"}", top);
        main.interrupt();
        main.join();
    }
}
