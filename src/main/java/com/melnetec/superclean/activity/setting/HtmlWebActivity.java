// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.setting;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class HtmlWebActivity extends AppCompatActivity {

    public static void start(Context context, String title, String url) {
    }
}
