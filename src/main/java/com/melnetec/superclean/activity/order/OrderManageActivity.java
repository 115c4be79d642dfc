// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.order;

import androidx.appcompat.app.AppCompatActivity;

public class OrderManageActivity extends AppCompatActivity {
}
