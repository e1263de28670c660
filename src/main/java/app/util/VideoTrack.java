package app.util;

/** A track of the video being played, as the player reports it to its listener. */
public class VideoTrack {
}
