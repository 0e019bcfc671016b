/*
 * Click listener that slides its PagerView by the offset fixed at construction on every click,
 * whichever view was tapped.
 */
package app.ui;

import android.view.View;

public final class ClickAction implements View.OnClickListener {
    public final PagerView pager;
    public final float offset;

    public ClickAction(PagerView pager, float offset) {
        this.pager = pager;
        this.offset = offset;
    }

    @Override
    public final void onClick(View view) {
        PagerView.slideBy(this.pager, this.offset);
    }
}
