/*
 * A preference that holds one ARGB colour as an int, shows it as a small square in the row's
 * widget area and, when tapped, opens a dialog with a ColorPickerView between an old and a new
 * colour panel. Touches on the picker only change the pending colour. Tapping the new panel
 * commits it through onColorChanged, which saves it, redraws the row and notifies the change
 * listener.
 */
package ixsavio.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ixsavio.main.R;

// Настройка цвета: хранит цвет (int), по нажатию открывает диалог выбора цвета.
@SuppressWarnings("deprecation")
public class ColorPickerPreference extends Preference {
	/**
	 * Black until onSetInitialValue runs, and the fallback when nothing has been persisted yet.
	 */
	int mValue = Color.BLACK;
	int mNewColor;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getValue() {
		return mValue;
	}

	// Запоминает и сохраняет цвет, показывает его и передает слушателю изменений.
	public void onColorChanged(int color) {
		mValue = color;
		persistInt(color);
		notifyChanged();
		callChangeListener(color);
	}

	/**
	 * Eight upper-case hex digits keep the alpha byte: 0xFF0000FF gives "#FF0000FF", and a
	 * negative int prints as its unsigned bits.
	 */
	public static String convertToARGB(int color) {
		return String.format("#%08X", color);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is a colour string such as "#FFFFFF00", which is turned into its int
		// here.
		return Color.parseColor(a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		onColorChanged(restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue);
	}

	// Квадрат с текущим цветом справа от названия.
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		if (frame != null) {
			// 30 dp in pixels: density 2 gives a 60 px square.
			int size = (int) (30 * getContext().getResources().getDisplayMetrics().density);
			View box = new View(getContext());
			box.setBackgroundColor(mValue);
			// notifyChanged rebinds the row, so the old square is removed first to keep only one.
			frame.removeAllViews();
			frame.addView(box, new ViewGroup.LayoutParams(size, size));
			frame.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onClick() {
		final Dialog dialog = new Dialog(getContext());
		dialog.setContentView(R.layout.dialog_color_picker);
		dialog.setTitle(R.string.dialog_color_picker);
		final View newPanel = dialog.findViewById(R.id.new_color_panel);
		dialog.findViewById(R.id.old_color_panel).setBackgroundColor(mValue);
		newPanel.setBackgroundColor(mValue);
		// Reset on every open, so tapping the new panel without touching the picker keeps the
		// current colour.
		mNewColor = mValue;
		((ColorPickerView) dialog.findViewById(R.id.color_picker_view)).setOnColorChangedListener(
				new ColorPickerView.OnColorChangedListener() {
					public void onColorChanged(int color) {
						mNewColor = color;
						newPanel.setBackgroundColor(color);
					}
				});
		newPanel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only this tap commits the colour; closing the dialog any other way drops the
				// pending one.
				onColorChanged(mNewColor);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
