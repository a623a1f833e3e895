/*
 * A view that shows a window of a large image at its natural scale, decoding only the window-sized
 * region on each draw. setInputStream creates a region decoder, records the image size and
 * requests layout. onMeasure then centers visibleRect, a rectangle in image pixels the size of the
 * view. Touch moves shift the rectangle by the finger's travel, and onDraw clamps it to the image
 * before decoding it and drawing at the view's origin.
 */
package com.qihoo.wargame.view.imagview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import app.util.StreamUtils;

public class BigImageView extends View {
    public Context context;
    public BitmapRegionDecoder regionDecoder;	//区域解码器，用于选择性加载图片的一个矩形
    public BitmapFactory.Options decodeOptions;
    public Rect visibleRect = new Rect();		//当前解码的可见区域
    public int imageWidth = 0;
    public int imageHeight = 0;
    public float prevTouchX = 0f;	//上次touch动作的x坐标
    public float prevTouchY = 0f;	//上次touch动作的y坐标
    public float touchX = 0f;		//此次touch动作的x坐标
    public float touchY = 0f;		//此次touch动作的y坐标

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initDecodeOptions();

    }

    public final void clampVertical() {
        // A taller image keeps the window inside the image; a shorter one is centered, giving a
        // negative top, e.g. image 400 and view 1000 give top -300 and bottom 700.
        if( imageHeight > getHeight()) {
            if(visibleRect.bottom > imageHeight) {
                visibleRect.bottom = imageHeight;
                visibleRect.top = imageHeight - getHeight();
            }

            if(visibleRect.top < 0) {
                visibleRect.top = 0;
                visibleRect.bottom = getHeight();
            }
        }else {
            visibleRect.top = (imageHeight - getHeight()) / 2;
            visibleRect.bottom = visibleRect.top + getHeight();
        }
    }

    public final void clampHorizontal() {
        // Same rule as clampVertical, applied to width.
        if( imageWidth > getWidth()) {
            if(visibleRect.right > imageWidth) {
                visibleRect.right = imageWidth;
                visibleRect.left = imageWidth - getWidth();
            }

            if(visibleRect.left < 0) {
                visibleRect.left = 0;
                visibleRect.right = getWidth();
            }
        }else {
            visibleRect.left = (imageWidth - getWidth()) / 2;
            visibleRect.right = visibleRect.left + getWidth();
        }
    }

    public final void initDecodeOptions() {
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;//设置成RGB_565，不带透明度的形式减少内存占用
    }

    public final void panBy(int x, int y) {
        // panBy moves the window without clamping; clampVertical and clampHorizontal correct it at
        // draw time.
        if (imageHeight > getHeight()) {//图片高度大于控件高度时才纵向平移
            visibleRect.top += y;
            visibleRect.bottom = visibleRect.top + getHeight();
        }
        if (imageWidth > getWidth()) {
            visibleRect.left += x;
            visibleRect.right = visibleRect.left + getWidth();
        }
        invalidate();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(regionDecoder != null){
            // Clamping here corrects any overshoot from panBy before decoding.
            clampVertical();
            clampHorizontal();
            // Decoding happens on every draw, so each pan costs one region decode.
            Bitmap bitmap = regionDecoder.decodeRegion(visibleRect, decodeOptions);//根据给出的区域进行解码,visibleRect代表上下左右的边界
            new StringBuilder().append("onDraw").append(visibleRect.top).append(" ").append(visibleRect.left).append(" ").append(visibleRect.bottom).append(" ").append(visibleRect.right);//拼接当前解码区域的边界
            if(bitmap != null)
                canvas.drawBitmap(bitmap, 0, 0, null);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Each measure pass recenters the window, discarding any pan.
        visibleRect.left = (imageWidth - width) / 2;
        visibleRect.right = visibleRect.left + width;
        visibleRect.top = (imageHeight - height) / 2;
        visibleRect.bottom = visibleRect.top + height;
    }

    public void setInputStream(InputStream inputStream) {
        try {
            // The size is read from the region decoder, so the stream is consumed only once.
            regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
            if (regionDecoder != null) {
                imageWidth = regionDecoder.getWidth();
                imageHeight = regionDecoder.getHeight();
            }
            // Layout triggers onMeasure, which centers the window using the new image size.
            requestLayout();
        } catch (IOException ex) {
        } finally {
            // The stream is closed whether or not decoding succeeded.
            StreamUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event != null){
            touchX = event.getX();
            touchY = event.getY();

            if(event.getAction() == MotionEvent.ACTION_MOVE){
                // Moving the finger left by 20 pixels (prev 500, now 480) gives x = 20, shifting
                // the window right so the image appears to follow the finger.
                panBy((int) (prevTouchX - touchX), (int) (prevTouchY - touchY));//按手指位移平移可见区域
            }
            // Updating on every event, including ACTION_DOWN, makes the first move measured from
            // the press point.
            prevTouchX = event.getX();
            prevTouchY = event.getY();

        }

        return true;	//消费所有触摸事件
    }
}
