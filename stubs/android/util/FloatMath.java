/*
 * Stand-in for android.util.FloatMath, which Android took out of its SDK (API 23). F.java still
 * calls it; these are the members it calls, working in float as the original class did.
 */
package android.util;

public final class FloatMath {
	private FloatMath() {
	}

	public static float floor(float value) {
		return (float) Math.floor(value);
	}

	public static float ceil(float value) {
		return (float) Math.ceil(value);
	}

	public static float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
