/*
 * Keeps a LiveDaldeLiaHeader in step with its DaldeLiaView after an observed property changes. Id
 * 0 refreshes the header's item and share button. Any other id copies the selected index into the
 * header state and rebuilds the header's accessibility description. Both branches read current
 * values from the header and view, not the old and new values passed in.
 */
package daldelia.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import localization.LocalizationManager;
import app.peltedor.model.PeltedorGroupItem;
import app.peltedor.model.PeltedorItem;
import properties.PropertyObserver;
import reflect.KProperty;

public final class OverlayPageObserver extends PropertyObserver {
    public final int $r8$classId;
    public final LiveDaldeLiaHeader state;
    public final DaldeLiaView resources;

    public OverlayPageObserver(LiveDaldeLiaHeader liveDaldeLiaHeader, DaldeLiaView daldeLiaView, int classId) {
        super(null);
        this.$r8$classId = classId;
        this.state = liveDaldeLiaHeader;
        this.resources = daldeLiaView;
    }

    @Override
    public final void afterChange(KProperty property, Object oldValue, Object newValue) {
        switch (this.$r8$classId) {
            case 0: {
                LiveDaldeLiaHeader header = this.state;
                PeltedorItem item = header.getPeltedorItem();
                KProperty itemProperty = DaldeLiaHeader.$$delegatedProperties[0];
                // The item is stored before the share check, so the header and isShareAllowed see
                // the same item; visibility 0 shows the button and 8 removes it from layout.
                header.itemDelegate.setValue(header, itemProperty, item);
                ((ImageView) header.binding.shareButton).setVisibility(DaldeLiaView.isShareAllowed(this.resources, header.getPeltedorItem()) ? 0 : 8);
                return;
            }
            default: {
                LiveDaldeLiaHeader header = this.state;
                header.getSelectedIndex();
                HeaderState headerState = (HeaderState) header.headerStateLazy.getValue();
                Integer selectedIndex = header.getSelectedIndex();
                // The index may be null, and that null then also makes the position below null.
                headerState.selectedIndexDelegate.setValue(headerState, HeaderState.$$delegatedProperties[1], selectedIndex);
                DaldeLiaView groupView = this.resources;
                LocalizationManager localizationManager = groupView.localizationManager;
                Integer currentIndex = header.getSelectedIndex();
                Integer storyCount = null;
                // One-based position of the current story for the accessibility text
                Integer position = currentIndex == null ? null : Integer.valueOf(currentIndex.intValue() + 1);
                // Story count stays null when there is no group item or no story list. Example:
                // index 2 in a group of 5 stories gives getString the arguments 3 and 5.
                PeltedorGroupItem groupItem = groupView.getPeltedorGroupItem();
                if (groupItem != null) {
                    List stories = groupItem.stories;
                    if (stories != null) {
                        storyCount = stories.size();
                    }
                }
                String description = localizationManager.getString(2132017905, position, storyCount);
                ((LinearLayout) header.binding.headerLayout).setContentDescription(description);
                return;
            }
        }
    }
}
