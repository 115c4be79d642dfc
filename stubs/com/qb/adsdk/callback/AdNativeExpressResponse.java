// Stand-in for the QB ad SDK's native express ad response (com.qb.adsdk.callback), handed to dismiss callbacks.
package com.qb.adsdk.callback;

public class AdNativeExpressResponse {
}
