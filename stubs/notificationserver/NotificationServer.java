// Stand-in for the match notification server that NotificationSocket and NotificationsSocketService
// connect to, on SettingsManager.NOTIFICATION_SOCKET_URL:NOTIFICATION_SOCKET_PORT. It reads each
// client's handshake line, "1;2;<match>;" (protocol 1) or "2;<iv>;<Base64 AES of "2;0;<match>">;"
// (protocol 2, key CryptLib.SHA256(secret, 32)), then its keep-alives "1;3;0;", answers each line with
// "OK\n", and sends the event byte '1' to every client when sendEvent() is called.
// Run: java -cp target/classes notificationserver.NotificationServer [secret]  (each stdin line: an event)
package notificationserver;

import com.pakhee.common.CryptLib;
import com.raltavo.secondscreen.SettingsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NotificationServer {

	private final ServerSocket mServer = new ServerSocket();
	private final String mSecret;
	private final List<Socket> mClients = new CopyOnWriteArrayList<Socket>();
	/** Match id of each accepted handshake, in order. */
	public final List<String> handshakes = new CopyOnWriteArrayList<String>();
	public volatile int keepAlives;

	public NotificationServer(String secret) throws IOException {
		mSecret = secret;
		mServer.setReuseAddress(true);
		mServer.bind(new InetSocketAddress(SettingsManager.NOTIFICATION_SOCKET_URL, SettingsManager.NOTIFICATION_SOCKET_PORT));
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket client = mServer.accept();
						mClients.add(client);
						new Thread(new Runnable() {
							public void run() {
								serve(client);
							}
						}).start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		}).start();
	}

	private void serve(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			String line = in.readLine();
			String match = line == null ? null : matchOf(line.split(";"));
			if (match == null) {
				client.close();
				return;
			}
			handshakes.add(match);
			do {
				if (line.equals("1;3;0;")) {
					keepAlives++;
				}
				write(client, "OK\n");
			} while ((line = in.readLine()) != null);
		} catch (IOException e) {
			// client gone
		} finally {
			mClients.remove(client);
		}
	}

	/** The match id of a handshake, or null when it is not one. */
	private String matchOf(String[] fields) {
		try {
			if (fields[0].equals("1") && fields[1].equals("2")) {
				return fields[2];
			}
			if (fields[0].equals("2")) {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptLib.SHA256(mSecret, 32).getBytes("UTF-8"), "AES"),
						new IvParameterSpec(fields[1].getBytes("UTF-8")));
				String[] plain = new String(cipher.doFinal(Base64.getDecoder().decode(fields[2])), "UTF-8").split(";");
				return plain[0].equals("2") ? plain[2] : null;
			}
		} catch (Exception e) {
			// not a handshake
		}
		return null;
	}

	private static void write(Socket client, String text) throws IOException {
		OutputStream out = client.getOutputStream();
		synchronized (client) {
			out.write(text.getBytes("UTF-8"));
			out.flush();
		}
	}

	/** Sends the event byte to every connected client. */
	public void sendEvent() {
		for (Socket client : mClients) {
			try {
				write(client, "1");
			} catch (IOException e) {
				// client gone
			}
		}
	}

	/** Drops every connected client, as when the server restarts. */
	public void dropClients() throws IOException {
		for (Socket client : mClients) {
			client.close();
		}
	}

	/** Resets every connected client's connection, as when the server's host goes away. */
	public void resetClients() throws IOException {
		for (Socket client : mClients) {
			client.setSoLinger(true, 0);
		}
		dropClients();
	}

	public void close() throws IOException {
		mServer.close();
		dropClients();
	}

	public static void main(String[] args) throws IOException {
		NotificationServer server = new NotificationServer(args.length > 0 ? args[0] : "");
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		while (stdin.readLine() != null) {
			server.sendEvent();
		}
		server.close();
	}
}
