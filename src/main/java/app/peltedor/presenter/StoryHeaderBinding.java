/*
 * Inflates the story_header layout and looks up each of its header views once, keeping them in
 * final fields so callers reach them without searching. The static inflate builds the view tree
 * with no parent, and the private constructor casts its root to RelativeLayout and resolves every
 * id through find. A layout that lacks any of these ids fails at construction with a
 * NullPointerException naming the missing resource name, so a built binding holds no null field.
 */
package app.peltedor.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dortebex.app.ftdapp.R;

/** Binding of the story viewer's header layout (story_header). */
public final class StoryHeaderBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RelativeLayout rlAvatarContainer;
    public final FrameLayout strGroupIconFrame;
    public final TextView strGroupTitle;
    public final LinearLayout strSegmentsContainer;
    public final ImageView strCloseIcon;
    public final ImageView strShareIcon;
    public final LinearLayout strSponsoredTextContainer;
    public final TextView strGroupSponsoredText;
    public final ImageView strSponsoredIcon;

    private StoryHeaderBinding(View view) {
        root = (RelativeLayout) view;
        rlAvatarContainer = find(view, R.id.rl_avatar_container);
        strGroupIconFrame = find(view, R.id.str_group_icon_frame);
        strGroupTitle = find(view, R.id.str_group_title);
        strSegmentsContainer = find(view, R.id.str_segments_container);
        strCloseIcon = find(view, R.id.str_close_icon);
        strShareIcon = find(view, R.id.str_share_icon);
        strSponsoredTextContainer = find(view, R.id.str_sponsored_text_container);
        strGroupSponsoredText = find(view, R.id.str_group_sponsored_text);
        strSponsoredIcon = find(view, R.id.str_sponsored_icon);
    }

    /**
     * T is inferred from the field being assigned, so a view of another class under that id fails
     * with a ClassCastException at the assignment, not inside this method.
     */
    private static <T extends View> T find(View view, int id) {
        T found = ViewBindings.findChildViewById(view, id);
        if (found == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        return found;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    public static StoryHeaderBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the XML root are not turned into layout
        // params, and the caller has to attach the root to a parent itself.
        return new StoryHeaderBinding(inflater.inflate(R.layout.story_header, null, false));
    }
}
