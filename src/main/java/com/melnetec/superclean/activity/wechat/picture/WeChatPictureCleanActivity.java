/*
 * Picture screen of the WeChat file cleaner: it passes its title and icon to the shared screen and
 * keeps only paths that the type checks class as images. The folders come from the shared screen.
 */
package com.melnetec.superclean.activity.wechat.picture;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.wechat.WeChatFilesActivity;
import com.melnetec.superclean.utils.FileTypeUtils;

/** WeChat pictures; a file counts as the first kind it matches (video, voice, image), as in WeChatCleanActivity. */
public class WeChatPictureCleanActivity extends WeChatFilesActivity {

    public WeChatPictureCleanActivity() {
        super(R.string.wechat_picture, R.drawable.icon_tool_picture);
    }

    @Override
    protected boolean accept(String path) {
        return !FileTypeUtils.isVideo(path) && !FileTypeUtils.isVoice(path) && FileTypeUtils.isImage(path);
    }
}
