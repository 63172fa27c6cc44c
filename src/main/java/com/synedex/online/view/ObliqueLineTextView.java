/*
 * A TextView that draws a black diagonal line from near its top-left to near its bottom-right
 * corner. The line is drawn first and the text is drawn over it. init must run in both
 * constructors because onDraw uses the Paint.
 */
package com.synedex.online.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 *自定义斜线Textview，能够将Textview中的文字在某个区域绘制一斜线
 */
public class ObliqueLineTextView extends TextView {


	private Paint paint;
	   private void init() {
	       paint = new Paint();
	       paint.setAntiAlias(true);
	       
	       // An OUTER blur of radius 1.5 draws only a soft halo outside the stroke, which softens
	       // the line's edges.
	       BlurMaskFilter blurMaskFilter = new BlurMaskFilter(1.5f,   
	               BlurMaskFilter.Blur.OUTER);
	       paint.setMaskFilter(blurMaskFilter);  
           //设置画笔颜色为黑色 
           paint.setColor(Color.BLACK); 
	   }
	  
	public ObliqueLineTextView(Context context) {
		super(context);
		init();
	}
	public ObliqueLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float strokeWidth=paint.getStrokeWidth();
		canvas.drawLine(5, 10, this.getWidth()-3, this.getHeight()-10, paint);//右下角斜线
		// A second line shifted one pixel right doubles the thickness of the stroke.
		canvas.drawLine(6, 10, this.getWidth()-2, this.getHeight()-10, paint);//右下角斜线
		paint.setStrokeWidth(strokeWidth);
		// The text is drawn last so that it sits on top of the diagonal line.
		super.onDraw(canvas);
	}
	
	
}
