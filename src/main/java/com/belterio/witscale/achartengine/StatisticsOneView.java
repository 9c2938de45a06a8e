/*
 * Draws a line chart on a canvas. initValue sets the origin, the axis lengths and the spacing
 * between labels from the screen size, and stores the label and data arrays. onDraw then paints
 * both axes, the tick marks and the labels, and plots each data value as a circle joined to the
 * next one. getYDataPoint places a value on the y axis by treating the gap between the first two y
 * labels as one tick step.
 */
package com.belterio.witscale.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.Log;
import android.view.View;

/**
 * 自定义统计图
 */
public class StatisticsOneView extends View {
	/**横轴标记点*/
	private String[] xLableArray;
	/**纵轴标记点*/
	private int[] yLableArray;
	/**我的数据*/
	private int[] dataArray;
	
	
	/************分割线***********/
	
	/**原点坐标*/
	private int xPoint = 0;
	private int yPoint = 0;
	
	/**横轴长度*/
	private int xLengh = 500;
	/**纵轴长度*/
	private int yLengh = 280;
	
	/**横轴刻度间隔*/
	private int xScale = 5;
	/**竖轴刻度间隔*/
	private int yScale = 5;
	private int widthBorder=70;
	
	/**因为起始点向右侧挪进70距离*/
	public void initValue(int screenWidth,int ScreenHeight,String[] xLable,int[] yLable,int[] mydata){
		xPoint+=widthBorder;
		// On a 720x1280 screen the origin lands at (70, 960), the x axis is 580 px long and the y
		// axis is 890 px long.
		yPoint = ScreenHeight-widthBorder-250;
		xLengh = screenWidth - widthBorder*2;//横坐标轴为：屏幕宽度-70*2的距离
		yLengh = ScreenHeight-widthBorder*2-250;
		// n labels leave n-1 gaps, so a single label gives a spacing of 0.
		xScale = getScale(xLable.length-1,xLengh);
		yScale =  getScale(yLable.length-1,yLengh);
		Log.i("Y轴的值", yScale+"");
		this.xLableArray = xLable;
		this.yLableArray = yLable;
		dataArray = mydata;
		
	}
	
	public StatisticsOneView(Context context) {
		super(context);
		
	}

	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setTextSize(36);
		paint.setStrokeWidth(4);
		
		//x轴
		canvas.drawLine(xPoint, yPoint, xPoint+xLengh, yPoint, paint);//x轴线
		canvas.drawLine(xPoint+xLengh-6, yPoint-3, xPoint+xLengh, yPoint, paint);//x轴箭头上方
		//y轴
		canvas.drawLine(xPoint, yPoint, xPoint, yPoint-yLengh, paint);//y轴线
		canvas.drawLine(xPoint+3, yPoint-yLengh+6, xPoint, yPoint-yLengh, paint);//y轴箭头左侧
		
		paint.setColor(Color.BLACK);
		//标刻
		//x轴标刻
		for(int i=0; xLableArray!=null && i<xLableArray.length; i++){
			paint.setColor(Color.BLACK);
			canvas.drawLine(xPoint+xScale*i, yPoint-3, xPoint+xScale*i, yPoint, paint);
			canvas.drawText(xLableArray[i], xPoint+xScale*i-16, yPoint+30, paint);
			paint.setColor(Color.GREEN);
			if(dataArray != null && dataArray.length>0){
				if(i < dataArray.length){
					int ydata = getYDataPoint(dataArray[i]);
					// A circle is drawn only where getYDataPoint returns a non-zero position. The
					// segment always runs to the next value's position, even if that value gets no
					// circle.
					if(ydata != 0){
						canvas.drawCircle(xPoint+xScale*i, ydata, 10, paint);
						if(dataArray.length>i+1){
							canvas.drawLine(xPoint+xScale*i, getYDataPoint(dataArray[i]), xPoint+xScale*(i+1), getYDataPoint(dataArray[i+1]), paint);
						}
					}
					
				}
			}
			
		}
		paint.setColor(Color.BLUE);
		//y轴标刻

		
		for(int i=0; yLableArray!=null && i<yLableArray.length; i++){
			canvas.drawLine(xPoint, yPoint-yScale*i, xPoint+3, yPoint-yScale*i-5, paint);
			canvas.drawText(String.valueOf(yLableArray[i]), xPoint-50, yPoint-yScale*i+3, paint);
		}
		
		
	}
	/**
	 * 获取匹配比例
	 * @param num 数据轴标记点数
	 * @param length 轴长度
	 * @return
	 */
	private int getScale(int num, int length){
		int scale = 0;
		
		if(num>0&&length>0){
			//精确程度
			int standardis = length-20;
			// The usable length (axis minus 20 px) is rounded down to a multiple of num and then
			// divided. Length 580 with 6 gaps gives 560, and 560 % 6 = 2, so the scale is 558 / 6
			// = 93.
			scale = (standardis-standardis%num)/num;
		}
		
		return scale;
	}
	
	/**获取数据点位置
	 *  
	 */
	private int getYDataPoint(int data){
		/*y刻度计算*/
		double yScale_db = yScale;
		//这个坐标轴单位距离有多少个像素点
		double pxSize = yScale_db/yLableArray[1];
		int pxSize_int = (int) pxSize;
		
		// Each whole step of yLableArray[1] moves the point up yScale px, and the remainder moves
		// it pxSize per unit. With yScale 100, step 20 and value 50: 2 steps give 200 px, plus 10
		// × 5 px, so y = yPoint - 250. This needs at least two y labels and a non-zero second
		// label.
		int last =data%yLableArray[1];
		int y;
		if(last==0)
			y = yPoint - (data/yLableArray[1])*yScale;
		else
			y = yPoint - (data/yLableArray[1])*yScale - (int) (pxSize*last);
		return y;
	}
}
