// Stand-in for the one-pass carrier sign-in service, which can't be had here (see AuthService).
package services;

import android.content.Context;

public class OnePassService extends AuthService {
    public OnePassService(Context context, String appId, String appSecret) {
        super(context, appId, appSecret, "one-pass");
    }
}
