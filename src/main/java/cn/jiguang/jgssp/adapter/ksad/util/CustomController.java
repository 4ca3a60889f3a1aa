package cn.jiguang.jgssp.adapter.ksad.util;

import com.kwad.sdk.api.KsCustomController;

/**
 * The controller ADSuyiIniter gives the SDK when the app set none through KSSYInitManager: the
 * SDK's own defaults apply.
 */
public class CustomController extends KsCustomController {
}
