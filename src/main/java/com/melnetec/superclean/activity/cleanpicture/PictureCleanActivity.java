// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.cleanpicture;

import androidx.appcompat.app.AppCompatActivity;

public class PictureCleanActivity extends AppCompatActivity {
}
