/*
 * Reuses AudioCleanActivity for pictures by returning the MediaStore images URI from getMediaUri
 * and setting its own title before the inherited setup runs.
 */
package com.melnetec.superclean.activity.cleanpicture;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.cleanaudio.AudioCleanActivity;

/** 图片清理: the audio cleaner's list, selection and delete over MediaStore's images. */
public class PictureCleanActivity extends AudioCleanActivity {

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.tool_picture);
        // The inherited setup runs only after the title has been replaced.
        super.initData();
    }
}
