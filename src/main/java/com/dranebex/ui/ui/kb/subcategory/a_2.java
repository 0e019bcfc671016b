/*
 * Observer that forwards each Boolean LiveData value and the fragment to one of four static
 * KusKbSubCategoryFragment methods, chosen by the kind fixed at construction.
 */
package com.dranebex.ui.ui.kb.subcategory;

import androidx.lifecycle.Observer;

public final class a_2 implements Observer {
    // Selects which fragment callback this observer forwards to.
    public final int a;
    public final KusKbSubCategoryFragment b;

    public a_2(KusKbSubCategoryFragment kusKbSubCategoryFragment, int kind) {
        this.a = kind;
        this.b = kusKbSubCategoryFragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Kinds 0, 1 and 2 map to m, i and n, and any other kind reaches l. Every branch casts to
        // Boolean, so a non-Boolean value throws ClassCastException whichever kind is set.
        switch (this.a) {
            default:
                KusKbSubCategoryFragment.l(this.b, (Boolean)object);
                break;
            case 2:
                KusKbSubCategoryFragment.n(this.b, (Boolean)object);
                break;
            case 1:
                KusKbSubCategoryFragment.i(this.b, (Boolean)object);
                break;
            case 0:
                KusKbSubCategoryFragment.m(this.b, (Boolean)object);
        }
    }
}
