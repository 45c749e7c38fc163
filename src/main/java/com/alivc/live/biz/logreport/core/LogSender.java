/*
 * Sends report records to an SLS logstore as HTTP GET requests whose query string holds the
 * record, and keeps failed requests in a shared static list for retry. Each send builds its URL,
 * then, under a class-wide lock, either tries it once when nothing is pending or queues it and
 * replays the queue oldest first, stopping at the first failure. Retries happen only when a later
 * send comes in; there is no timer.
 */
package com.alivc.live.biz.logreport.core;

import android.text.TextUtils;

import com.alivc.live.biz.utils.HttpGetRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.webrtc.utils.AlivcLog;

/**
 * SLS 上报实现, 提供重试
 */
class LogSender {

    /**
     * retryCount counts failed replays. After the first direct failure it starts at 0, and a
     * request that fails three replays (count 3) is dropped, with a log line, on the next pass.
     */
    public static class CachedLogRequest{
        public String url = "";
        public Integer retryCount = 0;

        public CachedLogRequest(String url, Integer count) {
            this.url = url;
            this.retryCount = count;
        }
    }

    private static String logEndpoint = "https://videocloud.cn-hangzhou.log.aliyuncs.com/logstores/";
    private static String logQuerySuffix = "/track?APIVersion=0.6.0";
    /**
     * Shared by every send and touched only inside the LogSender.class lock.
     */
    private static List<CachedLogRequest> pendingRequests = new ArrayList<>();

    public LogSender() {
    }

    private static String buildUrl(String logSlsUrl, Map<String, String> params) {
        return new StringBuilder(logSlsUrl).append(encodeParams(params)).toString();
    }
    /**
     * Each pair becomes &key=value, with both parts URL-encoded by the single-argument
     * URLEncoder.encode; a null or empty value is sent as empty. The leading & joins onto the
     * query already in the endpoint, so {a=1} adds "&a=1". A null or empty map adds nothing.
     */
    private static String encodeParams(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<String, String> entry = it.next();
                String key = URLEncoder.encode(entry.getKey());
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                value = URLEncoder.encode(value);
                sb.append("&").append(key).append("=").append(value);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Any exception from the request is printed and counted as a failure, so callers only ever see
     * true or false.
     */
    private static boolean postSync(String url) {
        boolean result = false;
        try {
            result = new HttpGetRequest(url).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void send(String logstore, Map<String, String> params) {
        // The system property alivc.live.logEndpoint, when set, replaces the endpoint (a local server).
        String realUrl = System.getProperty("alivc.live.logEndpoint", logEndpoint) + logstore + logQuerySuffix;
        String postUrl = buildUrl(realUrl, params);

        synchronized (LogSender.class) {
            // With nothing pending, the new record is sent at once and queued only if that fails;
            // it is not retried within this call.
            if (pendingRequests.isEmpty()) {
                if (!postSync(postUrl)) {
                    pendingRequests.add(new CachedLogRequest(postUrl, 0));
                }
            } else {
                // Otherwise the new request joins the tail so older ones are replayed first. The
                // loop walks a copy because it removes entries from the list while going through
                // it.
                pendingRequests.add(new CachedLogRequest(postUrl, 0));
                List<CachedLogRequest> copy = new ArrayList<>();
                copy.addAll(pendingRequests);
                for (CachedLogRequest request: copy) {
                    if (request.retryCount > 2) {
                        pendingRequests.remove(request);
                        AlivcLog.d("LogSender", "sendLogRequest failed ");
                    } else {
                        // Replays add &cache=true to the URL. On the first failure the count goes
                        // up and the pass stops, so later entries, including the new one, wait for
                        // the next send.
                        if (!postSync(request.url + "&cache=true")) {
                            request.retryCount += 1;
                            pendingRequests.set(pendingRequests.indexOf(request), request);
                            break;
                        } else {
                            pendingRequests.remove(request);
                        }
                    }
                }
            }
        }
    }
}
