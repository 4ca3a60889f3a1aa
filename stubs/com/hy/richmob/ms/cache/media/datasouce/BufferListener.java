// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.cache.media.datasouce;

public interface BufferListener {
    void onBufferProgress(int progress, boolean completed);

    void onBufferError();

    void onCacheChecked(boolean exist);
}
