/*
 * Prepares the Robolectric application to look like a phone with a given SIM operator, line
 * number, mobile-data switch and mobile and Wi-Fi connection state, and returns that application
 * for the code under test. The two phone-state permissions are granted first, so later telephony
 * reads are not refused. The TelephonyManager shadow is set up next, then the ConnectivityManager
 * shadow.
 */
package app.quicklogin.util;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sets the SIM, its number, the connected networks and the mobile data switch for a test. */
public final class TestDevice {
    private TestDevice() {
    }

    public static Application set(String simOperator, boolean mobile, boolean wifi, boolean dataSwitch, String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator(simOperator);
        shadowOf(tm).setLine1Number(number);
        shadowOf(tm).setDataEnabled(dataSwitch);
        // Registers the same manager for the default data subscription, so a manager created for
        // that subscription id reports the SIM values set above.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        return app;
    }

    private static NetworkInfo network(int type, boolean on) {
        // The detailed and coarse states always agree: both CONNECTED when on and both
        // DISCONNECTED otherwise. Subtype 0 and an available flag of true are fixed for both
        // networks.
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
