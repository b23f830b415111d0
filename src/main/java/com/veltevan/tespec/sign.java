package com.veltevan.tespec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature panel. Strokes drawn by touch go onto a transparent bitmap the size of the view, so
 * getImage of an untouched panel equals a blank ARGB_8888 bitmap of that size. The view's own
 * background (set by the caller) is not part of the image. isFillbyuser turns true when the user
 * draws; the screens reset it themselves.
 */
public class sign extends View {

	private Bitmap mBitmap = null;
	private Canvas mCanvas = null;
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint();
	private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	private float mX, mY;
	private boolean isFillbyuser = false;
	/**
	 * An image set before the view has a size (width or height 0) waits here and is fitted to
	 * the size the view gets.
	 */
	private Bitmap mPending = null;

	public sign(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(4f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0)
			return;
		Bitmap old = mPending != null ? mPending : mBitmap;
		mPending = null;
		if (old != null)
			setImage(old, w, h);
		else
			clearSignature(w, h);
	}

	public boolean getIsFillbyuser() {
		return isFillbyuser;
	}

	public void setIsFillbyuser(boolean isFillbyuser) {
		this.isFillbyuser = isFillbyuser;
	}

	/**
	 * Drops every stroke: the image becomes a blank w x h bitmap.
	 */
	public void clearSignature(int w, int h) {
		mPath.reset();
		mPending = null;
		if (w <= 0 || h <= 0) {
			mBitmap = null;
			mCanvas = null;
		} else {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
		}
		invalidate();
	}

	/**
	 * The signature as drawn, the size of the view; null before the view has a size.
	 */
	public Bitmap getImage() {
		return mBitmap;
	}

	/**
	 * Shows bmp (a stored signature) stretched to w x h; further strokes draw on top of it.
	 */
	public void setImage(Bitmap bmp, int w, int h) {
		if (bmp == null)
			return;
		mPath.reset();
		if (w <= 0 || h <= 0) {
			mPending = bmp;
			return;
		}
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawBitmap(Bitmap.createScaledBitmap(bmp, w, h, true), 0, 0, mBitmapPaint);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null)
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled panel (history screens) takes no strokes.
		if (!isEnabled() || mCanvas == null)
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// keep a scrolling parent from taking the stroke
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			// a tap without moving still leaves a dot
			mCanvas.drawPoint(x, y, mPaint);
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			isFillbyuser = true;
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}
}
