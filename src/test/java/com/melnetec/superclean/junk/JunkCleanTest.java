/*
 * Robolectric tests that drive the junk scan, one-key clean, rubbish list, deep big-file clean and
 * result screens end to end, using real files under the emulated external storage. Small helpers
 * create files of exact byte lengths and folders, set the user's VIP flags, advance the paused
 * main looper and tick list rows by their shown name. Each test starts from TestSupport.reset().
 * Each next screen is built from the intent the previous one started. Shown sizes are compared
 * with VipUtil.formatSize output rather than with literal strings.
 */
package com.melnetec.superclean.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.cleandeep.DeepCleanActivity;
import com.melnetec.superclean.activity.cleandeep.DeepCleanAnimActivity;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.home.FG_CleanRubbishList;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.application.SuperCleanApplication;
import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.bean.FileItem;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.manager.CleanManager;
import com.melnetec.superclean.manager.JunkScanManager;
import com.melnetec.superclean.utils.FileScanUtils;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.VipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.UserEntity;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    /**
     * 1,048,576 bytes. Because MB is a long, products such as 20 * MB are computed as long.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton from JunkScanManager.holder. Several tests call scan on it and then read
     * getScanResult from the same instance.
     */
    private final JunkScanManager scanner = JunkScanManager.holder.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Creates the file at path under external storage, making its parent folders first.
     * RandomAccessFile.setLength gives it exactly size bytes without writing data, and an existing
     * file is resized. The junk totals asserted in the tests are sums of these sizes.
     */
    private static File file(String path, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * Makes a folder and its parents under external storage. Left empty, it is scanned as an
     * empty-folder item that adds nothing to the totals below.
     */
    private static File dir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        dir.mkdirs();
        return dir;
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task whose delay falls
     * inside that window, such as a screen's delayed hand-off to the next activity.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sets the user on base.CleanManager, not on the manager.CleanManager used elsewhere in this
     * class. Passing true makes the user permanent and unexpired; false makes the user expired and
     * not permanent.
     */
    private static void user(boolean vip) {
        UserEntity user = new UserEntity();
        user.isPermanent = vip;
        user.isExpired = !vip;
        com.melnetec.superclean.base.CleanManager.getInstance().setUser(user);
    }

    /** Taps the check box of the row named name. */
    private static void tick(ExpandableListView list, String name) {
        // Inflates each child row afresh through the adapter, with no convertView, and clicks the
        // first row whose tv_name equals name. Each click toggles the row, so ticking a name twice
        // restores it. Group rows themselves are never matched.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (name.equals(text(row, R.id.tv_name))) {
                    row.findViewById(R.id.cb_select).performClick();
                    return;
                }
            }
        }
        // Reached only when no child row matched, so a wrong name fails the test instead of
        // passing silently.
        fail("no row " + name);
    }

    /**
     * Throws if id is missing from root or does not belong to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Returns null until the scan has filled the list: the fragment in frame_content must exist
     * and have a view holding lv_rubbish, and that view's adapter must have at least one group.
     * This makes the method usable as an await condition.
     */
    private static ExpandableListView rubbishList(PhoneCleanActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        View view = fragment == null ? null : fragment.getView();
        ExpandableListView list = view == null ? null : view.findViewById(R.id.lv_rubbish);
        return list != null && list.getExpandableListAdapter().getGroupCount() > 0 ? list : null;
    }

    /**
     * Formats with the app context, for example size(11000), so the assertions do not depend on
     * the formatter's units or rounding.
     */
    private String size(long bytes) {
        return VipUtil.formatSize(app, bytes);
    }

    @Test
    public void oneKeyCleanDeletesTheTickedJunkAndShowsItsSize() throws Exception {
        // The user is VIP, so tapping clean deletes at once instead of opening the payment screen
        // as in the next test.
        user(true);
        // Registers tencent/msflogs as a log path, so m.txt below is scanned as a log item.
        JunkScanManager.savePaths(app, Collections.singletonMap("log", Collections.singletonList("tencent/msflogs")));
        File cache = file("Android/data/com.demo/cache/img.dat", 3000);
        File log = file("tencent/msflogs/m.txt", 2000);
        File temp = file("Download/a.tmp", 1000);
        File apk = file("Download/old.apk", 5000);
        File kept = file("Download/keep.log", 4000);
        // Only the photo is left out of the junk: 3000 + 2000 + 1000 + 5000 + 4000 = 15000 bytes
        // are found, and the empty folder adds nothing.
        File photo = file("DCIM/p.jpg", 7000);
        File empty = dir("Empty");

        // Enabled before the activity is built. The list then fills asynchronously, which is why
        // the test waits for it.
        CleanManager.Companion.getInstance().enable(app);
        PhoneCleanActivity activity = Robolectric.buildActivity(PhoneCleanActivity.class).setup().get();
        TestSupport.await(() -> rubbishList(activity) != null);
        ExpandableListView list = rubbishList(activity);
        assertEquals("发现" + size(15000) + "垃圾", text(activity, R.id.tv_total));
        // Rows start ticked, so this clears keep.log: 15000 − 4000 = 11000 bytes are selected.
        tick(list, "keep.log");
        assertEquals("已选" + size(11000), text(activity, R.id.tv_select));

        activity.findViewById(R.id.tv_clean).performClick();
        // Gives the deletion 100 ms of looper time; the result screen has not been started yet.
        idle(100);
        for (File gone : Arrays.asList(cache, log, temp, apk, empty)) {
            assertFalse(gone.getPath(), gone.exists());
        }
        assertTrue(kept.exists() && photo.exists());
        // After a further 2500 ms, the activity has started ResultActivity with code 122 and
        // finished. The result page's title repeats the 11000 cleaned bytes.
        idle(2500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(122, next.getIntExtra("result_act", 0));
        assertTrue(activity.isFinishing());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals(size(11000) + "垃圾已清理", text(result, R.id.tv_fun_title));
    }

    @Test
    public void nonVipUserPaysFirstThenTheCleanGoesOn() throws Exception {
        // With an expired user, tapping clean opens ChoosePayActivity for a result with from=2 and
        // deletes nothing yet.
        user(false);
        File apk = file("Download/x.apk", 5000);
        scanner.scan(app);
        PhoneCleanActivity activity = Robolectric.buildActivity(PhoneCleanActivity.class).setup().get();
        activity.findViewById(R.id.tv_clean).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChoosePayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(2, pay.intent.getIntExtra("from", 0));
        assertTrue(apk.exists());

        // The user becomes VIP before the pay result is delivered. The result brings up a dialog
        // whose tv_sure button starts the clean, after which the 5000 bytes are recorded as
        // cleaned.
        user(true);
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("payStatus", "success"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle(100);
        assertFalse(apk.exists());
        assertEquals(5000, AppLaunchUtil.getCleanedJunkSize(app));
    }

    @Test
    public void nothingFoundIsReported() throws Exception {
        // The photo is the only file, so the junk scan finds nothing and scanBigFiles returns no
        // 7000-byte item, which gives the deep clean page its empty state.
        file("DCIM/p.jpg", 7000);
        scanner.scan(app);
        PhoneCleanActivity activity = Robolectric.buildActivity(PhoneCleanActivity.class).setup().get();
        assertEquals("暂未发现手机垃圾", text(activity, R.id.tv_empty));
        // When nothing was found, the clean button only finishes the page.
        activity.findViewById(R.id.tv_clean).performClick();
        assertTrue(activity.isFinishing());

        DeepCleanActivity deep = Robolectric.buildActivity(DeepCleanActivity.class,
                new Intent(app, DeepCleanActivity.class).putParcelableArrayListExtra("list", FileScanUtils.scanBigFiles(app))).setup().get();
        assertEquals(View.VISIBLE, deep.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, deep.findViewById(R.id.op_clean_root).getVisibility());
    }

    @Test
    public void scanSortsFilesIntoGroupsAndCleanDeletesOnlyTheTicked() throws Exception {
        // The leading and trailing slashes in this ad path still match, because s.jpg lands in the
        // ad group.
        JunkScanManager.savePaths(app, Collections.singletonMap("ad", Collections.singletonList("/Android/data/com.ss/splash/")));
        File ad = file("Android/data/com.ss/splash/s.jpg", 100);
        File cache = file("Android/data/com.a/.cache/c", 300);
        File log = file("Download/logs/l.txt", 400);
        File temp = file("Download/a.temp", 500);
        File apk = file("Download/app.APK", 600);
        File empty = dir("Empty");
        // Of these large files, only the 11 MB mkv is counted by getBigFileSize; neither the 1 MB
        // mp4 nor the 20 MB .bin is counted.
        file("Movies/big.mkv", 11 * MB);
        file("Movies/small.mp4", MB);
        file("Download/big.bin", 20 * MB);
        scanner.scan(app);

        JunkScanManager.ScanResult result = scanner.getScanResult();
        List<List<String>> names = new ArrayList<>();
        for (List<BN_AppInfo> group : result.groups) {
            List<String> groupNames = new ArrayList<>();
            for (BN_AppInfo item : group) {
                groupNames.add(item.getAppName());
            }
            names.add(groupNames);
        }
        // Groups come back in index order (cache, ad, temp, log, empty folder, apk) with one item
        // each. The cache file is found through the hidden .cache folder, and the upper-case .APK
        // extension still matches.
        assertEquals(Arrays.asList(Arrays.asList("c"), Arrays.asList("s.jpg"), Arrays.asList("a.temp"),
                Arrays.asList("l.txt"), Arrays.asList("Empty"), Arrays.asList("app.APK")), names);
        // 100 + 300 + 400 + 500 + 600 = 1900. The APK's 600 bytes count both in the junk total and
        // in its own APK total.
        assertEquals(1900, result.getJunkSize());
        assertEquals(600, result.getApkSize());
        assertEquals(11 * MB, result.getBigFileSize());
        assertEquals(1900, AppLaunchUtil.getScannedJunkSize(app));

        // Unticks l.txt (400 bytes), leaving 1900 − 400 = 1500 bytes to clean.
        result.groups.get(JunkScanManager.GROUP_LOG).get(0).setSelected(false);
        // Writing into Empty after the scan means the folder is no longer empty at clean time, and
        // it survives the clean.
        file("Empty/late.txt", 10);
        CleanManager cleaner = CleanManager.Companion.getInstance();
        assertEquals(1500, cleaner.getRubbishSize());
        assertEquals(1500, cleaner.clean(app));
        assertFalse(ad.exists() || cache.exists() || temp.exists() || apk.exists());
        assertTrue(log.exists() && empty.exists());
        assertEquals(1500, AppLaunchUtil.getCleanedJunkSize(app));
        // After the clean, only the unticked 400-byte log remains in the result, and the APK total
        // drops to zero.
        assertEquals(400, result.getJunkSize());
        assertEquals(0, cleaner.getApkScanner().getTotalSize());
    }

    @Test
    public void rubbishListCleansTheTickedPackagesAndGoesHome() throws Exception {
        // An installed-app entry with an 8000-byte apk size is set on App. The expected clean size
        // is read back from the started intent rather than computed here.
        BN_AppInfo installed = new BN_AppInfo();
        installed.setAppName("Demo");
        installed.setApkSize(8000);
        ((App) app).setAppInfos(new ArrayList<>(Collections.singletonList(installed)));
        File a = file("Download/a.apk", 4000);
        File b = file("Download/b.apk", 6000);
        Activity list = Robolectric.buildActivity(AC_ContainFGBase.class,
                AC_ContainFGBase.createIntent(app, FG_CleanRubbishList.class.getName(), "")).setup().get();
        // Rows start ticked; unticking b.apk leaves only a.apk (4000 bytes) in the files list that
        // is passed on.
        tick(list.findViewById(R.id.lv_rublish), "b.apk");
        // Read before the click, because the click finishes the page. It is later compared with
        // the size passed on, with spaces removed.
        String selected = text(list, R.id.tv_clean_result);
        list.findViewById(R.id.tv_clean_result).performClick();
        assertTrue(list.isFinishing());

        Intent next = shadowOf(list).getNextStartedActivity();
        android.os.Bundle args = next.getBundleExtra("lib_args");
        List<?> files = (List<?>) args.getSerializable("files");
        assertEquals(1, files.size());
        assertEquals(a.getPath(), ((FileItem) files.get(0)).mFilePath);
        assertEquals("清理" + size(args.getLong("size")).replace(" ", ""), selected);

        // The next screen deletes the passed files during setup. After 2000 ms of looper time it
        // starts MainActivity and finishes.
        Activity cleaning = Robolectric.buildActivity(AC_ContainFGBase.class, next).setup().get();
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(args.getLong("size"), AppLaunchUtil.getCleanedJunkSize(app));
        idle(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(cleaning).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cleaning.isFinishing());
    }

    private ResultActivity result(int code, long size) {
        // A negative size leaves the size extra out, so the page has to take its figure from
        // elsewhere or show text without one.
        Intent intent = new Intent(app, ResultActivity.class).putExtra("result_act", code);
        if (size >= 0) {
            intent.putExtra("size", size);
        }
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static RecyclerView cards(Activity page) {
        return page.findViewById(R.id.recycler_view);
    }

    @Test
    public void resultCodesPickTheirTextsAndCardsOpenTheFeaturesNotCoolingDown() {
        // Records a 2048-byte big-file clean first, so code 125's title shows that stored amount
        // even though no size extra is passed.
        AppLaunchUtil.recordBigFileClean(app, 2048);
        assertEquals("已清理" + size(2048) + "大文件", text(result(125, -1), R.id.tv_fun_title));
        assertEquals("您的手机很干净", text(result(124, -1), R.id.tv_fun_title));
        assertEquals("已清理" + size(5 * MB), text(result(116, 5 * MB), R.id.tv_fun_title));
        ResultActivity other = result(0, -1);
        assertEquals("清理大师", text(other, R.id.tv_title));
        // the box, packages, boost and junk clean; big files cool down for two minutes
        assertEquals(4, cards(other).getAdapter().getItemCount());
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());

        ResultActivity junk = result(122, -1);
        assertEquals("一键清理", text(junk, R.id.tv_title));
        // junk clean is what just ran
        assertEquals(3, cards(junk).getAdapter().getItemCount());
        // Clicking the first card opens MainActivity on tab 1 and closes the result page.
        cards(junk).getChildAt(0).findViewById(R.id.ll_root).performClick();
        Intent box = shadowOf(junk).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), box.getComponent().getClassName());
        assertEquals(1, box.getIntExtra("tabCode", 0));
        assertTrue(junk.isFinishing());
    }

    @Test
    public void backOnAnAdResultPageClosesItAfterTheInterstitial() {
        ((SuperCleanApplication) app).initAdSdk("test");
        ResultActivity cooled = result(113, -1);
        // Lets the page's ad work run before back is pressed.
        ShadowLooper.idleMainLooper();
        cooled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(cooled.isFinishing());
        ShadowLooper.idleMainLooper(); // the interstitial shows, then closes
        assertTrue(cooled.isFinishing());
    }

    @Test
    public void deepCleanDeletesTheTickedBigFilesAndShowsTheirSize() throws Exception {
        // 12 + 11 + 20 = 43 MB are found; the 1 MB mp4 is not listed.
        File video = file("Movies/a.mp4", 12 * MB);
        File music = file("Music/b.mp3", 11 * MB);
        File zip = file("Download/c.zip", 20 * MB);
        file("Movies/small.mp4", MB);
        ArrayList<BigFileBean> found = FileScanUtils.scanBigFiles(app);
        DeepCleanActivity deep = Robolectric.buildActivity(DeepCleanActivity.class,
                new Intent(app, DeepCleanActivity.class).putParcelableArrayListExtra("list", found)).setup().get();
        assertEquals("共发现 " + size(43 * MB), text(deep, R.id.tv_find_file_size));
        ExpandableListView list = deep.findViewById(R.id.phelv_rubbish);
        // Rows start unticked here, unlike in the junk lists. Ticking b.mp3 twice leaves a.mp4 and
        // c.zip selected: 12 + 20 = 32 MB.
        tick(list, "a.mp4");
        tick(list, "b.mp3");
        tick(list, "c.zip");
        tick(list, "b.mp3");
        assertEquals("清理" + size(32 * MB), text(deep, R.id.tv_op_clean));

        deep.findViewById(R.id.tv_op_clean).performClick();
        // Confirming the dialog starts DeepCleanAnimActivity. That activity deletes the files
        // during setup and, after 2000 ms, passes code 116 and the 32 MB on to the result page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(deep).getNextStartedActivity();
        assertEquals(DeepCleanAnimActivity.class.getName(), next.getComponent().getClassName());
        Activity anim = Robolectric.buildActivity(DeepCleanAnimActivity.class, next).setup().get();
        assertFalse(video.exists() || zip.exists());
        assertTrue(music.exists());
        idle(2000);
        Intent result = shadowOf(anim).getNextStartedActivity();
        assertEquals(116, result.getIntExtra("result_act", 0));
        assertEquals(32 * MB, result.getLongExtra("size", 0));
        assertEquals(32 * MB, AppLaunchUtil.getCleanedBigFileSize(app));
    }
}
