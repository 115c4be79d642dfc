/*
 * Resets shared statics and storage before each test, points the HTTP client at a local
 * StubServer, and polls a condition while running the main looper. reset itself uses that polling
 * to wait out a junk scan that is still running.
 */
package com.melnetec.superclean;

import com.alipay.sdk.app.PayTask;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.HttpConfig;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.manager.JunkScanManager;
import com.melnetec.superclean.utils.AppInitializer;
import com.melnetec.superclean.utils.EventReporter;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.config.AttributeEntity;
import butterknife.internal.DebouncingOnClickListener;
import server.StubServer;

/** Shared by the Robolectric tests: a fresh start, the server stand-in and waiting for background work. */
public final class TestSupport {
    /**
     * Captured when this class loads, before any test has called startServer, so reset can undo
     * the port change.
     */
    private static final String BASE_URL = HttpConfig.baseUrl;
    /**
     * Made absolute once. reset empties and reuses this same folder every time.
     */
    private static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    private TestSupport() {
    }

    /**
     * Call first in each test: puts back the statics that outlive a test in the shared sandbox, as a
     * new process has them (screens of earlier tests stay subscribed to EventBus, a ButterKnife or
     * ClickUtil guard left by their last tap would swallow this test's first one). External storage
     * is one folder, emptied, as StorageHelper keeps the root it first saw for the process.
     */
    public static void reset() throws InterruptedException {
        // EventBus.getDefault() builds a new instance when this field is null, which drops the
        // subscribers left by earlier screens.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The array object stays the same; only its entries are overwritten.
        Arrays.fill((long[]) ReflectionHelpers.getStaticField(ClickUtil.class, "lastPass"), -1000L);
        ReflectionHelpers.setStaticField(EventReporter.class, "started", false);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sdkInitialized", false);
        HttpConfig.baseUrl = BASE_URL;
        // Clears any result an earlier test queued for the next PayTask.
        PayTask.setNextResult(null);
        CleanManager.Companion.setFreeMode(true);
        // The configuration every test starts from. Tests that need a different one set it after
        // reset.
        CleanManager.Companion.setConfig(new AttributeEntity(false, 5000L, false, false, false, false));
        CleanManager.getInstance().setUser(null);
        // Waits for a scan left running by an earlier test, so that scan does not touch the
        // storage emptied below. This fails after await's ten seconds.
        await(() -> !JunkScanManager.holder.getInstance().isScanning());
        // empty removes the folder's contents but not the folder itself. mkdirs creates the folder
        // when it does not exist yet, as on the first run.
        empty(SDCARD);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
    }

    /**
     * Depth-first: children are deleted before their directory, because delete fails on a
     * directory that is not empty. listFiles returns null for a plain file or a missing path,
     * which ends the recursion.
     */
    private static void empty(File dir) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            empty(file);
            file.delete();
        }
    }

    /** Starts the server stand-in on a free local port and points the client at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        // Port 0 lets the server pick any free port. The value start returns is used as the port
        // in the base URL.
        HttpConfig.baseUrl = "http://127.0.0.1:" + server.start(0);
        return server;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is measured in wall-clock time, ten seconds ahead.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Runs callbacks posted to the main looper, such as responses handed back from
            // background threads. The short sleep gives those threads time to progress.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
