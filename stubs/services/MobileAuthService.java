// Stand-in for the China Mobile sign-in service, which can't be had here (see AuthService); debug logs its steps.
package services;

import android.content.Context;

public class MobileAuthService extends AuthService {
    public MobileAuthService(Context context, String appSecret, String appId, boolean debug) {
        super(context, appId, appSecret, "mobile-auth");
        this.debug = debug;
    }
}
