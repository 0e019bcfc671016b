/*
 * Failures are posted to the main looper as a LayerLoadAction that carries the same mode. A ready
 * Drawable fires the owner's matching callback at once. Both methods return false, so Glide still
 * hands the result to its target.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Reports Glide results for a DaldeLiaItem. Mode 0 serves the layer and any other mode the
 * image.
 */
public final class ImageLoadCallback implements RequestListener {
    public final int mode;
    public final DaldeLiaItem owner;

    public ImageLoadCallback(DaldeLiaItem store, int mode) {
        this.mode = mode;
        this.owner = store;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
        switch (this.mode) {
            case 0x0:
                (new Handler(Looper.getMainLooper())).post(new LayerLoadAction(this.owner, 0));
                return false;

            default:
                (new Handler(Looper.getMainLooper())).post(new LayerLoadAction(this.owner, 1));
                return false;
        }

    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        switch (this.mode) {
            case 0x0: {
                // isFirstResource is not checked here, so each resource Glide delivers to this
                // listener fires the callback again.
                Drawable drawable = (Drawable) resource;
                this.owner.getOnLayerLoad().invoke();
                return false;
            }
            default: {
                Drawable drawable = (Drawable) resource;
                this.owner.getOnImageReady().invoke();
                return false;
            }
        }
    }
}
