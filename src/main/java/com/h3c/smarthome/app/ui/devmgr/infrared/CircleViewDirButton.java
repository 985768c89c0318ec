/*
 * Draws a circular remote-control pad, two concentric circles with OK, up, down, left and right
 * icons, and turns touches on it into direction callbacks. onMeasure and onLayout derive the
 * centre and both radii from the view size. onDraw paints each icon at full or faded opacity from
 * the first five KeyInfo entries. onTouchEvent classifies each gesture on release as a swipe, a
 * short press or a long press. Results go to the OnDirClickListener, which must be set before the
 * first release, since ACTION_UP calls it without a null check.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.h3c.app.shome.sdk.entity.infrared.KeyInfo;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.widget.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * 遥控按钮布局类
 */
public class CircleViewDirButton extends View{
    
    /**
     * One Paint serves every draw step; the alpha set for icons is reset by setColor(Color.BLACK)
     * in the circle steps, which also sets full alpha.
     */
    private Paint paint = new Paint();
    
    /**
     * 屏幕中心点坐标
     */
    private float centerX = 0.0F;
    /**
     * centerY sits above the vertical middle by the length_10 dimension, shifting the whole pad
     * upward.
     */
    private float centerY = 0.0F;
    /**
     * 圆环半径
     */
    private float innerCircleRadius = 0.0F;
    /**
     * The inner radius is always two fifths of the outer one.
     */
    private float outerCircleRadius = 0.0F;
    
    /**
     * 按下的坐标
     */
    private float event_x = 0.0F;
    /**
     * Position of the last ACTION_DOWN; release-time classification measures swipes from it and
     * picks tap regions by it, not by the release point.
     */
    private float event_y = 0.0F;
    
    /**
     * 最小判定滑动距离
     */
    private float minMove = 150.0F;
    
    private Context mContext;
    
    private OnDirClickListener listener;
    
    private List<KeyInfo> keyInfos = new ArrayList<KeyInfo>();
    
    /**
     * When true, clearCanvas paints the background colour over the white fill.
     */
    private boolean isCommonDeivce = false;
    
    public CircleViewDirButton(Context context) {
        super(context);
        mContext = context;
    }


    public CircleViewDirButton(Context context,AttributeSet attrs){
        super(context,attrs);
        mContext = context;
    }


    public CircleViewDirButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        int measuredWidth = measureWidth(widthMeasureSpec);
        
        setMeasuredDimension(measuredWidth, measuredHeight);
        //获取中心点
        centerX = this.getWidth()/2;
        centerY = this.getHeight()/2 - mContext.getResources().getDimension(R.dimen.length_10);
        //判断半径应取X轴或Y轴
        if(centerX < centerY) {
            innerCircleRadius = (centerX * 2) / 5;
            outerCircleRadius = centerX;
        } else {
            innerCircleRadius = (centerY * 2) / 5;
            outerCircleRadius = centerY;
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //获取中心点
        centerX = this.getWidth()/2;
        centerY = this.getHeight()/2 - mContext.getResources().getDimension(R.dimen.length_10);
        //判断半径应取X轴或Y轴
        if(centerX < centerY) {
            innerCircleRadius = (centerX * 2) / 5;
            outerCircleRadius = centerX;
        } else {
            innerCircleRadius = (centerY * 2) / 5;
            outerCircleRadius = centerY;
        }
    }
    
    private int measureWidth(int measureSpec) {  
        int result = 0;  
        int specMode = MeasureSpec.getMode(measureSpec);  
        int specSize = MeasureSpec.getSize(measureSpec);  
    
        // AT_MOST keeps the current width rather than the spec size, and UNSPECIFIED yields 0.
        if (specMode == MeasureSpec.AT_MOST) {  
            // Respect AT_MOST value if that was what is called for by measureSpec  
            result = this.getWidth();  
        } else if (specMode == MeasureSpec.EXACTLY) {  
            // We were told how big to be  
            result = specSize;  
        }  
        return result; 
    }
    
    private int measureHeight(int measureSpec) {  
        int result = 0;  
        int specMode = MeasureSpec.getMode(measureSpec);  
        int specSize = MeasureSpec.getSize(measureSpec);  
    
        // Height takes the spec size for both AT_MOST and EXACTLY; UNSPECIFIED yields 0.
        if (specMode == MeasureSpec.AT_MOST) {  
            // Respect AT_MOST value if that was what is called for by measureSpec  
            result = specSize;  
        } else if (specMode == MeasureSpec.EXACTLY) {  
            // We were told how big to be  
            result = specSize;  
        }  
        return result; 
    }
    
    private Bitmap setBitMap(int imgId) {
        // The drawable must be a BitmapDrawable for this cast; it is halved in both axes through
        // BitmapUtil.scaleBitmap and reloaded on every draw.
        Bitmap bm = ((BitmapDrawable)(mContext.getResources().getDrawable(imgId))).getBitmap();
        Bitmap mBitmap = BitmapUtil.scaleBitmap(bm, 0.5F, 0.5F);
        return mBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        // Background is painted first, then icons, then the circle outlines on top.
        clearCanvas(canvas);
        
        initBitMapAlpha(canvas, keyInfos);
        drawOuterArc(canvas);
        drawInnerCircle(canvas);
    }
    
    /**
     * 绘制内圆
     * @param canvas
     */
    private void drawInnerCircle(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, innerCircleRadius, paint);
    }
    
    /**
     * 绘制外圆
     * @param canvas
     */
    private void drawOuterArc(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, outerCircleRadius, paint);
    }
    
    private void initBitMapAlpha(Canvas canvas,List<KeyInfo> keyInfos) {
        // Requires at least five entries ordered OK, up, down, left, right; an st of 1 draws the
        // icon opaque (255), anything else faded (75).
        if(keyInfos.get(0).getSt() == 1) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(75);
        }
        Bitmap bitmap = setBitMap(R.drawable.indicate_ok);
        canvas.drawBitmap(bitmap, centerX - (bitmap.getWidth())/2, centerY - (bitmap.getHeight())/2, paint);
        
        if(keyInfos.get(1).getSt() == 1) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(75);
        }
        bitmap = setBitMap(R.drawable.indicate_up);
        // The up icon is centred between the top edge and the inner circle's top; with centerY
        // 380, inner 120 and icon height 40, its top lands at y 110.
        canvas.drawBitmap(bitmap, centerX - (bitmap.getWidth())/2, (centerY - innerCircleRadius - bitmap.getHeight())/2, paint);
        
        
        if(keyInfos.get(2).getSt() == 1) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(75);
        }
        bitmap = setBitMap(R.drawable.indicate_down);
        // The down icon is centred in the ring band below centre, halfway between the inner and
        // outer radii.
        canvas.drawBitmap(bitmap, centerX - (bitmap.getWidth())/2, centerY + (innerCircleRadius + outerCircleRadius)/2 - bitmap.getHeight()/2, paint);
        
        
        if(keyInfos.get(3).getSt() == 1) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(75);
        }
        bitmap = setBitMap(R.drawable.indicate_left);
        // The left icon mirrors the right one, centred horizontally in the ring band on the other
        // side.
        canvas.drawBitmap(bitmap, centerX - (outerCircleRadius + innerCircleRadius + bitmap.getWidth())/2, centerY - bitmap.getHeight()/2, paint);
        
        
        if(keyInfos.get(4).getSt() == 1) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(75);
        }
        bitmap = setBitMap(R.drawable.indicate_right);
        canvas.drawBitmap(bitmap, centerX + (outerCircleRadius + innerCircleRadius)/2 - bitmap.getWidth()/2, centerY - bitmap.getHeight()/2, paint);
        
        
    }
    
    
    /**
     * 清除画布
     * @param canvas
     */
    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if(isCommonDeivce) {
            canvas.drawColor(mContext.getResources().getColor(R.color.background));
        }
    }
    
    
   
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
    
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
          return false;  
    } 
    
    
    long downTime;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                event_x = event.getX();
                event_y = event.getY();
                downTime = event.getDownTime();
                KJLoger.debug("我在View onTouchEvent event_x = " + event_x);
                KJLoger.debug("我在View onTouchEvent event_y = " + event_y);
                // Returning true on DOWN keeps the following MOVE and UP events of the gesture
                // coming to this view.
                result = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                result = true;
                // Swipes are tested first, in the order up, down, left, right, each needing more
                // than minMove (150 px); down at (300,600) and up at (310,420) moves 180 up and
                // fires MOVE_UP despite the small x drift.
                if(event_y - event.getY() > minMove) {
                    listener.moveDirection(Dir.MOVE_UP);
                } else if(event.getY() - event_y > minMove) {
                    listener.moveDirection(Dir.MOVE_DOWN);
                } else if(event_x - event.getX() > minMove) {
                    listener.moveDirection(Dir.MOVE_LEFT);
                } else if(event.getX() - event_x > minMove) {
                    listener.moveDirection(Dir.MOVE_RIGHT);
                } else {
                    // Anything shorter is a tap; one held longer than 500 ms between down and up
                    // counts as a long press.
                    long upTime = event.getEventTime();
                    // Distance is from the down point to the centre, truncated to int by
                    // getLength.
                    int lengthLen = getLength(event_x, event_y, centerX, centerY);
                    float xlen = Math.abs(event_x-centerX);  
                    float ylen = Math.abs(event_y-centerY);  
                    if((upTime-downTime) > 500) {
                        //长按
                        if(lengthLen < innerCircleRadius / 2) {
                            listener.longPressDir(Dir.CENTER);
                        } else if(lengthLen > innerCircleRadius && lengthLen < outerCircleRadius) {
                            // Vertical wins when the horizontal offset is under half the vertical
                            // one, horizontal when the vertical offset is under half the
                            // horizontal one; diagonal touches in between fire nothing. With
                            // centre (300,380), inner 120, outer 300, a down at (320,200) gives
                            // xlen 20, ylen 180, distance 181, hence UP.
                            if(xlen * 2 < ylen && event_y < centerY) {
                                listener.longPressDir(Dir.UP);
                            } else if(xlen * 2 < ylen && event_y > centerY) {
                                listener.longPressDir(Dir.DOWN);
                            } else if(xlen / 2 > ylen && event_x < centerX) {
                                listener.longPressDir(Dir.LEFT);
                            } else if(xlen / 2 > ylen && event_x > centerX) {
                                listener.longPressDir(Dir.RIGHT);
                            }
                        }
                    } else {
                        //短按
                        if(lengthLen < innerCircleRadius / 2) {
                            listener.pressDir(Dir.CENTER);
                        } else if(lengthLen > innerCircleRadius && lengthLen < outerCircleRadius) {
                            if(xlen * 2 < ylen && event_y < centerY) {
                                listener.pressDir(Dir.UP);
                            } else if(xlen * 2 < ylen && event_y > centerY) {
                                listener.pressDir(Dir.DOWN);
                            } else if(xlen / 2 > ylen && event_x < centerX) {
                                listener.pressDir(Dir.LEFT);
                            } else if(xlen / 2 > ylen && event_x > centerX) {
                                listener.pressDir(Dir.RIGHT);
                            }
                        }
                    }
                    
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves go to View's default handling; no direction is reported until release.
                result = super.onTouchEvent(event);
                break;
            }
            // A cancelled gesture reports nothing; the stored down point is simply overwritten by
            // the next DOWN.
            case MotionEvent.ACTION_CANCEL: {
                
                break;
            }
        }
        return result;
    }
    
    /**
     * 获取两点间长度
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public static int getLength(float x1, float y1, float x2, float y2) {
        // Euclidean distance with fractions dropped: (0,0) to (3,4) gives 5, and a true distance
        // of 5.9 also gives 5.
        return (int)Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
    }
    
    public enum Dir {
        /**
         * The first five values come from taps or long presses on pad regions; the MOVE_ values
         * come only from swipes.
         */
        UP,DOWN,LEFT,RIGHT,CENTER, MOVE_UP, MOVE_DOWN, MOVE_LEFT, MOVE_RIGHT
    }
    
    /**
     * pressDir receives short taps, longPressDir taps held over 500 ms, and moveDirection swipes.
     */
    public interface OnDirClickListener {
        public void pressDir(Dir dir);
        public void longPressDir(Dir dir);
        public void moveDirection(Dir dir);
    }

    /**
     * @param 设置点击代理
     */
    public void setOnDirClickListener(OnDirClickListener listener) {
        this.listener = listener;
    }

    /**
     * @return 返回 keyInfos
     */
    public List<KeyInfo> getKeyInfos() {
        return keyInfos;
    }

    /**
     * @param 对keyInfos进行赋值
     */
    public void setKeyInfos(List<KeyInfo> keyInfos) {
        // The list is held by reference and read at the next onDraw; this setter does not request
        // a redraw.
        this.keyInfos = keyInfos;
    }


    /**
     * @return 返回 isCommonDeivce
     */
    public boolean isCommonDeivce() {
        return isCommonDeivce;
    }


    /**
     * @param 对isCommonDeivce进行赋值
     */
    public void setCommonDeivce(boolean isCommonDeivce) {
        // Takes effect on the next onDraw, which decides whether the background colour covers the
        // white fill.
        this.isCommonDeivce = isCommonDeivce;
    }

    
}
