package com.h3c.smarthome.app.ui.dhsdk.common;

import android.view.MotionEvent;

/** 
 * interface MyGestureDetector 
 *  
 */  
public interface MyGestureDetector {  
      
    /** 
     * 设置手势监听类 
     *  
     * @param listener 
     */  
    void setOnGestureListener(OnGestureListener listener);  
  
    /** 
     * 是否正在缩放 
     */  
    boolean isScaling();  
  
    /** 
     * 接收触摸事件 
     *  
     * @param event 
     */  
    boolean onTouchEvent(MotionEvent event);  
  
}
