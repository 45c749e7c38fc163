/*
 * Builds a JSON body with the package name, SDK level and time since boot, encodes it as UTF-8 and
 * POSTs it to Config's report endpoint, treating any reply outside 2xx as a failure. Config.init
 * must have loaded an endpoint beforehand, or report throws IllegalStateException before any
 * network work. The call blocks on the network, and Android by default rejects network calls made
 * on the main thread.
 */
package report;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import config.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends the app's report as JSON over HTTP POST to the endpoint Config holds. */
public final class Reporter {
    /**
     * Used for both the connect and the read timeout, giving 10 seconds each.
     */
    private static final int TIMEOUT_MS = 10_000;

    private Reporter() {
    }

    public static void report(Context context) throws IOException, JSONException {
        String endpoint = Config.getInstance().getReportEndpoint();
        if (endpoint == null || endpoint.isEmpty()) {
            throw new IllegalStateException("No report endpoint configured");
        }
        // uptimeMs holds elapsedRealtime, the milliseconds since boot including deep sleep, not
        // wall-clock time.
        JSONObject body = new JSONObject()
                .put("package", context.getPackageName())
                .put("sdk", Build.VERSION.SDK_INT)
                .put("uptimeMs", SystemClock.elapsedRealtime());
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Fixed-length mode sends a Content-Length header and avoids buffering the body, so
            // exactly bytes.length bytes must then be written.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // Reading the code completes the exchange, and any code outside 200 to 299, such as
            // 404 or 500, becomes an IOException.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Report rejected: HTTP " + code);
            }
        } finally {
            // Runs on every path after the connection opens, including the rejection thrown above
            // and any write failure.
            connection.disconnect();
        }
    }
}
