/*
 * Shows every grid item at once with no scrolling, and draws a gray outer border plus row and
 * column dividers over the items. onMeasure gives the grid an open-ended height limit so it grows
 * to fit all rows. onDraw then runs after the children are laid out: row dividers are spaced
 * evenly, while column dividers are placed from each child's right edge. All three constructors
 * call init, so the reused Paint is never null when drawing.
 */
package com.synedex.online.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** 
 * 展开全部条目、不滚动，并自行绘制边框和分隔线的GridView。 
 */  
public class FullGridView extends GridView {  
  
    /**
     * Created once in init and recolored on every draw, so no Paint is allocated in onDraw.
     */
    private Paint paint;  
  
    public FullGridView(Context context) {  
        super(context);  
        init();  
    }  
  
    public FullGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init();  
    }  
  
    public FullGridView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init();  
    }  
  
    private void init() {  
        paint = new Paint();  
        paint.setAntiAlias(true);  
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        // 获取girdview中的item个数  
        int count = getChildCount();  
        // 获取gridview的宽度  
        int width = getWidth() - 1;  
        // 获取gridview的高度  
        int height = getHeight() - 1;  
        // 列数  
        int num = 4;  
        // 获取行数  
        int line = count % num == 0 ? 0 : 1;// 余数为0则不加行，否则多一行  
        int row = count / num + line;  
  
        // 设置画笔的颜色  
        paint.setColor(0xFF5A5A5A);  
  
        // 合并画横线  
        canvas.drawLine(0, 0, width, 0, paint);// 上边框  
        canvas.drawLine(0, 0, 0, height, paint);// 左边框  
        for (int i = 0; i < row - 1; i++) {
        	int startx=0;
        	// Row dividers use integer division of the height, not child bounds. For example,
        	// height 299 and 3 rows give lines at y 99 and 198.
        	int starty=height/row*(i+1);
        	int endx=width;
        	int endy=height/row*(i+1);
            canvas.drawLine(startx, starty, endx, endy, paint);// 行分隔线  
        }  
  
        if (count <= 4) {// 只有一行  
            for (int j = 0; j < count; j++) {  
                View cellView = getChildAt(j);  
                int tops = cellView.getTop();  
                int rights = cellView.getRight();  
                int bottoms = cellView.getBottom();  
                int startx=rights;
                int starty=tops;
                int endx=rights;
                // With a top of 0, the bottom equals the cell height, so the line ends at height.
                // For example, 299 - 100 + 100 = 299.
                int endy=height - bottoms + cellView.getHeight();
                canvas.drawLine(startx, starty, endx, endy, paint);// 右边框  
            }
        } else {  
            // 画竖线  
            for (int i = 0; i < count; i++) {  
                View cellView = getChildAt(i);  
                int tops = cellView.getTop();  
                int rights = cellView.getRight();  
                int bottoms = cellView.getBottom();  
                if (i < 4) {// 第一行
                	int start=tops;
                	// The first-row line runs from the cell top down to height minus the cell
                	// bottom.
                	int end=height - bottoms;
                	canvas.drawLine(rights, start, rights, end, paint);// 右边框
                } else { 
                	// Lines for later rows extend one cell height above and below the cell, so
                	// they overlap the lines of the neighboring rows.
                	int start=tops - cellView.getHeight();
                	int end=bottoms  + cellView.getHeight();
                	//绘制分隔线
                	canvas.drawLine(rights, start, rights, end, paint);// 右边框  
                }  
            }  
        }  
          canvas.drawLine(0, height  , width, height, paint);// 下边框
          canvas.drawLine(width, 0, width, height, paint);// 右边框
  
    }  
  
    @Override  
    public void onMeasure(int widthMeasureSpec, // parent view gave us  
            int heightMeasureSpec) {  
        // 以最大高度测量，使全部条目展开显示  
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE  
                >> 2, MeasureSpec.AT_MOST);  
  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
}
