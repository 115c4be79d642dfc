// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.box;

import androidx.appcompat.app.AppCompatActivity;

public class DetailActivity extends AppCompatActivity {
}
