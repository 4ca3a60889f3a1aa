// Stand-in for China Mobile GenAuthn (carrier login SDK, not served): no SDK, the login page never opens.
package com.cmic.gen.sdk.view;

import org.json.JSONObject;

public interface GenLoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject resultObject);
}
