package com.tormetro.takeoffsingle.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host setting: Robolectric's spinner shadow tells the selection listener of every setSelection call; on a phone the
 * listener hears of a change only at layout, so a listener that calls setSelection does not loop.
 */
@Implements(AbsSpinner.class)
public class ShadowAbsSpinnerFrame extends ShadowAdapterView {
	@RealObject
	private AbsSpinner real;

	/**
	 * Calls AbsSpinner's own setSelection instead of Robolectric's, so the listener hears of the
	 * change only at the next layout, as on a phone.
	 */
	@Implementation
	protected void setSelection(int position) {
		reflector(SpinnerReflector.class, real).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
