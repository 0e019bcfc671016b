/*
 * Relays SurfaceHolder lifecycle calls to one of three targets chosen by the kind code. Kind 0
 * attaches and detaches a player engine's output surface, kind 1 tracks the surface size of a
 * barcode scanner preview, and any other kind drives a RendererSurfaceView and its Flutter
 * renderer. Each callback casts the stored target to the type its kind expects, so kind and target
 * must match.
 */
package fenmevel;

import scanner.ScannerPreview;
import scanner.SurfaceSize;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.journeyapps.barcodescanner.BarcodeView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import playback.PlayerEngine;
import playback.PlayerHolder;

import playerbase.AbstractPlayer;

import surface.RendererSurfaceView;

public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final int kind;
    public final Object target;

    /**
     * The target object comes first and the kind second; a mismatch surfaces as ClassCastException
     * only when a callback fires.
     */
    public SurfaceCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    private final void handleSizeChange(SurfaceHolder holder, int i, int width, int height) {
    }

    private final void handleSurfaceRelease(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int i, int width, int height) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                break;
            case 1:
                {
                    // A null holder is logged and skipped, leaving the previous preview size in
                    // place.
                    if (holder == null) {
                        int tagId = ScannerPreview.tagId;
                        Log.e("f", "*** WARNING *** surfaceChanged() gave us a null surface!");
                        break;
                    }
                    SurfaceSize size = new SurfaceSize(width, height);
                    // Stores the new size and then refreshes the preview, so updatePreview sees
                    // the current dimensions.
                    ScannerPreview preview = (BarcodeView) obj;
                    preview.surfaceSize = size;
                    preview.updatePreview();
                    break;
                }
            default:
                {
                    RendererSurfaceView surfaceView = (RendererSurfaceView) obj;
                    FlutterRenderer renderer = surfaceView.renderer;
                    // Size changes are forwarded only while a renderer is attached and the view is
                    // not paused.
                    if (renderer != null && !surfaceView.paused) {
                        if (renderer == null) {
                            throw new IllegalStateException("changeSurfaceSize() should only be called when flutterRenderer is non-null.");
                        }
                        renderer.a.onSurfaceChanged(width, height);
                    }
                    return;
                }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        switch (this.kind) {
            case 0:
                {
                    // Hands the new surface to the player and then seeks within the current item
                    // to position 1 with the flag false.
                    Surface surface = holder.getSurface();
                    PlayerEngine player = (PlayerEngine) this.target;
                    ((PlayerHolder) player).setSurface(surface);
                    AbstractPlayer basePlayer = (AbstractPlayer) player;
                    basePlayer.seekTo(((PlayerHolder) basePlayer).getCurrentItemIndex(), 1L, false);
                    return;
                }
            case 1:
                break;
            default:
                {
                    RendererSurfaceView surfaceView = (RendererSurfaceView) this.target;
                    // Availability is recorded whether or not the renderer connects now.
                    surfaceView.surfaceAvailable = true;
                    if (surfaceView.renderer != null && !surfaceView.paused) {
                        surfaceView.connectSurfaceToRenderer();
                    }
                    break;
                }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        switch (this.kind) {
            case 0:
                ((PlayerHolder) ((PlayerEngine) this.target)).setSurface(null);
                return;
            case 1:
                ((BarcodeView) this.target).surfaceSize = null;
                return;
            default:
                {
                    RendererSurfaceView surfaceView = (RendererSurfaceView) this.target;
                    // The flag is cleared first; the renderer is detached only while attached and
                    // not paused.
                    surfaceView.surfaceAvailable = false;
                    FlutterRenderer renderer = surfaceView.renderer;
                    if (renderer != null && !surfaceView.paused) {
                        if (renderer == null) {
                            throw new IllegalStateException("disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null.");
                        }
                        renderer.h();
                    }
                    return;
                }
        }
    }
}
