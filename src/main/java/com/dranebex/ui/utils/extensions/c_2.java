/*
 * Observer that hands each changed LiveData value, uncast, and a stored ValueCallback to one of
 * two static KusLiveDataExtensionsKt methods.
 */
package com.dranebex.ui.utils.extensions;

import androidx.lifecycle.Observer;

import functions.ValueCallback;

public final class c_2 implements Observer {
    // Selects which extension callback this observer forwards to.
    public final int a;
    public final ValueCallback b;

    public c_2(int kind, ValueCallback valueCallback) {
        this.a = kind;
        this.b = valueCallback;
    }

    @Override
    public final void onChanged(Object object) {
        // Kind 0 selects n, and every other kind, negatives included, selects k.
        switch (this.a) {
            default: {
                KusLiveDataExtensionsKt.k(this.b, object);
                break;
            }
            case 0: {
                KusLiveDataExtensionsKt.n(this.b, object);
            }
        }
    }
}
