// Stand-in for the Xiaomi push SDK (com.xiaomi.push, MiPush): the SDK's own short class names the code names.
package com.xiaomi.push;

public class ic extends Exception {
    public ic(String message) {
        super(message);
    }
}
