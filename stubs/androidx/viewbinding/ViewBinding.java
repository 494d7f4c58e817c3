// Stand-in for androidx.viewbinding (not served by Maven Central): the one member the binding classes use.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
