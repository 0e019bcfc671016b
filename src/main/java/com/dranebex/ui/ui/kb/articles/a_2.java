/*
 * Observer that LiveData can call on each change, forwarding the value to one of three static
 * KusArticleFragment methods chosen by the kind fixed at construction.
 */
package com.dranebex.ui.ui.kb.articles;

import androidx.lifecycle.Observer;

import com.dranebex.core.models.KusResult;
import com.dranebex.ui.model.KusEvent;

public final class a_2 implements Observer {
    // Selects which fragment callback this observer forwards to.
    public final int a;
    public final KusArticleFragment b;

    public a_2(KusArticleFragment kusArticleFragment, int kind) {
        this.a = kind;
        this.b = kusArticleFragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Kind 0 casts the value to Boolean and kind 1 to KusEvent, and any other kind casts it to
        // KusResult, so a value of the wrong type for the kind throws ClassCastException.
        switch (this.a) {
            default:
                KusArticleFragment.l(this.b, (KusResult)object);
                break;
            case 1:
                KusArticleFragment.i(this.b, (KusEvent)object);
                break;
            case 0:
                KusArticleFragment.k(this.b, (Boolean)object);
        }
    }
}
