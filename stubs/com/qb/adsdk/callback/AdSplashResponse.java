// Stand-in for the QB ad SDK's splash ad response (com.qb.adsdk.callback); callers only hold it.
package com.qb.adsdk.callback;

public class AdSplashResponse {
}
