// Stand-in for the Alibaba security (JAQ) SDK's JAQException (com.alibaba.wireless), because no
// registry serves it.
package com.alibaba.wireless.security.jaq;

public class JAQException extends Exception {
    public JAQException(String message) {
        super(message);
    }
}
