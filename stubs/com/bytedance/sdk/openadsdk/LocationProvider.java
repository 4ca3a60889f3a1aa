// Stand-in for the Pangle (CSJ) ad SDK's types that the code names (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

public class LocationProvider {
}
