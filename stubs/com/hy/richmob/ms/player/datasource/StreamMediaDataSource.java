// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.player.datasource;

import android.media.MediaDataSource;

import com.hy.richmob.ms.cache.media.datasouce.BufferListener;

/** A video streamed from its url: the stand-in reaches no network, so the stream is empty. */
public class StreamMediaDataSource extends MediaDataSource {
    public StreamMediaDataSource(String url, BufferListener listener) {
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
