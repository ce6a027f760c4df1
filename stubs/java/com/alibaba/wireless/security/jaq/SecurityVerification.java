// Stand-in for the Alibaba security (JAQ) SDK's SecurityVerification (com.alibaba.wireless),
// because no registry serves it. No device risk check runs here: each call hands out a fresh
// random token for the app's server to judge.
package com.alibaba.wireless.security.jaq;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public class SecurityVerification {
    public SecurityVerification(Context context) {
    }

    public String doJAQVerfificationSync(HashMap<String, String> extras, int timeoutSeconds) throws JAQException {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
