// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.notification;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {

    public static void launch(Context context) {
    }
}
