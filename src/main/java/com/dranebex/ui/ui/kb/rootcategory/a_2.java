/*
 * Click listener that passes the fragment and the clicked View to one of four static
 * KusKbRootCategoryFragment methods, picked by the kind fixed at construction.
 */
package com.dranebex.ui.ui.kb.rootcategory;

import android.view.View;

public final class a_2 implements View.OnClickListener {
    // Selects which fragment callback this listener forwards to.
    public final int a;
    public final KusKbRootCategoryFragment b;

    public a_2(KusKbRootCategoryFragment kusKbRootCategoryFragment, int kind) {
        this.a = kind;
        this.b = kusKbRootCategoryFragment;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0, 1 and 2 go to n, l and i, and every other value, 3 or a negative number
        // included, falls to j, so a kind outside 0 to 2 is never rejected.
        switch (this.a) {
            default:
                KusKbRootCategoryFragment.j(this.b, view);
                break;
            case 2:
                KusKbRootCategoryFragment.i(this.b, view);
                break;
            case 1:
                KusKbRootCategoryFragment.l(this.b, view);
                break;
            case 0:
                KusKbRootCategoryFragment.n(this.b, view);
        }
    }
}
