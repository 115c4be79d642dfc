/*
 * Thin wrappers that each map one server endpoint to a fixed HTTP method and path, and pass the
 * answer's data, decoded into the named type, to the callback through HttpClient.request. No
 * method here reads showLoading or tag; only the context and callback reach the HTTP layer, and a
 * null context makes the request a no-op.
 */
package api;

import android.content.Context;

import app.config.UserEntity;

import com.common.android.library_common.http.HttpCallback;
import com.common.android.library_common.http.HttpClient;
import com.google.gson.reflect.TypeToken;
import com.melnetec.superclean.bean.my.UnsubscribeEntity;

import java.util.List;
import java.util.Map;

import model.OrderRequest;
import model.OrderResult;
import model.PayInfo;
import model.ProductList;

/**
 * Calls to the app's server. Each runs off the main thread and answers on it. showLoading and tag are
 * the callers' loading flag and lifecycle tag: no caller asks for a loading view, and answers for a
 * destroyed activity are dropped by the callback itself.
 */
public class UserRepository {

    public static void getUserInfo(Context context, HttpCallback<UserEntity> callback, boolean showLoading, Object tag) {
        // A class literal is enough here because UserEntity is not generic.
        HttpClient.request(context, "GET", "/user/info", null, UserEntity.class, callback);
    }

    /** Keys "app" and "attribute", each a JSON string. */
    public static void getAppConfig(Context context, HttpCallback<Map<String, String>> callback, boolean showLoading, Object tag) {
        // An anonymous TypeToken subclass keeps the generic Map type at run time, which Map.class
        // would lose, so Gson can decode the values as Strings.
        HttpClient.request(context, "GET", "/app/config", null, new TypeToken<Map<String, String>>() {
        }.getType(), callback);
    }

    /** Junk-scan paths by kind. */
    public static void getPaths(Context context, HttpCallback<Map<String, List<String>>> callback, boolean showLoading, Object tag) {
        // Same TypeToken pattern, so Gson decodes each value as a List of Strings rather than raw
        // objects.
        HttpClient.request(context, "GET", "/app/paths", null, new TypeToken<Map<String, List<String>>>() {
        }.getType(), callback);
    }

    public static void getProducts(Context context, HttpCallback<ProductList> callback, boolean showLoading, Object tag) {
        HttpClient.request(context, "GET", "/products", null, ProductList.class, callback);
    }

    /** The new order is unpaid; the answer carries what the billing SDK needs to pay it. */
    public static void createOrder(Context context, OrderRequest request, HttpCallback<OrderResult> callback, boolean showLoading, Object tag) {
        // The only call with a body: Gson serializes request into the JSON that is posted.
        HttpClient.request(context, "POST", "/orders", request, OrderResult.class, callback);
    }

    /** Price and tag of the offer shown on the settings page. */
    public static void fetchPayInfo(Context context, HttpCallback<PayInfo> callback, boolean showLoading, Object tag) {
        HttpClient.request(context, "GET", "/pay/info", null, PayInfo.class, callback);
    }

    public static void cancelSubscription(Context context, HttpCallback<UnsubscribeEntity> callback, boolean showLoading, Object tag) {
        // A POST with no body, so only the usual headers go with it.
        HttpClient.request(context, "POST", "/subscription/cancel", null, UnsubscribeEntity.class, callback);
    }
}
