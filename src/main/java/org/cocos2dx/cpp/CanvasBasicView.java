/*
 * Paints black bars over the view's left and right edges; the side width and screen size are set
 * beforehand, and with a zero width nothing is drawn.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CanvasBasicView extends View {
	private int mSideWidth = 0;
	private int mScreenW = 0;
	private int mScreenH = 0;

	public CanvasBasicView(Context context) {
		super(context);
	}

	public void setSideWidth(int w) {
		// A negative width becomes zero, which turns the bars off in onDraw.
		mSideWidth = w < 0 ? 0 : w;
	}

	public void setScreenSize(int w, int h) {
		mScreenW = w;
		mScreenH = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mSideWidth > 0) {
			// Black bars on the left and right edges, each half of the side width
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			canvas.drawRect(0, 0, mSideWidth * 0.5f, mScreenH,paint);
			// With a width of 100 and a screen 1080 wide, the bars cover x 0–50 and 1030–1080.
			canvas.drawRect(mScreenW - mSideWidth * 0.5f, 0, mScreenW, mScreenH,paint);
		}
	}
}
