// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.main;

import androidx.appcompat.app.AppCompatActivity;

public class OpenDocumentTreeGuideActivity extends AppCompatActivity {
}
