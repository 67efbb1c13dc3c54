/*
 * Checks LiveSocket on the configured live host and port. Frames are seen only through
 * LiveSocket's log lines, which finished() matches. The disconnect and split-status tests use a
 * bare ServerSocket, so the test controls exactly which bytes arrive and when.
 */
package com.raltavo.secondscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.SettingsManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import livefeed.LiveFeed;

/** LiveSocket against a live feed (the stand-in, or a bare server socket): the request, the status, then frames split by their length. */
@RunWith(RobolectricTestRunner.class)
public class LiveSocketTest {

	/** Whether LiveSocket has logged a whole packet of the given size. */
	private static boolean finished(int bytes) {
		// Matches the exact message text, so a change to the log wording breaks these tests.
		return ShadowLog.getLogsForTag("LiveSocket").stream().anyMatch(log -> log.msg.equals("Finished reading packet with " + bytes + " bytes"));
	}

	@Test
	public void asksForTheGameThenPassesOnEachFrame() throws Exception {
		LiveFeed feed = new LiveFeed();
		LiveSocket socket = new LiveSocket();
		// A one-element array lets the listener lambda store the code it receives.
		final int[] status = new int[1];
		socket.setListener(responseCode -> status[0] = responseCode);
		socket.setVirtualArenaInstanced(true);
		try {
			socket.connectToHost(SettingsManager.LIVE_SOCKET_HOST, SettingsManager.LIVE_SOCKET_PORT, 42);
			assertEquals("GET /GameRadarView?GameID=42 HTTP/1.0", feed.awaitClient(10000));
			assertTrue(TestHttp.await(socket::isConnected));
			assertEquals(200, status[0]);

			// A frame of 70000 bytes, above 65535, then an empty frame, then 5 bytes.
			feed.send(new byte[70000]);
			feed.send(new byte[0]);
			feed.send(new byte[5]);
			// Frames are sent in order, so once the 5-byte frame is logged, the 70000-byte frame
			// is expected to be logged already.
			assertTrue(TestHttp.await(() -> finished(5)));
			assertTrue(finished(70000));
		} finally {
			socket.nonBlockingDisconnectSocket();
			feed.close();
		}
	}

	@Test
	public void blockingDisconnectReturnsWhileTheServerSendsNothing() throws Exception {
		LiveSocket socket = new LiveSocket();
		// Backlog 1 on the live host and port, bound before connecting so the client finds a
		// listener.
		try (ServerSocket feed = new ServerSocket(SettingsManager.LIVE_SOCKET_PORT, 1, InetAddress.getByName(SettingsManager.LIVE_SOCKET_HOST))) {
			socket.connectToHost(SettingsManager.LIVE_SOCKET_HOST, SettingsManager.LIVE_SOCKET_PORT, 42);
			Socket client = feed.accept();
			// A single read takes in the request; no status is ever sent, so the client is still
			// waiting for a reply when the disconnect starts.
			client.getInputStream().read(new byte[1024]); // the request, left unanswered
			Thread disconnect = new Thread(socket::blockingDisconnectSocket);
			disconnect.start();
			disconnect.join(10000);
			assertFalse(disconnect.isAlive());
			client.close();
		}
	}

	@Test
	public void framesThatCameWithTheStatusKeepTheirPlace() throws Exception {
		ServerSocket feed = new ServerSocket(SettingsManager.LIVE_SOCKET_PORT, 1, InetAddress.getByName(SettingsManager.LIVE_SOCKET_HOST));
		LiveSocket socket = new LiveSocket();
		socket.setVirtualArenaInstanced(true);
		try {
			socket.connectToHost(SettingsManager.LIVE_SOCKET_HOST, SettingsManager.LIVE_SOCKET_PORT, 42);
			Socket client = feed.accept();
			client.getInputStream().read(new byte[1024]);
			// The status and most of a 3-byte frame in one write; then the rest of it and a 5-byte frame.
			client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n\3\0\0\0ab".getBytes("US-ASCII"));
			assertTrue(TestHttp.await(socket::isConnected));
			// Completes the 3-byte frame with c, then sends the length bytes 5,0,0,0 and hello;
			// finished(3) passes only if the ab that came with the status was kept.
			client.getOutputStream().write("c\5\0\0\0hello".getBytes("US-ASCII"));
			assertTrue(TestHttp.await(() -> finished(5)));
			assertTrue(finished(3));
		} finally {
			socket.nonBlockingDisconnectSocket();
			feed.close();
		}
	}
}
