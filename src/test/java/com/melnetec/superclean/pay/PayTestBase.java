/*
 * Gives the pay tests a fixed device id, a freshly reset app with privacy agreed, and a running
 * StubServer that is stopped after each test. serverUser() asks the server for the current user
 * through UserRepository and blocks until the answer comes, and toastText() reads the latest toast
 * whether it is plain or built on a custom view.
 */
package com.melnetec.superclean.pay;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.common.android.library_common.http.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.GlobalConfig;
import com.melnetec.superclean.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import api.UserRepository;
import app.config.UserEntity;
import server.StubServer;

/** Server stand-in, a known device id and a fresh start per test. */
abstract class PayTestBase {
    /**
     * Shared by the server calls made from the tests (lastOrderNo, placeOrder) and by the app,
     * which reads it as ANDROID_ID.
     */
    static final String DEVICE = "pay-test-device";
    StubServer server;

    @Before
    public void setUpServer() throws Exception {
        // Written before reset and before the server starts, so every request the app sends
        // carries this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        TestSupport.reset();
        server = TestSupport.startServer();
        // Set after reset, so each test starts with privacy agreed.
        GlobalConfig.privacyAgreed = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user as the server now sees this device. */
    UserEntity serverUser() throws InterruptedException {
        // A one-slot array lets the callback hand its result back to the waiting test thread.
        UserEntity[] user = new UserEntity[1];
        UserRepository.getUserInfo(RuntimeEnvironment.getApplication(), new HttpCallback<UserEntity>(null) {
            @Override
            protected void onSuccess(UserEntity data) {
                user[0] = data;
            }

            @Override
            protected void onFailure(BN_Exception e) {
                // A failed request throws from the callback instead of setting the slot; the await
                // that follows then never succeeds.
                throw new AssertionError(e.getErrorDesc());
            }
        }, false, null);
        TestSupport.await(() -> user[0] != null);
        return user[0];
    }

    /** Text of the latest toast, plain or built around a custom view. */
    static String toastText() {
        // Returns null when no toast has been shown yet.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast without a custom view keeps its text in the shadow; one with a view has its text
        // searched in the view tree.
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return findText(toast.getView());
    }

    /**
     * Depth first, in child order: the first TextView found wins, and null means the tree holds
     * none.
     */
    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
