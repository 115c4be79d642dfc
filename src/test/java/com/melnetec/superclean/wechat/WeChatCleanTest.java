/*
 * Tests the WeChat cleaning pages against a file tree that makeTree() writes on external storage
 * before each test: two account folders with 32-character hex names, a folder with a different
 * name, loose files of each kind and an empty folder in several kinds. open() and deleteOnPage()
 * drive the voice, picture, video and file pages through scan, listing and deletion. The scan test
 * forces the SDK level down to Q and checks the size each category shows and what a clean removes.
 */
package com.melnetec.superclean.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.activity.wechat.WeChatCleanActivity;
import com.melnetec.superclean.activity.wechat.file.WeChatFileActivity;
import com.melnetec.superclean.activity.wechat.picture.WeChatPictureCleanActivity;
import com.melnetec.superclean.activity.wechat.video.WeChatVideoCleanActivity;
import com.melnetec.superclean.activity.wechat.voice.WeChatVoiceActivity;
import com.melnetec.superclean.activity.wechat.voice.WeChatVoiceAdapter;
import com.melnetec.superclean.base.BaseViewHolder;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.VipUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class WeChatCleanTest {
    /**
     * Folder names under MicroMsg that the scans treat as accounts; the folder named short is not,
     * so its voice file is never counted or listed.
     */
    private static final String A = "0123456789abcdef0123456789abcdef";
    private static final String B = "fedcba9876543210fedcba9876543210";
    private final Application app = RuntimeEnvironment.getApplication();
    private File ext;

    private File mm(String rel) {
        return new File(ext, "Android/data/com.tencent.mm/" + rel);
    }

    /**
     * Writes a zero-filled file of exactly size bytes, creating the parent folders, so each size
     * assertion can be added up from these numbers.
     */
    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Every displayed size is compared through the same formatter the app uses, never against a
     * hard-coded string.
     */
    private String size(long bytes) {
        return VipUtil.formatSize(app, bytes);
    }

    /** Two accounts, a folder whose name is not an account hash, an empty folder in each kind. */
    @Before
    public void makeTree() throws Exception {
        TestSupport.reset();
        ext = Environment.getExternalStorageDirectory();
        write(mm("MicroMsg/" + A + "/voice2/v1.amr"), 1500);
        write(mm("MicroMsg/" + A + "/voice2/ab/v2.amr"), 2500);
        write(mm("MicroMsg/" + B + "/voice2/v3.amr"), 700);
        write(mm("MicroMsg/" + A + "/voice2/note.txt"), 10);
        write(mm("MicroMsg/short/voice2/x.amr"), 999);
        write(mm("MicroMsg/" + A + "/image/ab/p1.jpg"), 3000);
        write(mm("MicroMsg/" + A + "/image/ab/th"), 400);
        write(mm("MicroMsg/" + B + "/video/c.mp4"), 20000);
        write(mm("MicroMsg/" + B + "/video/c.jpg"), 300);
        write(mm("MicroMsg/" + A + "/video/d.mp4"), 12000);
        write(new File(ext, "Pictures/WeiXin/s.jpg"), 5000);
        write(new File(ext, "Pictures/WeiXin/m.mp4"), 9000);
        write(mm("MicroMsg/Download/report.pdf"), 800);
        write(mm("MicroMsg/Download/sub/a.docx"), 1200);
        write(mm("cache/a/b.dat"), 4000);
        write(mm("MicroMsg/wxafiles/x"), 1000);
        write(mm("MicroMsg/wxanewfiles/y"), 500);
        // The empty folders let the tests show that deleting files leaves folders in place.
        for (String empty : new String[]{A + "/voice2/empty", A + "/image/empty", A + "/video/empty", "Download/empty"}) {
            mm("MicroMsg/" + empty).mkdirs();
        }
    }

    /**
     * Started from a notification at the runner's default SDK level, the page records the show
     * time, finishes and opens ResultActivity with result_act 120, showing the unsupported-version
     * title; nothing is deleted.
     */
    @Test
    public void cleanPageFromAlertOnAndroid15OpensUnsupportedResult() throws Exception {
        Intent fromAlert = new Intent(app, WeChatCleanActivity.class)
                .putExtra(NotificationHelper.EXTRA_NOTIFICATION_UTILS, NotificationHelper.EXTRA_NOTIFICATION_UTILS);
        WeChatCleanActivity page = Robolectric.buildActivity(WeChatCleanActivity.class, fromAlert).setup().get();
        TestSupport.await(page::isFinishing);
        assertTrue(new SpHelper(app).getLong("notification_wechat_last_show_time", 0) > 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(120, next.getIntExtra("result_act", 0));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals("暂不支持Android11版本哦", text(result, R.id.tv_fun_title));
        assertTrue(mm("cache/a/b.dat").exists());
    }

    @Test
    public void voicePageDeletesTheTickedVoiceFiles() throws Exception {
        // B's v3.amr is kept and A's two files go, so three rows are listed: note.txt is not a
        // voice file and short/x.amr lies outside an account folder.
        deleteOnPage(WeChatVoiceActivity.class, "删除成功", mm("MicroMsg/" + B + "/voice2/v3.amr"),
                mm("MicroMsg/" + A + "/voice2/v1.amr"), mm("MicroMsg/" + A + "/voice2/ab/v2.amr"));
        assertTrue(mm("MicroMsg/" + A + "/voice2/note.txt").exists());
    }

    /**
     * The AsyncTask executor only collects the scans, so select-all is tried with no files and
     * must stay unticked.
     */
    @Test
    public void voiceSelectAllWaitsForTheScanAndAReusedRowLeavesTheFirstFileTicked() throws Exception {
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        WeChatVoiceActivity page = Robolectric.buildActivity(WeChatVoiceActivity.class).setup().get();
        CheckBox all = page.findViewById(R.id.check_box);
        click(all);
        assertFalse(all.isChecked());

        // Running the held scans and idling the looper delivers the results, after which the first
        // row can be ticked.
        scans.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        RecyclerView list = layout(page);
        click(list.getChildAt(0).findViewById(R.id.check_box));
        WeChatVoiceAdapter adapter = (WeChatVoiceAdapter) list.getAdapter();
        // Binding the same holder to position 1 models a reused row; the file at position 0 must
        // stay ticked rather than be changed by the rebind.
        adapter.bindViewHolder((BaseViewHolder) list.getChildViewHolder(list.getChildAt(0)), 1);
        assertTrue(adapter.getFiles().get(0).isCheck());
    }

    @Test
    public void pictureVideoAndFilePagesListTheirKindAndDeleteTheTickedFiles() throws Exception {
        // Keeping the 400-byte thumbnail th and deleting the rest gives 3000+5000+300 = 8300 bytes
        // in the toast, from both account and Pictures folders, and c.jpg counts as a picture even
        // though it sits in a video folder.
        deleteOnPage(WeChatPictureCleanActivity.class, "已清理" + size(3000 + 5000 + 300),
                mm("MicroMsg/" + A + "/image/ab/th"), mm("MicroMsg/" + A + "/image/ab/p1.jpg"),
                new File(ext, "Pictures/WeiXin/s.jpg"), mm("MicroMsg/" + B + "/video/c.jpg"));
        // the three pages share their delete; each lists its own kind
        assertEquals("[c.mp4, d.mp4, m.mp4]", names(open(WeChatVideoCleanActivity.class)));
        assertEquals("[a.docx, report.pdf]", names(open(WeChatFileActivity.class)));
    }

    /** Starts the page and waits for its scan. */
    private static Activity open(Class<? extends Activity> type) throws InterruptedException {
        // The progress view goes away when the scan ends, which is the only readiness signal used.
        Activity page = Robolectric.buildActivity(type).setup().get();
        TestSupport.await(() -> page.findViewById(R.id.iv_progress).getVisibility() == View.GONE);
        return page;
    }

    /**
     * Sorting the names makes the comparison independent of row order.
     */
    private static String names(Activity page) {
        RecyclerView list = layout(page);
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_name));
        }
        return names.toString();
    }

    /**
     * Starts the page directly; it must list keep and gone (nothing else), refuse to delete with
     * nothing ticked, then with all ticked but keep delete exactly gone.
     */
    private void deleteOnPage(Class<? extends Activity> type, String toast, File keep, File... gone) throws Exception {
        Activity page = open(type);
        RecyclerView list = layout(page);
        // One row per file to delete plus the kept one: 4 on the picture page, 3 on the voice
        // page.
        assertEquals(gone.length + 1, list.getChildCount());
        click(page.findViewById(R.id.tv_delete));
        TestSupport.await(() -> "请勾选要删除的文件".equals(ShadowToast.getTextOfLatestToast()));

        CheckBox all = page.findViewById(R.id.check_box);
        click(all);
        // Laid out again so that rows rebound after select-all show their ticks and sizes.
        layout(page);
        long ticked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!keep.getName().equals(text(row, R.id.tv_name))) {
                ticked += sizeOfListed(row, gone);
            } else {
                assertEquals(size(keep.length()), text(row, R.id.tv_size));
                ((CheckBox) row.findViewById(R.id.check_box)).setChecked(false);
            }
        }
        // Unticking one row must also clear the select-all box.
        assertFalse(all.isChecked());
        // The voice page's delete button has no size label, so only the other pages are checked
        // for one.
        if (!(page instanceof WeChatVoiceActivity)) {
            assertEquals("删除 " + size(ticked), text(page, R.id.tv_delete));
        }
        click(page.findViewById(R.id.tv_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        TestSupport.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(keep.exists());
        for (File file : gone) {
            assertFalse(file.getPath(), file.exists());
        }
        // Only the kept file is listed after deletion, and the empty folders survive.
        assertEquals(1, layout(page).getChildCount());
        assertTrue(mm("MicroMsg/" + A + "/voice2/empty").exists() && mm("MicroMsg/Download/empty").exists());
    }

    /** The size shown on a row must be that of the listed file it names. */
    private long sizeOfListed(View row, File[] gone) {
        // Throws for any name outside gone, so together with the row count this proves the list
        // held nothing but keep and gone.
        for (File file : gone) {
            if (file.getName().equals(text(row, R.id.tv_name))) {
                assertEquals(size(file.length()), text(row, R.id.tv_size));
                return file.length();
            }
        }
        throw new AssertionError("not expected in the list: " + text(row, R.id.tv_name));
    }

    /** Below Android 11 the scan counts each kind; a voice delete (ET_Clean 607) rescans; clean empties the ticked junk. */
    @Test
    public void scanBelowAndroid11CountsEachKindRescansAndCleansTheTickedJunk() throws Exception {
        // Saved here and restored in finally, because the static field would otherwise stay at Q
        // for later tests in the same sandbox.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            WeChatCleanActivity page = Robolectric.buildActivity(WeChatCleanActivity.class).setup().get();
            TestSupport.await(() -> page.findViewById(R.id.iv_progress).getVisibility() == View.GONE);
            // Voice is 1500+2500+700 = 4700, since note.txt and the short folder are left out;
            // pictures are 3000+400+300+5000 = 8700; videos 20000+12000+9000 = 41000; files
            // 800+1200 = 2000, the sub folder included.
            assertEquals(size(1500 + 2500 + 700), text(page, R.id.tv_voice_size));
            assertEquals(size(3000 + 400 + 300 + 5000), text(page, R.id.tv_pic_size));
            assertEquals(size(20000 + 12000 + 9000), text(page, R.id.tv_video_size));
            assertEquals(size(800 + 1200), text(page, R.id.tv_file_size));
            assertEquals(size(4000), text(page, R.id.tv_app_junk_size));
            // Small-app junk is wxafiles 1000 plus wxanewfiles 500 = 1500, and it starts ticked
            // with the 4000-byte cache, giving 5500 selected.
            assertEquals(size(1500), text(page, R.id.tv_small_app_junk_size));
            assertEquals("已选中 " + size(5500), text(page, R.id.tv_has_select_size));

            // Deleting v3.amr and posting the event triggers a rescan, which drops the voice total
            // from 4700 to 4000.
            assertTrue(mm("MicroMsg/" + B + "/voice2/v3.amr").delete());
            EventBus.getDefault().post(new ET_Clean(607));
            TestSupport.await(() -> size(1500 + 2500).equals(text(page, R.id.tv_voice_size)));

            // Unticking small-app junk leaves only the cache, so 4000 is selected and 4000 is
            // passed to ResultActivity.
            click(page.findViewById(R.id.cb_small_app_junk));
            assertEquals("已选中 " + size(4000), text(page, R.id.tv_has_select_size));
            click(page.findViewById(R.id.tv_op_clean));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(4000, next.getLongExtra("size", 0));
            // The whole cache folder is removed, while the unticked small-app junk stays.
            assertFalse(mm("cache").exists());
            assertTrue(mm("MicroMsg/wxafiles/x").exists());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** ButterKnife ignores a click until the main looper has run the one before it. */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Robolectric lays out nothing by itself, so an exact 1080 by 4000 pass is forced to make the
     * RecyclerView create and bind rows; the height has to fit every row the tests count.
     */
    private static RecyclerView layout(Activity page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
