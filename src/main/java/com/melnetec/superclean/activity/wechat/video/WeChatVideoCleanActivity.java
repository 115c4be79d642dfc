// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.wechat.video;

import androidx.appcompat.app.AppCompatActivity;

public class WeChatVideoCleanActivity extends AppCompatActivity {
}
