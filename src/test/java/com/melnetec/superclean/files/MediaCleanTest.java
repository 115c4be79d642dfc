/*
 * Runs the picture, video and audio cleaners against a fake media content provider whose rows
 * point at real files on the Robolectric external storage. Each test adds rows through media(),
 * starts a cleaner activity, waits for its list, ticks rows and confirms deletion, then checks
 * which files remain on disk, the list count, the delete button's size label and the toast or
 * notice shown. Rows live in a static list that is cleared before every test, when the provider is
 * also registered again under the "media" authority.
 */
package com.melnetec.superclean.files;

import static com.melnetec.superclean.files.Files.make;
import static com.melnetec.superclean.files.Files.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.cleanaudio.AudioCleanActivity;
import com.melnetec.superclean.activity.cleanpicture.PictureCleanActivity;
import com.melnetec.superclean.activity.cleanvideo.VideoCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaCleanTest {

    /** MediaStore's "media" authority: each table answers the rows added to it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each row is {table, display name, path, size in bytes, seconds added}; query copies the
         * last four, in that order, into its cursor columns.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaColumns.DISPLAY_NAME, MediaColumns.DATA, MediaColumns.SIZE, MediaColumns.DATE_ADDED});
            for (Object[] row : ROWS) {
                // Only the table in the URI path is matched, so /external/images/media returns the
                // images rows alone; selection, args and sortOrder are ignored, so the
                // newest-first order the tests expect is not produced here.
                if (uri.getPath().equals("/external/" + row[0] + "/media")) {
                    cursor.addRow(new Object[]{row[1], row[2], row[3], row[4]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Always reports zero rows deleted; the tests judge deletion by the files on disk.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void registerMediaStore() throws Exception {
        TestSupport.reset();
        // ROWS is static, so clearing it here keeps an earlier test's rows out of the cursor.
        MediaProvider.ROWS.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private static File media(String table, String name, long kb, long addedSeconds) throws Exception {
        // Every file goes under DCIM whatever its table; the row's size equals the real length, kb
        // * 1024, so the label sums agree with the disk.
        File file = make("DCIM/" + name, kb * 1024);
        MediaProvider.ROWS.add(new Object[]{table, name, file.getPath(), kb * 1024, addedSeconds});
        return file;
    }

    private static RecyclerView list(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits only for an adapter to be set, unlike Files.list, which waits for the loading view
        // to hide.
        TestSupport.await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void picturesNewestFirstDeleteTheTickedAndVideosListTheirOwnTable() throws Exception {
        File a = media("images", "a.jpg", 1, 100);
        File b = media("images", "b.png", 2, 300);
        File c = media("images", "c.jpg", 4, 200);
        media("video", "v.mp4", 8, 400);
        // This row's path has no file, and it is the only row left out, which is why four images
        // rows give a count of 3.
        MediaProvider.ROWS.add(new Object[]{"images", "gone.jpg", "/nowhere/gone.jpg", 4096L, 500L});
        Activity activity = Robolectric.buildActivity(PictureCleanActivity.class).setup().get();
        RecyclerView list = list(activity);

        assertEquals("图片清理", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first by date added: b (300), c (200), a (100); v.mp4 sits in the video table and
        // appears only in the video cleaner.
        assertEquals("b.png", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("a.jpg", text(list.getChildAt(2), R.id.tv_name));
        Files.tick(list, "b.png", "c.jpg");
        // b.png's 2 KB plus c.jpg's 4 KB gives the 6.0 KB in the label.
        assertEquals("删除6.0 KB", text(activity.getWindow().getDecorView(), R.id.tv_delete));

        Files.clickAndConfirm(activity, R.id.tv_delete);
        assertFalse(b.exists() || c.exists());
        assertTrue(a.exists());
        // Only a.jpg is still listed after the delete.
        assertEquals(1, list.getAdapter().getItemCount());
        // The toast is awaited rather than read at once, since it may be posted after the rows are
        // removed.
        TestSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity videos = Robolectric.buildActivity(VideoCleanActivity.class).setup().get();
        assertEquals("视频清理", text(videos.getWindow().getDecorView(), R.id.tv_title));
        // The video cleaner queries its own table, so of the five rows only v.mp4 is listed.
        assertEquals(1, list(videos).getAdapter().getItemCount());
        assertEquals("v.mp4", text(list(videos).getChildAt(0), R.id.tv_name));
    }

    @Test
    public void audioSelectAllThenUntickOneDeletesTheRest() throws Exception {
        File a = media("audio", "a.mp3", 1, 100);
        File b = media("audio", "b.mp3", 2, 200);
        File c = media("audio", "c.mp3", 4, 300);
        Activity activity = Robolectric.buildActivity(AudioCleanActivity.class).setup().get();
        RecyclerView list = list(activity);
        CheckBox all = activity.findViewById(R.id.check_box);

        // Select-all also asks for confirmation through the same dialog; afterwards all three rows
        // are ticked, 1 + 2 + 4 = 7 KB.
        Files.clickAndConfirm(activity, R.id.check_box);
        assertEquals("删除7.0 KB", text(activity.getWindow().getDecorView(), R.id.tv_delete));
        Files.tick(list, "b.mp3");
        // Unticking one row clears the select-all box and drops b.mp3's 2 KB, leaving 5 KB.
        assertFalse(all.isChecked());
        assertEquals("删除5.0 KB", text(activity.getWindow().getDecorView(), R.id.tv_delete));

        Files.clickAndConfirm(activity, R.id.tv_delete);
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        // With nothing ticked after the delete, the label carries no size.
        assertEquals("删除", text(activity.getWindow().getDecorView(), R.id.tv_delete));
    }

    @Test
    public void audioThatCannotBeDeletedStaysListedAndIsNotReportedDeleted() throws Exception {
        File a = media("audio", "a.mp3", 1, 100);
        // make creates DCIM/locked.mp3/part, so the parent is a folder with one file in it, and
        // java.io.File.delete on it returns false.
        File locked = make("DCIM/locked.mp3/part", 1024).getParentFile(); // a folder that is not empty
        MediaProvider.ROWS.add(new Object[]{"audio", "locked.mp3", locked.getPath(), 2048L, 200L});
        Activity activity = Robolectric.buildActivity(AudioCleanActivity.class).setup().get();
        RecyclerView list = list(activity);
        Files.tick(list, "a.mp3", "locked.mp3");

        Files.clickAndConfirm(activity, R.id.tv_delete);
        assertFalse(a.exists());
        // One row stays, and row() fails the test unless it is locked.mp3.
        assertEquals(1, list.getAdapter().getItemCount());
        Files.row(list, "locked.mp3");
        // The latest dialog is the notice raised for the failure; its content has to say the file
        // could not be deleted.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(text(notice.getWindow().getDecorView(), R.id.tv_content).contains("无法删除"));
        // A partial failure must not bring the success toast shown in the first test.
        assertFalse(ShadowToast.showedToast("删除成功"));
    }

    @Test
    public void audioCleanerWithNoFilesSaysSo() throws Exception {
        Activity activity = Robolectric.buildActivity(AudioCleanActivity.class).setup().get();
        // With no rows added, the empty view shows; a delete tap then only raises a toast saying
        // the files are already cleared.
        TestSupport.await(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_delete).performClick();
        TestSupport.await(() -> "文件已清空".equals(ShadowToast.getTextOfLatestToast()));
    }
}
