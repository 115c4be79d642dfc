/*
 * Shows a full-screen guide layout and closes the page on any tap on its root.
 */
package com.melnetec.superclean.activity.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melnetec.superclean.R;

/** Shown over the Android/data folder picker: tells the user which button grants access; a tap closes it. */
public class OpenDocumentTreeGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_document_tree_guide);
        findViewById(R.id.guide_root).setOnClickListener(v -> finish());
    }
}
