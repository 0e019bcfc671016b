/*
 * Builds the Flutter platform view for a creation request, in one of two modes fixed by the
 * constructor used. Kind 0 looks up a registered video player by id and wraps its engine in a new
 * SurfaceView-backed view; kind 1 resolves an integer identifier through the webview proxy and
 * returns or wraps the instance found. Each mode passes its own codec to the superclass for
 * decoding creation arguments.
 */
package fenmevel;

import messaging.PlatformMessageCodec;

import webview.WebViewProxyApi;

import playercore.PlayerApiCodecs;
import playercore.VideoPlayerBase;
import playercore.ViewCreationParams;

import registry.PlayerRegistry;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.View;

import io.flutter.plugin.platform.PlatformView;
import fenmevel.PlatformViewFactory;

import java.util.Objects;

import playback.PlayerEngine;

public final class HostedViewFactory extends PlatformViewFactory {
    public final int kind;
    public final Object source;

    /**
     * Webview mode: creation arguments are decoded with the shared platform message codec and
     * arrive as an Integer identifier.
     */
    public HostedViewFactory(WebViewProxyApi webViewProxyApi) {
        super(PlatformMessageCodec.INSTANCE);
        this.kind = 1;
        this.source = webViewProxyApi;
    }

    /**
     * Player mode: creation arguments are decoded with the player API codec and arrive as
     * ViewCreationParams.
     */
    public HostedViewFactory(PlayerRegistry playerRegistry) {
        super(PlayerApiCodecs.getCodec());
        this.kind = 0;
        this.source = playerRegistry;
    }

    @Override
    public final PlatformView create(Context context, int i, Object obj) {
        PlatformView platformView;
        Object obj2 = this.source;
        switch (this.kind) {
            case 0:
                {
                    ViewCreationParams params = (ViewCreationParams) obj;
                    Objects.requireNonNull(params);
                    // An id absent from the registry makes LongSparseArray.get return null, so
                    // reading player throws NullPointerException.
                    PlayerEngine player = ((VideoPlayerBase) ((LongSparseArray) ((PlayerRegistry) obj2).players).get(params.playerId)).player;
                    platformView = new SurfaceViewPlatformView(context, player);
                    break;
                }
            default:
                {
                    Integer num = (Integer) obj;
                    if (num == null) {
                        throw new IllegalStateException("An identifier is required to retrieve a View instance.");
                    }
                    // The identifier is widened to long for the proxy lookup, so 7 becomes 7L.
                    long intValue = num.intValue();
                    Object instance = ((WebViewProxyApi) obj2).getInstance(intValue);
                    // A PlatformView instance is returned as it is; a plain View is wrapped; any
                    // other object, including null, ends in the exception below.
                    if (instance instanceof PlatformView) {
                        platformView = (PlatformView) instance;
                    } else {
                        if (!(instance instanceof View)) {
                            throw new IllegalStateException("Unable to find a PlatformView or View instance: " + obj + ", " + instance);
                        }
                        platformView = new SurfaceViewPlatformView((View) instance);
                    }
                    break;
                }
        }
        return platformView;
    }
}
