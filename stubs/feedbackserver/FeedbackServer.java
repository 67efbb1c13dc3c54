// Stand-in for the feedback server that SendFeedbackActivity uploads reports to: a small HTTP server
// on this machine that takes the multipart POST, keeps the "report" zip in a folder and answers 200.
// Run: java -cp target/classes feedbackserver.FeedbackServer [port (18085)] [folder (feedback-reports)]
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FeedbackServer {
	private final HttpServer mServer;
	private final File mFolder;
	private final List<File> mReports = new ArrayList<File>();
	private final List<String> mTokens = new ArrayList<String>();

	public FeedbackServer(int port, File folder) throws IOException {
		mFolder = folder;
		mFolder.mkdirs();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** The zips kept so far, oldest first. */
	public synchronized List<File> getReports() {
		return new ArrayList<File>(mReports);
	}

	/** The token sent with each kept zip. */
	public synchronized List<String> getTokens() {
		return new ArrayList<String>(mTokens);
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 400;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(exchange.getRequestMethod()) && type != null && type.contains("boundary=")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			byte[] body = readAll(exchange.getRequestBody());
			byte[] zip = part(body, boundary, "report");
			byte[] token = part(body, boundary, "token");
			if (zip != null) {
				synchronized (this) {
					File file = new File(mFolder, "report-" + (mReports.size() + 1) + ".zip");
					try (FileOutputStream out = new FileOutputStream(file)) {
						out.write(zip);
					}
					mReports.add(file);
					mTokens.add(token == null ? null : new String(token, StandardCharsets.UTF_8));
				}
				status = 200;
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	/** The content of the form part with the given name, or null. */
	private static byte[] part(byte[] body, String boundary, String name) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start + delimiter.length);
			if (headersEnd < 0 || next < 0) {
				return null;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
			if (headers.contains("name=\"" + name + "\"")) {
				byte[] content = new byte[next - headersEnd - 4];
				System.arraycopy(body, headersEnd + 4, content, 0, content.length);
				return content;
			}
			start = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18085;
		File folder = new File(args.length > 1 ? args[1] : "feedback-reports");
		new FeedbackServer(port, folder);
		System.out.println("Feedback server on 127.0.0.1:" + port + ", reports kept in " + folder.getAbsolutePath());
	}
}
