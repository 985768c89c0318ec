package com.h3c.smarthome.app.ui.dhsdk.common;

/** 
 * interface OnGestureListener 
 *  
 */  
public interface OnGestureListener {  
      
    /** 
     * 拖动显示有效时的回调。 
     *  
     * @param distanceX 
     * @param distanceY 
     */  
    void onDrag(float distanceX, float distanceY);  
  
    /** 
     * 手势甩动时的回调。 
     *  
     * @param velocityX 
     * @param velocityY 
     */  
    void onFling(float velocityX, float velocityY, float distanceX, float distanceY);  
  
    /** 
     * 缩放时的回调。 
     *  
     * @param scale 缩放的比例。 
     * @param focusX 缩放的 X 中心。 
     * @param focusY 缩放的 Y 中心。 
     */  
    void onScale(float scale, float focusX, float focusY);  
  
}
