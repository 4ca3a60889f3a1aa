// Stand-in for JiGuang JCore (the JPush/JVerification core, not served): no SDK collects anything,
// so there is no grant to pass on.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean granted) {
    }
}
