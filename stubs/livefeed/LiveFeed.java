package livefeed;

import com.raltavo.secondscreen.SettingsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in for the live tracking feed of a match (what LiveSocket connects to at
 * SettingsManager.LIVE_SOCKET_HOST/PORT). It answers each client's request with an HTTP status
 * line, then sends the frames its caller gives it, each as a 4-byte little-endian length and the
 * frame's bytes. Run on its own: java livefeed.LiveFeed [frame files...] serves one client and sends
 * it each file as a frame.
 */
public class LiveFeed implements Runnable {

	private final ServerSocket mServerSocket;
	private Socket mClient;
	private String mRequestLine;

	public LiveFeed() throws IOException {
		mServerSocket = new ServerSocket(SettingsManager.LIVE_SOCKET_PORT, 1, InetAddress.getByName(SettingsManager.LIVE_SOCKET_HOST));
		Thread thread = new Thread(this, "LiveFeed");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		while (!mServerSocket.isClosed()) {
			try {
				Socket client = mServerSocket.accept();
				BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
				String requestLine = reader.readLine();
				for (String line = requestLine; line != null && !line.isEmpty(); line = reader.readLine()) {
				}
				client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes("US-ASCII"));
				synchronized (this) {
					mClient = client;
					mRequestLine = requestLine;
					notifyAll();
				}
			} catch (IOException e) {
				// closed, or the client went away: wait for the next one
			}
		}
	}

	/** Waits until a client has sent its request and got the status; returns its request line. */
	public synchronized String awaitClient(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (mClient == null && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return mRequestLine;
	}

	/** Sends one frame, length first, to the current client. */
	public synchronized void send(byte[] frame) throws IOException {
		int n = frame.length;
		OutputStream out = mClient.getOutputStream();
		out.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) });
		out.write(frame);
		out.flush();
	}

	public synchronized void close() throws IOException {
		mServerSocket.close();
		if (mClient != null) {
			mClient.close();
		}
	}

	public static void main(String[] args) throws Exception {
		LiveFeed feed = new LiveFeed();
		System.out.println("Live feed on " + SettingsManager.LIVE_SOCKET_HOST + ":" + SettingsManager.LIVE_SOCKET_PORT);
		System.out.println("Client: " + feed.awaitClient(Long.MAX_VALUE / 2));
		for (String file : args) {
			feed.send(Files.readAllBytes(new File(file).toPath()));
		}
		Thread.sleep(Long.MAX_VALUE);
	}
}
