/*
 * Video screen of the WeChat file cleaner: it passes its title and icon to the shared screen,
 * which keeps a file only when the video check accepts its path.
 */
package com.melnetec.superclean.activity.wechat.video;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.wechat.WeChatFilesActivity;
import com.melnetec.superclean.utils.FileTypeUtils;

/** WeChat videos in the media folders. */
public class WeChatVideoCleanActivity extends WeChatFilesActivity {

    public WeChatVideoCleanActivity() {
        super(R.string.wechat_video, R.drawable.icon_deep_clean_file_video);
    }

    @Override
    protected boolean accept(String path) {
        return FileTypeUtils.isVideo(path);
    }
}
