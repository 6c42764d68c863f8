/*
 * Draws a hue-by-brightness palette and turns each touch into a full-saturation colour, which it
 * sends to one listener. The drawing and the touch mapping must agree: hue grows from left to
 * right, and value falls from top to bottom.
 */
package ixsavio.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Палитра: по горизонтали оттенок (0..360), по вертикали яркость (сверху 1, снизу 0).
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * The stops are spread evenly across the width, and the first and last are equal because hue 0
	 * and hue 360 are the same.
	 */
	static final int[] HUES = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };
	Paint paint = new Paint();
	OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, HUES, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		// Runs from transparent at the top to opaque black at the bottom and is laid over the
		// hues, so the picture matches value 1 - y.
		paint.setShader(new LinearGradient(0, 0, 0, getHeight(), 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamped to 0..1 so a drag outside the view stays on the edge; in a view 360 wide, x=240
		// gives hue 240.
		float x = Math.min(Math.max(event.getX() / getWidth(), 0f), 1f);
		float y = Math.min(Math.max(event.getY() / getHeight(), 0f), 1f);
		int color = Color.HSVToColor(new float[] { 360f * x, 1f, 1f - y });
		if (listener != null) listener.onColorChanged(color);
		// Consuming every event keeps the move events coming, so the colour follows the finger.
		return true;
	}
}
