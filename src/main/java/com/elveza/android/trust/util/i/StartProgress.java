package com.elveza.android.trust.util.i;

/**
 * 用于激活和启动收益试算
 * 
 * 
 */
public interface StartProgress {
    /**
     * 激活和启动收益试算
     */
    public void startProgressInProfitCalcActivity();
    
}
