package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's media player (a native video engine, not rebuilt here): only what the
 * app calls.
 */
public interface IMediaPlayer {
    void setLooping(boolean looping);
}
