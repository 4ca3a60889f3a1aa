// Stand-in for GSYVideoPlayer's ExoPlayer 2 engine (gsyVideoPlayer-exo2): a type to name as the play manager.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
