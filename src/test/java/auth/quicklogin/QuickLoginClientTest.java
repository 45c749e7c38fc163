/*
 * Builds QuickLoginClient through its Builder for each service type and records every callback it
 * fires, in order, as a short string, so each test can compare the whole sequence. Types 1 to 3
 * must pick a distinct AuthService class and then succeed on a token request, a number prefetch
 * and a number-bound token request. Type 0 must send all three requests to the error callbacks
 * instead.
 */
package auth.quicklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.quicklogin.util.TestDevice;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import services.AuthService;
import services.LoginService;
import services.MobileAuthService;
import services.OnePassService;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginClientTest {

    /**
     * Listens for both token and number callbacks. For tokens only the two lengths are kept, so
     * the comparison depends on size and not on the token values.
     */
    static class Heard implements QuickLoginTokenListener, QuickLoginPreMobileListener {
        final List<String> events = new ArrayList<>();

        @Override public void onGetTokenSuccess(String token, String accessCode) {
            events.add("token " + token.length() + " " + accessCode.length());
        }

        @Override public void onGetTokenError(String key, int code, String msg) {
            events.add("tokenError " + key + " " + code + " " + msg);
        }

        @Override public void onGetMobileNumberSuccess(String isp, String maskedNumber) {
            events.add("number " + isp + " " + maskedNumber);
        }

        @Override public void onGetMobileNumberError(String isp, String msg) {
            events.add("numberError " + isp + " " + msg);
        }
    }

    /**
     * Every client gets the same credentials and debug flag, so only the service type differs
     * between calls.
     */
    private static QuickLoginClient client(Application app, int serviceType) {
        return new QuickLoginClient.Builder().setAppId("app-id").setAppKey("app-key").setAppSecret("secret")
                .setServiceType(serviceType).setDebug(true).build(app);
    }

    @Test
    public void eachServiceTypeRequestsTokenPrefetchesAndVerifiesNumber() {
        Application app = TestDevice.set("46000", true, false, true, "+86 138 1234 5678");
        Class<?>[] services = {MobileAuthService.class, OnePassService.class, LoginService.class};
        // The services array is indexed by type - 1: type 1 expects MobileAuthService, 2 expects
        // OnePassService and 3 expects LoginService.
        for (int type = 1; type <= 3; type++) {
            QuickLoginClient client = client(app, type);
            AuthService service = client.getService();
            assertSame(services[type - 1], service.getClass());
            // A second getService call must return the same instance rather than build a new one.
            assertSame(service, client.getService());

            Heard heard = new Heard();
            client.requestToken(heard);
            client.preFetchMobile("cm", heard);
            client.requestTokenForNumber("13812345678", heard);
            // The device number "+86 138 1234 5678" comes back without its prefix and spaces, with
            // its middle four digits hidden: 138****5678. Both token events report lengths 64 and
            // 36.
            assertEquals(List.of("token 64 36", "number cm 138****5678", "token 64 36"), heard.events);
        }
    }

    @Test
    public void serviceTypeZeroReportsThroughTheErrorCallbacks() {
        QuickLoginClient client = client(TestDevice.set("46000", true, false, true, "13812345678"), 0);
        Heard heard = new Heard();
        client.requestToken(heard);
        client.requestTokenForNumber("13812345678", heard);
        client.preFetchMobile("cm", heard);
        assertEquals(3, heard.events.size());
        // Only the prefix is checked, so the key, app-key, and the code must match but the message
        // wording after them may vary.
        assertTrue(heard.events.get(0), heard.events.get(0).startsWith("tokenError app-key -6 "));
        assertTrue(heard.events.get(1), heard.events.get(1).startsWith("tokenError app-key -6 "));
        // The prefetch was called last, so its error is the third event. Its message begins with
        // the NullPointerException class name.
        assertTrue(heard.events.get(2), heard.events.get(2).startsWith("numberError cm java.lang.NullPointerException"));
    }
}
