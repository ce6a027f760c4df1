// Stand-in for the Alibaba security (JAQ) SDK's SecurityInit (com.alibaba.wireless), because no
// registry serves it. Returns 0, the SDK's "initialised" code.
package com.alibaba.wireless.security.jaq;

import android.content.Context;

public class SecurityInit {
    public static int Initialize(Context context) throws JAQException {
        if (context == null) {
            throw new JAQException("context is null");
        }
        return 0;
    }
}
