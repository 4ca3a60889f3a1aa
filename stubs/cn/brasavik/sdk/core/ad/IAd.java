// Stand-in for the Brasavik ad SDK (cn.brasavik.sdk): only the types and members its SlideClickUtil calls.
package cn.brasavik.sdk.core.ad;

import cn.brasavik.sdk.core.view.TouchPositionListener;

public interface IAd {
    TouchData getTouchData();

    /** The touch recorded on an ad view. */
    class TouchData {
        private TouchPositionListener.TouchPosition touchPosition;

        public TouchPositionListener.TouchPosition getTouchPosition() {
            return touchPosition;
        }

        public void setTouchPosition(TouchPositionListener.TouchPosition touchPosition) {
            this.touchPosition = touchPosition;
        }
    }
}
