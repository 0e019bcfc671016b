/*
 * Glide RequestListener for a ContentLayer; mode 0 handles a Bitmap load and any other mode a
 * Drawable load. Failures post a PostedRunnable to the main looper, and the first ready resource
 * notifies the layer through its callbacks. Both methods return false, so Glide still delivers the
 * result to its target.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class BitmapLoadCallback implements RequestListener {
    public final ContentLayer owner;
    public final int mode;

    public BitmapLoadCallback(ContentLayer layer, int mode) {
        this.mode = mode;
        this.owner = layer;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target target, boolean first) {
        switch (this.mode) {
            case 0x0:
                (new Handler(Looper.getMainLooper())).post(new PostedRunnable(this.owner, 1));
                return false;
            default:
                (new Handler(Looper.getMainLooper())).post(new PostedRunnable(this.owner, 2));
                return false;
        }

    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean first) {
        switch (this.mode) {
            case 0x0: {
                Bitmap bitmap = (Bitmap) resource;
                // Only the first resource is handled, so a later resource from the same request
                // neither replaces the bitmap nor fires onLayerLoad again.
                if (first) {
                    ContentLayer layer = this.owner;
                    // The bitmap is stored before the load callback fires, so anything reacting to
                    // onLayerLoad already finds it in place.
                    ContentLayer.setBitmap(layer, bitmap);
                    layer.getOnLayerLoad$peltedor_release().invoke();
                }

                return false;
            }
            default: {
                Drawable drawable = (Drawable) resource;
                if (first) {
                    this.owner.getOnImageReady$peltedor_release().invoke();
                }

                return false;
            }
        }
    }
}
