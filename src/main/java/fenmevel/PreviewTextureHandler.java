/*
 * Reports player initialization to the event sink for texture-backed playback. It reads the
 * current video format, normalizes quarter-turn rotations by swapping width and height, and queues
 * one InitializedEvent carrying duration, size and remaining rotation before flushing the buffer.
 */
package fenmevel;

import eventqueue.PoolBuffer;

import eventbridge.PlayerEvents;

import playercore.InitializedEvent;
import playercore.PlayerEventListener;
import playercore.Rotation;

import java.util.ArrayList;
import java.util.Objects;

import media.TrackFormat;

import playback.PlayerEngine;
import playback.PlayerHolder;

public final class PreviewTextureHandler extends PlayerEventListener {
    @Override
    public final void sendInitialized() {
        PlayerHolder playerHolder = (PlayerHolder) this.player;
        // Checks the calling thread before any player state is read.
        playerHolder.verifyThread();
        TrackFormat format = playerHolder.videoFormat;
        // Throws NullPointerException when no video format is known yet, so this must run after a
        // video track is available.
        Objects.requireNonNull(format);
        Rotation rotation = Rotation.fromDegrees(format.rotationDegrees);
        Rotation rotate90 = Rotation.ROTATE_90;
        int width = format.width;
        int height = format.height;
        // Quarter turns report the size swapped and no further rotation.
        if (rotation == rotate90 || rotation == Rotation.ROTATE_270) {
            // For a 1920 by 1080 format at 90 degrees the event carries width 1080, height 1920
            // and 0 degrees; at 180 degrees it stays 1920 by 1080 with 180.
            rotation = Rotation.fromDegrees(0);
            int swap = width;
            width = height;
            height = swap;
        }
        long duration = playerHolder.getDuration();
        int degrees = rotation.getDegrees();
        PlayerEvents events = this.events;
        InitializedEvent event = new InitializedEvent(duration, width, height, degrees);
        // The event is appended to the pending list and then flushed, so it is delivered together
        // with anything queued before it.
        PoolBuffer buffer = (PoolBuffer) events.sink;
        ((ArrayList) buffer.pending).add(event);
        buffer.flush();
    }

    public PreviewTextureHandler(PlayerEngine player, PlayerEvents events) {
        super(player, events);
    }
}
