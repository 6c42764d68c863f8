package ixsavio.colorpicker;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

// PLACEHOLDER, replaced by the issue "Settings screen and colour picker".
public class ColorPickerPreference extends Preference {
	int mValue;
	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public int getValue() {
		return mValue;
	}
	public void onColorChanged(int color) {
		mValue = color;
	}
	public static String convertToARGB(int color) {
		return String.format("#%08x", color);
	}
}
