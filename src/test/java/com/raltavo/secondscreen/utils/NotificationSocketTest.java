/*
 * Runs a NotificationSocket directly against a local NotificationServer, without the service. One
 * test checks that the first handshake carries 650 and that events reach the listener. The other
 * checks that a connection reset is followed by a second handshake. Each test disconnects the
 * socket and closes the server in finally, so both run even when an assertion fails.
 */
package com.raltavo.secondscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenlenex.TestHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import notificationserver.NotificationServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationSocketTest {
    @Test
    public void handshakeThenEventReachesListener() throws Exception {
        NotificationServer server = new NotificationServer("");
        AtomicInteger events = new AtomicInteger();
        // The handshake the server records is "650", the last constructor argument.
        NotificationSocket socket = new NotificationSocket(1, 2015, 650);
        socket.setOnNotificationReceived(events::incrementAndGet);
        try {
            assertTrue(TestHttp.await(() -> socket.isConnected()));
            assertEquals(Arrays.asList("650"), server.handshakes);
            // Each check sends one more event, until the counter shows that one arrived.
            assertTrue(TestHttp.await(() -> { server.sendEvent(); return events.get() > 0; }));
        } finally {
            socket.nonBlockingDisconnectSocket();
            server.close();
        }
    }

    @Test
    public void reconnectsAfterConnectionReset() throws Exception {
        NotificationServer server = new NotificationServer("");
        NotificationSocket socket = new NotificationSocket(1, 2015, 650);
        try {
            assertTrue(TestHttp.await(() -> socket.isConnected()));
            server.resetClients();
            assertTrue(TestHttp.await(() -> !socket.isConnected()));
            assertTrue(TestHttp.await(() -> {
                // Moves main-looper time on by a second per check, giving delayed work there its
                // turn before the second handshake is counted.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return server.handshakes.size() == 2;
            }));
        } finally {
            socket.nonBlockingDisconnectSocket();
            server.close();
        }
    }
}
