// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.upgrade;

import android.app.Activity;

public class UpgradeManager {

    public static UpgradeManager getInstance(Activity activity) {
        return new UpgradeManager();
    }

    public void checkUpgrade(boolean silent) {
    }
}
