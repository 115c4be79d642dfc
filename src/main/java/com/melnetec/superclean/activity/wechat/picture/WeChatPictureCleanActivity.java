// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.wechat.picture;

import androidx.appcompat.app.AppCompatActivity;

public class WeChatPictureCleanActivity extends AppCompatActivity {
}
