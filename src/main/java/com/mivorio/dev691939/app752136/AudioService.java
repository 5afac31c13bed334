package com.mivorio.dev691939.app752136;

/**
 * The states the audio player reports; the player itself is no part of this app.
 */
public class AudioService {
    public enum AudioState {
        Paused
    }
}
