/*
 * Robolectric tests of the big-file, APK and app manager screens, run over files that the Files
 * helper creates in the storage folder reset before each test. A typical test creates files or
 * test packages, opens the screen and waits for its list through Files.list. It then ticks rows by
 * their shown name and confirms the deletion. Finally it checks which files remain, the size
 * AppLaunchUtil stores and the ResultActivity type started. The app manager test instead checks
 * the sort order, the sizes taken from each app's source file and the uninstall intent.
 */
package com.melnetec.superclean.files;

import static com.melnetec.superclean.files.Files.MB;
import static com.melnetec.superclean.files.Files.make;
import static com.melnetec.superclean.files.Files.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.apk.PhoneApkManagerActivity;
import com.melnetec.superclean.activity.app.PhoneAppManagerActivity;
import com.melnetec.superclean.activity.bigfile.PhoneBigFileManagerActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.utils.AppLaunchUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagersTest {

    @Before
    public void setUp() throws Exception {
        // reset empties the storage, so only the files made in each test are found.
        TestSupport.reset();
    }

    /**
     * Consumes the next started activity, checks its result type and checks that the screen
     * finished.
     */
    private static void assertResultPage(Activity activity, int type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getIntExtra("result_act", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bigFilesGroupedByTypeDeleteTheTickedOnesAndEndOnResult125() throws Exception {
        File zip = make("Download/backup.zip", 15 * MB);
        File movie = make("Movies/movie.mp4", 20 * MB);
        File song = make("Music/song.mp3", 12 * MB);
        Activity activity = Robolectric.buildActivity(PhoneBigFileManagerActivity.class).setup().get();
        RecyclerView list = Files.list(activity);

        // Three rows for three files. The first two rows carry group headers that show the group's
        // size.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("压缩包文件  15.0 MB", text(list.getChildAt(0), R.id.tv_group));
        assertEquals("视频文件  20.0 MB", text(list.getChildAt(1), R.id.tv_group));
        assertEquals("song.mp3", text(list.getChildAt(2), R.id.tv_name));
        // song.mp3 is named twice. The expected 35.0 MB (15 + 20) and the song surviving below
        // show that the second tap clears its tick.
        Files.tick(list, "backup.zip", "movie.mp4", "song.mp3", "song.mp3");
        assertEquals("删除35.0 MB", text(activity.getWindow().getDecorView(), R.id.tv_delete));

        // The window of what clickAndConfirm returns is expected to show a count of two files.
        assertEquals("2个文件", text(Files.clickAndConfirm(activity, R.id.tv_delete).getWindow().getDecorView(), R.id.tv_file_name));
        assertFalse(zip.exists() || movie.exists());
        assertTrue(song.exists());
        // The stored cleaned size is the ticked total, 35 MB in bytes.
        assertEquals(35 * MB, AppLaunchUtil.getCleanedBigFileSize(activity));
        assertResultPage(activity, 125);
    }

    @Test
    public void bigFileUnderAndroidDataWithoutTheSafGrantStaysAndIsReported() throws Exception {
        // A file under Android/data, which needs a storage access grant that the test does not
        // give.
        File obb = make("Android/data/com.game/files/main.zip", 40 * MB);
        File movie = make("Movies/movie.mkv", 20 * MB);
        Activity activity = Robolectric.buildActivity(PhoneBigFileManagerActivity.class).setup().get();
        RecyclerView list = Files.list(activity);
        Files.tick(list, "main.zip", "movie.mkv");

        Files.clickAndConfirm(activity, R.id.tv_delete);
        assertTrue(obb.exists());
        assertFalse(movie.exists());
        // Only the movie's 20 MB counts as cleaned.
        assertEquals(20 * MB, AppLaunchUtil.getCleanedBigFileSize(activity));
        // The latest dialog has a confirm button, which reports the file left behind.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        // The list keeps the one row whose file was not deleted.
        assertEquals(1, list.getAdapter().getItemCount());
        // With a file left behind, no result page is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds a PackageInfo with a label and version name. It is used both as an installed package
     * and as archive info for an APK path.
     */
    private static PackageInfo app(String packageName, String label, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void apkManagerShowsVersionAndInstallStateAndEndsOnResult124() throws Exception {
        File game = make("Download/game.apk", 3 * MB);
        File tool = make("Download/tool.apk", 2 * MB);
        File junk = make("junk.apk", MB);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Only com.game is installed, so game.apk shows as installed and tool.apk does not.
        pm.installPackage(app("com.game", "游戏", "1.2"));
        // setPackageArchiveInfo makes the shadow package manager return this info when the screen
        // parses that APK path.
        pm.setPackageArchiveInfo(game.getPath(), app("com.game", "游戏", "1.2"));
        pm.setPackageArchiveInfo(tool.getPath(), app("com.tool", "工具", "2.0"));
        Activity activity = Robolectric.buildActivity(PhoneApkManagerActivity.class).setup().get();
        RecyclerView list = Files.list(activity);

        assertEquals("版本 1.2  已安装", text(Files.row(list, "游戏"), R.id.tv_desc));
        assertEquals("版本 2.0  未安装", text(Files.row(list, "工具"), R.id.tv_desc));
        // junk.apk has no archive info, so its row is found by file name and its version shows as
        // unknown.
        assertEquals("版本 未知  未安装", text(Files.row(list, "junk.apk"), R.id.tv_desc));
        Files.tick(list, "游戏", "junk.apk");
        // The 3 MB game plus the 1 MB junk file.
        assertEquals("删除4.0 MB", text(activity.getWindow().getDecorView(), R.id.tv_delete));

        Files.clickAndConfirm(activity, R.id.tv_delete);
        assertFalse(game.exists() || junk.exists());
        assertTrue(tool.exists());
        // Stored in bytes: 4 × MB.
        assertEquals(4 * MB, AppLaunchUtil.getCleanedApkSize(activity));
        assertResultPage(activity, 124);
    }

    @Test
    public void apkManagerWithNothingFoundSaysSo() throws Exception {
        Activity activity = Robolectric.buildActivity(PhoneApkManagerActivity.class).setup().get();
        Files.list(activity);
        // The empty-state view is shown when no APK is found.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        activity.findViewById(R.id.tv_delete).performClick();
        // Deleting with nothing listed only shows a toast saying the files are cleared. The toast
        // may come after posted work, which is why the test waits for it.
        TestSupport.await(() -> "文件已清空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void appManagerListsUserAppsLargestFirstAndOpensTheUninstaller() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String[][] apps = {{"com.small", "小应用", "1"}, {"com.big", "大应用", "3"}};
        for (String[] a : apps) {
            PackageInfo info = app(a[0], a[1], "1.0");
            // Each app's size is the size of the file at its sourceDir, 1 MB and 3 MB here.
            info.applicationInfo.sourceDir = make("apps/" + a[0] + ".apk", Long.parseLong(a[2]) * MB).getPath();
            info.lastUpdateTime = 1710504000000L; // 2024-03-15 12:00 UTC
            pm.installPackage(info);
        }
        PackageInfo system = app("com.system", "系统", "1.0");
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // A FLAG_SYSTEM app, expected to be left out of the list of two.
        pm.installPackage(system);
        Activity activity = Robolectric.buildActivity(PhoneAppManagerActivity.class).setup().get();
        RecyclerView list = Files.list(activity);
        assertEquals(2, list.getAdapter().getItemCount());

        View first = list.getChildAt(0);
        // Largest first, so the 3 MB app leads.
        assertEquals("大应用", text(first, R.id.tv_name));
        assertEquals("3.0 MB", text(first, R.id.tv_size));
        // The install line shows lastUpdateTime formatted as year-month-day.
        assertEquals("安装于 2024-03-15", text(first, R.id.tv_desc));
        assertEquals("小应用", text(list.getChildAt(1), R.id.tv_name));
        first.findViewById(R.id.tv_uninstall).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Tapping uninstall opens the system uninstaller with ACTION_DELETE and a package: URI for
        // that app.
        assertEquals(Intent.ACTION_DELETE, next.getAction());
        assertEquals("package:com.big", next.getDataString());
    }
}
