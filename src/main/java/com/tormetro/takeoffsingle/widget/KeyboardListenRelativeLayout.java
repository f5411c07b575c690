package com.tormetro.takeoffsingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Tells the listener when the soft keyboard comes up or goes away, seen as this layout
 * shrinking or growing back (the window resizes for the keyboard).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_INIT = -1;

	private IOnKeyboardStateChangedListener mListener;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Any change in height counts, not only one caused by the keyboard.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener == null) {
			return;
		}
		// The first layout, with no height before it, is reported as INIT and not as show or hide.
		if (oldh == 0) {
			mListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
		} else if (h < oldh) {
			mListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
		} else if (h > oldh) {
			mListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
		}
	}

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}
}
