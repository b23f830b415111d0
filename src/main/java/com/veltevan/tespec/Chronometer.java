package com.veltevan.tespec;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView that counts up in HH:MM:SS once started. base is the SystemClock.elapsedRealtime()
 * the count starts from: the creation time until start() sets it to the moment of starting, so a
 * started chronometer shows 00:00:00 and then one more second each second.
 */
public class Chronometer extends TextView {

	private long mBase;
	private boolean mRunning = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				updateText();
				postDelayed(this, 1000);
			}
		}
	};

	public Chronometer(Context context) {
		this(context, null);
	}

	public Chronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBase = SystemClock.elapsedRealtime();
	}

	public long getBase() {
		return mBase;
	}

	public void start() {
		mBase = SystemClock.elapsedRealtime();
		mRunning = true;
		removeCallbacks(mTick);
		updateText();
		postDelayed(mTick, 1000);
	}

	private void updateText() {
		long seconds = (SystemClock.elapsedRealtime() - mBase) / 1000;
		setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// the screen is gone: stop ticking
		mRunning = false;
		removeCallbacks(mTick);
	}
}
