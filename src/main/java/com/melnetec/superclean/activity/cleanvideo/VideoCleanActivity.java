// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.cleanvideo;

import androidx.appcompat.app.AppCompatActivity;

public class VideoCleanActivity extends AppCompatActivity {
}
