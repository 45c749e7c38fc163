// Stand-in for the carrier login service, which can't be had here (see AuthService).
package services;

import android.content.Context;

public class LoginService extends AuthService {
    public LoginService(Context context, String appId, String appSecret) {
        super(context, appId, appSecret, "login");
    }
}
