/*
 * Reuses AudioCleanActivity for videos by returning the MediaStore video URI from getMediaUri and
 * setting its own title before the inherited setup runs.
 */
package com.melnetec.superclean.activity.cleanvideo;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.cleanaudio.AudioCleanActivity;

/** 视频清理: the audio cleaner's list, selection and delete over MediaStore's videos. */
public class VideoCleanActivity extends AudioCleanActivity {

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.tool_video);
        // The inherited setup runs only after the title has been replaced.
        super.initData();
    }
}
