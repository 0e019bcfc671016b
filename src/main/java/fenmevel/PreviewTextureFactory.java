/*
 * Creates the texture-backed video player variant whose event listener is a PreviewTextureHandler,
 * reusing every constructor argument through the base class.
 */
package fenmevel;

import playercore.PlayerEventListener;
import playercore.VideoPlayerBase;

import eventbridge.PlayerEvents;

import io.flutter.view.TextureRegistry;

import media.PlaybackItem;

import options.PlayerOptions;

import playback.PlayerEngine;

public final class PreviewTextureFactory extends VideoPlayerBase {
    @Override
    public final PlayerEventListener createEventListener(PlayerEngine player, TextureRegistry.SurfaceProducer producer) {
        return new PreviewTextureHandler(player, events);
    }

    public PreviewTextureFactory(PlayerEvents playerEvents, PlaybackItem playbackItem, PlayerOptions playerOptions, TextureRegistry.SurfaceProducer producer, SurfaceProducerParams surfaceProducerParams) {
        super(playerEvents, playbackItem, playerOptions, producer, surfaceProducerParams);
    }
}
