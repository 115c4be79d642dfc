/*
 * Lists every file under WeChat's MicroMsg/Download folder, whatever its type. It passes its title
 * and icon to the shared WeChat files screen and replaces both the folder list and the file
 * filter.
 */
package com.melnetec.superclean.activity.wechat.file;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.wechat.WeChatFilesActivity;

import java.util.Collections;
import java.util.List;

/** Files received in WeChat chats: everything in MicroMsg/Download. */
public class WeChatFileActivity extends WeChatFilesActivity {

    public WeChatFileActivity() {
        super(R.string.wechat_file, R.drawable.icon_deep_clean_file_zip);
    }

    @Override
    protected List<String> getFolders() {
        return Collections.singletonList(root + "/Android/data/com.tencent.mm/MicroMsg/Download");
    }

    @Override
    protected boolean accept(String path) {
        // There is no type test, so every file found in the folder is listed.
        return true;
    }
}
