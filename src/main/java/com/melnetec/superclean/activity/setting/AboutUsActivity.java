// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.setting;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {
}
