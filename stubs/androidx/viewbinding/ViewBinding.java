// Stand-in for androidx.viewbinding (the ViewBinding interface of the Android build), not served here.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
