// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.boost;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class PhoneBoostActivity extends AppCompatActivity {

    public static void start(Context context) {
    }
}
