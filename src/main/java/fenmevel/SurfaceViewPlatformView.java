/*
 * Adapts an Android View to a Flutter PlatformView. Kind 0 creates its own SurfaceView and routes
 * a player engine's video output into it, either through SurfaceCallback on API level 28 or by
 * attaching the holder to the player directly otherwise. Kind 1 wraps an existing view. Only kind
 * 0 releases anything on dispose.
 */
package fenmevel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import io.flutter.plugin.platform.PlatformView;

import playback.PlayerEngine;
import playback.PlayerHolder;

public final class SurfaceViewPlatformView implements PlatformView {
    public final int kind;
    public final View view;

    /**
     * The player must accept calls on this thread, since verifyThread runs before its surface
     * state changes.
     */
    public SurfaceViewPlatformView(Context context, PlayerEngine player) {
        this.kind = 0;
        this.view = new SurfaceView(context);
        if (Build.VERSION.SDK_INT == 28) {
            // On API 28 the player is attached through the holder callbacks.
            ((SurfaceView) this.view).getHolder().addCallback(new SurfaceCallback(player, 0));
        } else {
            PlayerHolder playerHolder = (PlayerHolder) player;
            playerHolder.verifyThread();
            SurfaceHolder holder = ((SurfaceView) this.view).getHolder();
            playerHolder.verifyThread();
            if (holder == null) {
                playerHolder.verifyThread();
                playerHolder.removeSurfaceCallbacks();
                playerHolder.setOutputSurface(null);
                playerHolder.notifySurfaceSizeChanged(0, 0);
            } else {
                // Earlier surface callbacks are removed before the new holder is registered, so
                // the player listens to one holder at a time.
                playerHolder.removeSurfaceCallbacks();
                playerHolder.surfaceHolderIsOutput = true;
                playerHolder.surfaceHolder = holder;
                holder.addCallback(playerHolder.surfaceListener);
                Surface surface = holder.getSurface();
                // A valid surface is used at once with its frame size, for example 1080 by 1920;
                // otherwise the output is cleared and a size of 0 by 0 reported until the listener
                // sees a surface.
                if (surface != null && surface.isValid()) {
                    playerHolder.setOutputSurface(surface);
                    Rect surfaceFrame = holder.getSurfaceFrame();
                    playerHolder.notifySurfaceSizeChanged(surfaceFrame.width(), surfaceFrame.height());
                } else {
                    playerHolder.setOutputSurface(null);
                    playerHolder.notifySurfaceSizeChanged(0, 0);
                }
            }
        }
    }

    public SurfaceViewPlatformView(View view) {
        this.kind = 1;
        this.view = view;
    }

    private final void clearState() {
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                ((SurfaceView) this.view).getHolder().getSurface().release();
                return;
            default:
                return;
        }
    }

    @Override
    public final View getView() {
        switch (this.kind) {
            case 0:
                return (SurfaceView) this.view;
            default:
                return this.view;
        }
    }
}
