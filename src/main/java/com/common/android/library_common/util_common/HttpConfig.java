/*
 * Mutable statics that HttpClient reads at each request, so a change affects only requests started
 * after it.
 */
package com.common.android.library_common.util_common;

/**
 * Settings every request to the app's server carries. baseUrl is a placeholder until a run or a test
 * points it at a server (system property superclean.server or direct assignment).
 */
public class HttpConfig {
    public static String appKey = "";
    public static String token = "";
    /**
     * The system property is read once, when the class loads; a later change needs direct
     * assignment.
     */
    public static String baseUrl = System.getProperty("superclean.server", "http://api.invalid");
}
