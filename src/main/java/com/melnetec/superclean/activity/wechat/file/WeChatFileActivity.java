// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.wechat.file;

import androidx.appcompat.app.AppCompatActivity;

public class WeChatFileActivity extends AppCompatActivity {
}
