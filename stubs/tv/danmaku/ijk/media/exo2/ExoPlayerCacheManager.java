// Stand-in for GSYVideoPlayer's ExoPlayer 2 cache (gsyVideoPlayer-exo2): a type to name as the cache manager.
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
