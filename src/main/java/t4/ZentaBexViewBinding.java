/*
 * Inflates the zenta_bex_view layout with no parent and binds its root and container frames; if
 * the container is missing, it fails at once with that id's resource name.
 */
package t4;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.dortebex.app.ftdapp.R;

/** Binding of the embedded feed player's layout (zenta_bex_view): its root and the list's container. */
public final class ZentaBexViewBinding implements ViewBinding {
    public final FrameLayout root;
    public final FrameLayout container;

    private ZentaBexViewBinding(FrameLayout root, FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ZentaBexViewBinding inflate(LayoutInflater inflater) {
        // The view is not attached to anything, so the caller must add getRoot() to its own
        // layout.
        View view = inflater.inflate(R.layout.zenta_bex_view, null, false);
        FrameLayout container = view.findViewById(R.id.container);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.container));
        }
        // The cast requires the layout's root to be a FrameLayout.
        return new ZentaBexViewBinding((FrameLayout) view, container);
    }
}
