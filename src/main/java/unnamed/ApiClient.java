package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts to the more-apps server. Its address is the setting "moreapps.url" (a system property),
 * which by default points at this machine.
 */
public class ApiClient {
	public static String baseUrl = System.getProperty("moreapps.url", "http://localhost:8090/");

	public interface ResponseListener {
		void onSuccess(int responseStatus, String responseString);

		void onFailure(int responseStatus, String responseString);
	}

	/**
	 * Sends params to baseUrl + path and waits for the answer, so it must not run on the UI
	 * thread. A 2xx status calls onSuccess with the body; any other status, or a failed
	 * connection with status 0, calls onFailure.
	 */
	public static void post(String path, String params, boolean json, ResponseListener listener) {
		int status = 0;
		String body;
		try {
			HttpURLConnection connection = (HttpURLConnection)new URL(baseUrl + path).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Content-Type", json ? "application/json" : "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes(StandardCharsets.UTF_8));
			out.close();
			status = connection.getResponseCode();
			body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
		} catch(IOException e) {
			listener.onFailure(status, e.toString());
			return;
		}
		if(status >= 200 && status < 300) listener.onSuccess(status, body);
		else listener.onFailure(status, body);
	}

	public static String read(InputStream in) throws IOException {
		if(in == null) return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for(int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}
