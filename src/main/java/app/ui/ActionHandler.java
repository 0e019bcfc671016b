/*
 * Contract for reacting to a user action on a LayerItem with a string value.
 */
package app.ui;

import Sh.d_2;
import app.model.LayerItem;

public interface ActionHandler {
    void onUserAction(LayerItem item, String value);

    d_2 getOnUserActionClicked();
}
