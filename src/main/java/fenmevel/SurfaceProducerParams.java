/*
 * Holds a kind code, an Android Context and provider callbacks together as construction parameters
 * for a surface producer.
 */
package fenmevel;

import android.content.Context;

import support.ProviderCallbacks;

public final class SurfaceProducerParams {
    public final int kind;
    public final Context context;
    public final ProviderCallbacks callbacks;

    public SurfaceProducerParams(Context context, ProviderCallbacks callbacks, int i) {
        this.kind = i;
        this.context = context;
        this.callbacks = callbacks;
    }
}
