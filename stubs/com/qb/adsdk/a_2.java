// Stand-in for the QB ad SDK config (com.qb.adsdk, obfuscated a_2) and its builder a_2.a_3.
package com.qb.adsdk;

import java.util.Map;

public class a_2 {
    String appId;
    String packageName;
    String channel;
    int k;
    String versionName;
    Map<String, String> options;
    boolean j;
    String deviceId;
    String n;
    boolean f;

    @Override
    public String toString() {
        return "appId=" + appId + " package=" + packageName + " channel=" + channel + " k=" + k
                + " version=" + versionName + " options=" + options + " j=" + j + " device=" + deviceId
                + " n=" + n + " f=" + f;
    }

    public static class a_3 {
        private final a_2 config = new a_2();

        public a_3 a(String appId) {
            config.appId = appId;
            return this;
        }

        public a_3 l(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public a_3 e(String channel) {
            config.channel = channel;
            return this;
        }

        public a_3 k(int value) {
            config.k = value;
            return this;
        }

        public a_3 c(String versionName) {
            config.versionName = versionName;
            return this;
        }

        public a_3 m(Map<String, String> options) {
            config.options = options;
            return this;
        }

        public a_3 j(boolean value) {
            config.j = value;
            return this;
        }

        public a_3 g(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public a_3 n(String value) {
            config.n = value;
            return this;
        }

        public a_3 f(boolean value) {
            config.f = value;
            return this;
        }

        public a_2 d() {
            return config;
        }
    }
}
