/*
 * Process-wide singleton holding the options ADSuyiIniter reads during init: the notification
 * flag, which defaults to true, and a custom KsCustomController. The stored controller is used
 * only after setCustomController has set the isUse flag.
 */
package cn.jiguang.jgssp.adapter.ksad;

import com.kwad.sdk.api.KsCustomController;

public class KSSYInitManager {
	
    private static volatile KSSYInitManager instance;

    private boolean useCustomController;
    private boolean showNotification = true;
    /**
     * A default KsCustomControllerImpl exists from construction, but ADSuyiIniter ignores it while
     * isUse is false.
     */
    private KsCustomController customController = new KsCustomControllerImpl(this);

	/**
	 * Double-checked locking on a volatile field, so only one instance is created even when
	 * threads race.
	 */
	public static KSSYInitManager getInstance() {
        if (instance == null) {
            synchronized (KSSYInitManager.class) {
                if (instance == null) {
                    instance = new KSSYInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置是否展示通知
     * @param show 是否展示通知
     */
    public void setShowNotification(boolean show) {
		this.showNotification = show;
	}
    
    /**
     * 是否展示通知
     */
    public boolean getShowNotification() {
    	return showNotification;
    }

	public KsCustomController getCustomController() {
		return customController;
	}
    
    /**
     * 设置快手广告SDK初始化使用的自定义控制器
     * @param ksCustomController 自定义控制器
     */
    public void setCustomController(KsCustomController ksCustomController) {
    	// The flag is set even for a null argument, in which case init then receives a null
    	// controller.
    	useCustomController = true;
        customController = ksCustomController;
    }
    
    public boolean isUse() {
    	return useCustomController;
    }
}
