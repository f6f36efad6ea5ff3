// Stand-in for androidx.viewbinding (Android Gradle plugin's view binding runtime, not served by
// the registries this build reaches): the one member the generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
