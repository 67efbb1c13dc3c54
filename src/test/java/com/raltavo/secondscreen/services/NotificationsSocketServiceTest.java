/*
 * Runs NotificationsSocketService under Robolectric against a local NotificationServer built with
 * the service's own key. Each test binds through bindOnly, which builds the service with match,
 * competition and season extras, forces the protocol version and counts delivered events. The
 * server's handshakes list and keepAlives count let the tests check handshake order, keep-alives,
 * and reconnection after the server drops or resets clients. Main-looper time moves only when a
 * test calls idleFor.
 */
package com.raltavo.secondscreen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import notificationserver.NotificationServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsSocketServiceTest {
    /**
     * Built in setUp with the string read from the service class's static ENCRIPTION_KEY field.
     */
    private NotificationServer mServer;
    /**
     * Set by bindOnly; every test calls it, directly or through bind, before tearDown disconnects
     * with it.
     */
    private NotificationsSocketService.NotificationsSocketBinder mBinder;
    /**
     * Incremented by the listener that bindOnly registers, once for each event the binder reports.
     */
    private final AtomicInteger mEvents = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        mServer = new NotificationServer((String) ReflectionHelpers.getStaticField(NotificationsSocketService.class, "ENCRIPTION_KEY"));
    }

    @After
    public void tearDown() throws Exception {
        mBinder.nonBlockingDisconnectSocket();
        mServer.close();
    }

    /** Binds as the Virtual Arena does, for match 650 in the given protocol; the server reads the handshake, an event reaches the listener. */
    private void bind(int version) throws Exception {
        bindOnly(version);
        assertTrue(TestHttp.await(() -> mServer.handshakes.size() == 1));
        // sendEvent runs inside the condition, so each check sends another event until the counter
        // rises above zero.
        assertTrue(TestHttp.await(() -> { mServer.sendEvent(); return mEvents.get() > 0; }));
        assertEquals(Arrays.asList("650"), mServer.handshakes);
    }

    private void bindOnly(int version) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationsSocketService.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.ARG_MATCH_ID), 650)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.ARG_COMPETITION), 1)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.ARG_SEASON), 2015);
        NotificationsSocketService service = Robolectric.buildService(NotificationsSocketService.class, intent).create().get();
        // Written after create() and before onBind(), the call that hands out the binder.
        ReflectionHelpers.setField(service, "mServerVersion", version);
        mBinder = (NotificationsSocketService.NotificationsSocketBinder) service.onBind(intent);
        mBinder.setOnNotificationReceived(mEvents::incrementAndGet);
    }

    @Test
    public void protocol1HandshakeEventKeepAliveAndReconnect() throws Exception {
        bind(1);
        // Moves the main looper's clock on by 10 seconds; the test then expects exactly one
        // keep-alive to have reached the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(TestHttp.await(() -> mServer.keepAlives == 1));
        mServer.dropClients();
        // Each check moves the clock a further second, giving delayed main-looper work its turn
        // while the test waits for the second handshake.
        assertTrue(TestHttp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return mServer.handshakes.size() == 2;
        }));
        assertEquals(Arrays.asList("650", "650"), mServer.handshakes);
    }

    @Test
    public void reconnectsAfterConnectionReset() throws Exception {
        bind(1);
        mServer.resetClients();
        assertTrue(TestHttp.await(() -> !mBinder.isConnected()));
        assertTrue(TestHttp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return mServer.handshakes.size() == 2;
        }));
    }

    @Test
    public void blockingDisconnectReturnsWhileTheServerSendsNothing() throws Exception {
        // Frees the notification address so the plain ServerSocket below can bind it.
        mServer.close();
        InetSocketAddress address = new InetSocketAddress(SettingsManager.NOTIFICATION_SOCKET_URL, SettingsManager.NOTIFICATION_SOCKET_PORT);
        try (ServerSocket busy = new ServerSocket(); Socket first = new Socket(); Socket second = new Socket()) {
            // Must be set before bind to take effect.
            busy.setReuseAddress(true);
            // A backlog of 1 lets the two plain sockets below fill the queue.
            busy.bind(address, 1);
            first.connect(address);
            second.connect(address); // the server's queue is full: the service's connection waits
            bindOnly(1);
            Thread disconnect = new Thread(mBinder::blockingDisconnectSocket);
            disconnect.start();
            // Lets the disconnect thread start while the service's connection still waits in the
            // queue.
            Thread.sleep(500);
            busy.accept(); // the service's connection gets in on its next try; the server sends nothing
            // Waits at most 10 seconds; a thread still alive after that fails the test.
            disconnect.join(10000);
            assertFalse(disconnect.isAlive());
        }
    }

    @Test
    public void protocol2EncryptedHandshakeAndEvent() throws Exception {
        // All checks are bind's; only the protocol version differs from the protocol-1 tests.
        bind(2);
    }
}
