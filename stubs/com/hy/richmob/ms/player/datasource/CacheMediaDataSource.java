// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.player.datasource;

import android.media.MediaDataSource;

/** A video read from the SDK's cache: the stand-in caches nothing, so the source is empty. */
public class CacheMediaDataSource extends MediaDataSource {
    public CacheMediaDataSource(String url) {
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        return -1;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public void close() {
    }
}
