/*
 * Runs a host's push session end to end. A local HTTP server receives the pusher's event reports,
 * the licence and pusher are set up, and a listener prints each preview and push event; then
 * preview and push start, the push stops and the pusher is destroyed. After each step the main
 * looper is idled so queued callbacks run. The test prints state and asserts nothing.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.manager.LicenseManager;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a live push, on Robolectric with the engine stand-in:
 * mvn -B -q test -Dtest=PushExample
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {
    @Test
    public void push() throws Exception {
        // The pusher's event reports go to a sink on this machine.
        HttpServer reportSink = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger reports = new AtomicInteger();
        reportSink.createContext("/", exchange -> {
            reports.incrementAndGet();
            // Length -1 sends the 200 with no body, and closing the exchange ends each request.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        reportSink.start();
        // Set before the licence and pusher are created, pointing the report endpoint at the local
        // sink's port.
        System.setProperty("alivc.live.logEndpoint",
                "http://127.0.0.1:" + reportSink.getAddress().getPort() + "/logstores/");

        Context context = RuntimeEnvironment.getApplication();
        LicenseManager.initLicense();

        AlivcLivePusher pusher = new AlivcLivePusher();
        LivePusherApi api = pusher.getLivePusherApi();
        pusher.init(context, new AlivcLivePushConfig());
        api.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher p) {
                System.out.println("info: onPreviewStarted");
            }

            @Override
            public void onPreviewStopped(AlivcLivePusher p) {
                System.out.println("info: onPreviewStopped");
            }

            @Override
            public void onPushStarted(AlivcLivePusher p) {
                System.out.println("info: onPushStarted");
            }

            @Override
            public void onPushStopped(AlivcLivePusher p) {
                System.out.println("info: onPushStopped");
            }
        });

        FrameLayout preview = new FrameLayout(context);
        api.startPreview(context, preview, true);
        api.startPush("artc://live.aliyun.com/push/demo?sdkAppId=app1&userId=host1&timestamp=4102444800&token=t0k3n");
        idle();
        System.out.println("pushing: " + api.isPushing() + " to " + api.getPushUrl());

        api.stopPush();
        idle();
        // destroy also stops the preview.
        api.destroy();
        idle();

        // The reports are sent from a worker thread: the sink closes once they have stopped coming.
        for (int seen = -1, i = 0; seen != reports.get() && i < 20; i++) {
            seen = reports.get();
            Thread.sleep(300);
        }
        // stop(0) closes the server without waiting for open exchanges.
        reportSink.stop(0);
    }

    /** Listener callbacks are delivered on the main looper. */
    private static void idle() {
        // idle runs every task already queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
