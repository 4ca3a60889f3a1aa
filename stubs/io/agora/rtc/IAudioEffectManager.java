// Stand-in for Agora's RTC SDK (see Constants.java): sound effects (nothing is played).
package io.agora.rtc;

public class IAudioEffectManager {
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain,
                          boolean publish, int startPos) {
        return Constants.ERR_OK;
    }
}
