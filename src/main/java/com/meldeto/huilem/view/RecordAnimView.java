/*
 * Draws a symmetric recording level meter: ten small squares on each side of a central time label,
 * plus a bar at each inner edge whose height comes from setRectHeight. Each frame draws the stored
 * bars and then appends the new bars to allListLeft and allListRight. LogicThread shifts those
 * bars outward every 100 ms, drops any that leave the view and requests a redraw. The first onDraw
 * only starts the thread. Detaching from the window ends its loop.
 */
package com.meldeto.huilem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordAnimView extends View {

	/**
	 * Label drawn near the center; stays "0:00" until setTime is called.
	 */
	private String time = "0:00";

	/**
	 * Side of each square and width of each bar in pixels; also scales setRectHeight.
	 */
	private float rectWH = 6;
	// Written by the tick thread and the UI thread, so both iterate over snapshots.
	List<RectF> allListLeft = new CopyOnWriteArrayList<RectF>();
	
	/**
	 * Scratch list used only by the tick thread to collect bars to remove after a pass.
	 */
	List<RectF> allListLeftTmp = new ArrayList<RectF>();
	
	List<RectF> allListRight = new CopyOnWriteArrayList<RectF>();
	
	List<RectF> allListRightTmp = new ArrayList<RectF>();

	/**
	 * Pixels reserved at the center for the time text; each side's dot area is half of the
	 * remaining width.
	 */
	float textArea = 70;

	LogicThread logicThread;
	
	/**
	 * Loop flag for LogicThread; once cleared, the loop exits after its current sleep.
	 */
	private boolean isRun = true;
	
	private float rectHeight = 1; 

	public RecordAnimView(Context context) {
		super(context);
		
	}

	public RecordAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public RecordAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * Example: height 5 gives a bar 30 px tall, centered on the view's middle line.
	 */
	public void setRectHeight(int height){
		rectHeight =  height*rectWH;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The thread starts lazily on the first draw, which paints nothing; later frames come from
		// its postInvalidate calls.
		if (logicThread == null){
			logicThread = new LogicThread();
			logicThread.start();
		}else {
			
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#ff5a00"));
			int width = getWidth();
			int height = getHeight();
			
			// Example: width 470 gives pointArea 200 and section 20, so left squares end at x 200,
			// 180, …, 20 and right squares start at 270 … 450.
			float pointArea = (width - textArea)/2; // 所以左边点区域总长度
			float section = pointArea / 10;
			
			float pointXLeft = pointArea;
			
			float pointXRight = width - pointArea;
			
			int hY = height / 2;
			
			for (int i = 0; i < 10; i++) {
				float x = pointXLeft - i*section;
				
				float left = x - rectWH;
				float top = hY - rectWH/2;
				float right = x;
				float bottom = hY + rectWH/2;
				
				RectF r = new RectF(left , top,right,bottom);
				canvas.drawRect(r, paint);
			}
			
			for (int i = 0; i < 10; i++) {
				float x = pointXRight + i*section;
				
				float left = x;
				float top = hY - rectWH/2;
				float right = x+rectWH;
				float bottom = hY + rectWH/2;
				
				RectF r = new RectF(left , top,right,bottom);
				canvas.drawRect(r, paint);
			}
			
			{
				float x = pointXLeft;
				
				float h = rectHeight; 
				
				float left = x - rectWH;
				float top  = hY - h/2;
				float right  = x;
				float bottom  = hY + h/2;
				
				RectF r = new RectF(left , top,right,bottom);
				canvas.drawRect(r, paint);
				
				Iterator<RectF> iterator = allListLeft.iterator();
				while(iterator.hasNext()){
					RectF rr = iterator.next();
					canvas.drawRect(rr, paint);
				}
				
				// Added after the history is drawn, so this frame draws the bar once and the next
				// tick moves it outward.
				allListLeft.add(r);
			}
			
			{
				float x = pointXRight;
				
				float h =  rectHeight ;
				
				float left = x;
				float top = hY - h/2;
				float right = x+rectWH;
				float bottom = hY + h/2;
				
				RectF r = new RectF(left , top,right,bottom);
				canvas.drawRect(r, paint);
				
				Iterator<RectF> iterator = allListRight.iterator();
				while(iterator.hasNext()){
					RectF rr = iterator.next();
					canvas.drawRect(rr, paint);
				}
				
				allListRight.add(r);
			}
			
			
			float timeLenf = paint.measureText(time);
			// Subtracting the full text width makes the label end at the horizontal center.
			float timeX = width/2 - timeLenf;
			paint.setColor(Color.parseColor("#666666"));
			paint.setTextSize(32);
			canvas.drawText(time,timeX ,hY+16, paint);
			// Unless setRectHeight is called again, the next bar is 1 px tall, a flat line.
			rectHeight = 1;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		isRun = false;
		super.onDetachedFromWindow();
	}


	class LogicThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (isRun){
				int width = getWidth();
				float pointArea = (width - textArea)/2; // 所以左边点区域总长度
				float section = pointArea / 10;
				
				// Shift the recorded bars outward and drop those that left the view
				Iterator<RectF> iterator = allListLeft.iterator();
				while(iterator.hasNext()){
					RectF r = iterator.next();
					// With section 20, a bar whose right edge starts at 200 drops below 0 on the
					// eleventh tick and is then removed.
					r.left =  r.left - section; 
					r.right = r.right - section; 
					if (r.right < 0){
						allListLeftTmp.add(r);
					}
				}
				
				if (allListLeftTmp.size()>0){
					allListLeft.removeAll(allListLeftTmp);
					allListLeftTmp.clear();
				}
				
				iterator = allListRight.iterator();
				while(iterator.hasNext()){
					RectF r = iterator.next();
					r.left =  r.left + section; 
					r.right = r.right + section; 
					
					// Right-side bars are dropped once their right edge passes the view width.
					if (r.right > getWidth()){
						allListRightTmp.add(r);
					}
					
				}
				
				if (allListRightTmp.size()>0){
					allListRight.removeAll(allListRightTmp);
					allListRightTmp.clear();
				}
				
				// postInvalidate is used because this runs off the UI thread.
				postInvalidate();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
