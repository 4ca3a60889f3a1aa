// Stand-in for the Brasavik ad SDK (cn.brasavik.sdk): only the types and members its SlideClickUtil calls.
package cn.brasavik.sdk.core.view;

import java.sql.Timestamp;

public interface TouchPositionListener {
    class TouchPosition {
        public Timestamp touchTime;
        public Timestamp downTime;
        public Timestamp upTime;
        public int downX;
        public int downY;
        public int upX;
        public int upY;

        public void setTouchTime(Timestamp touchTime) {
            this.touchTime = touchTime;
        }

        public void setDownTime(Timestamp downTime) {
            this.downTime = downTime;
        }

        public void setUpTime(Timestamp upTime) {
            this.upTime = upTime;
        }

        public void setDownX(int downX) {
            this.downX = downX;
        }

        public void setDownY(int downY) {
            this.downY = downY;
        }

        public void setUpX(int upX) {
            this.upX = upX;
        }

        public void setUpY(int upY) {
            this.upY = upY;
        }
    }
}
