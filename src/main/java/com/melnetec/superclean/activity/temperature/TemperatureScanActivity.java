// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.temperature;

import androidx.appcompat.app.AppCompatActivity;

public class TemperatureScanActivity extends AppCompatActivity {
}
