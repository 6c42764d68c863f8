/*
 * Shows a weather picture on a full-screen surface, where the user can pan it, pinch-zoom it, zoom
 * it by double tap or use menu presets. The title and URL come from the Intent extras. Unless the
 * title contains "кэш", a background task downloads the URL into IxsaVio/Weather on the SD card
 * while a progress dialog runs, then decodes and shows the file. In the cached case the view
 * decodes the saved file itself when its surface appears. The view's position and scale live in
 * static fields shared by the menu, the view and the task. The task survives a rotation by being
 * retained and relinked to the new instance.
 */
package ixsavio.pog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import ixsavio.main.F;
import ixsavio.main.Files;
import ixsavio.main.Options;

// Просмотр загруженного изображения погоды

public class Sput extends Activity {

	/**
	 * Static so the static nested task and view can reach it; each new activity instance replaces
	 * it in onCreate.
	 */
	static ProgressDialog progressDialog;
	loadTask downloadTask;
	static String title, stFile;
	Sput_View imageView;
	/**
	 * True when the title marks a cached entry; then no download starts and only the saved file is
	 * shown.
	 */
	Boolean boOffLine;
	String stURL = "";
	private static final int MENU_OPT = 5;
	private static final int MENU_BACK = 6;

	private static final int MENU_FIT = 1;
	private static final int MENU_100 = 2;

	@Override// Меню
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// Each item id is matched in onOptionsItemSelected; the order of the add calls sets the
		// menu order.
		menu.add(0, MENU_FIT, 0, "По ширине");
		menu.add(0, MENU_100, 0, "Масштаб 100%");
		menu.add(0, MENU_OPT, 0, "Настройки");
		menu.add(0, MENU_BACK, 0, "Назад");

		return true;
	}

	@Override // Нажатие кнопки меню
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_BACK:
			finish();
			return true;
		case MENU_OPT:
			startActivity(new Intent(getBaseContext(), Options.class));
			return true;
		case MENU_FIT:
			if (imageView.bitmap == null) return true; // nothing loaded to fit
			// Fit to width: with a view 720 px wide and a bitmap 1440 px wide, Scale is 0.5, so
			// 1440 bitmap pixels fill the screen and X becomes 720 - 720/0.5/2 = 0.
			Sput_View.Scale = (float) imageView.getWidth()
					/ imageView.bitmap.getWidth();
			// X and Y are the bitmap coordinates of the view's top-left corner, so centring
			// subtracts half the visible span (view size / Scale) from the bitmap's middle; a
			// negative Y leaves a black band above a short picture.
			Sput_View.X = imageView.bitmap.getWidth() / 2f
					- imageView.getWidth() / Sput_View.Scale / 2f;
			Sput_View.Y = imageView.bitmap.getHeight() / 2f
					- imageView.getHeight() / Sput_View.Scale / 2f;
			imageView.PaintSput();
			return true;
		case MENU_100:
			if (imageView.bitmap == null) return true;
			// At 100% one bitmap pixel is one screen pixel, so with the same 1440 px bitmap and
			// 720 px view, X = 720 - 360 = 360.
			Sput_View.Scale = 1f;
			Sput_View.X = imageView.bitmap.getWidth() / 2f
					- imageView.getWidth() / Sput_View.Scale / 2f;
			Sput_View.Y = imageView.bitmap.getHeight() / 2f
					- imageView.getHeight() / Sput_View.Scale / 2f;
			imageView.PaintSput();
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { // активити создано
		super.onCreate(savedInstanceState);

		imageView = new Sput_View(this);
		setContentView(imageView);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // не
																				// гасить
																				// экран

		title = getIntent().getExtras().getString("Title");
		stURL = getIntent().getExtras().getString("Url");

		setTitle(title);

		// A "кэш" marker in the title is the only thing that selects the offline path.
		if (title.contains("кэш"))
			boOffLine = true;
		else
			boOffLine = false;

		// The last path segment of the URL is used as the cache file name under IxsaVio/Weather.
		stFile = new File(stURL).getName();

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Загружаю из интернета...");
		progressDialog.setMessage(title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A maximum of 0 lets onProgressUpdate detect that the real size has not been set yet.
		progressDialog.setMax(0);
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Отменить",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						downloadTask.cancel(true);
						dialog.cancel();
						finish();
					}
				});

		// After a rotation this returns the task handed over by onRetainNonConfigurationInstance,
		// so a running download is reused, not restarted.
		downloadTask = (loadTask) getLastNonConfigurationInstance();

		if (!boOffLine) {
			if (downloadTask == null) { // создаем новый поток загрузки
				downloadTask = new loadTask();
				// params[0] is the URL and params[1] is the local path the picture is saved to.
				downloadTask.execute(stURL, Files.sdPath() + "IxsaVio/Weather/"
						+ stFile);
			}

			// Linking lets the task's callbacks reach this instance's dialog and view.
			downloadTask.link(this);

			// The status name RUNNING matches, so a retained download in progress gets the dialog
			// back; a finished one does not.
			if (downloadTask.getStatus().toString().contains("RUN")) {
				if (!progressDialog.isShowing())
					progressDialog.show();
			}
		}
	} //////////// END onCreate /////////

	@Override
	protected void onDestroy() {
		// A new instance, after a rotation, makes and shows its own dialog.
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Unlinking keeps the task from using the old instance until the new one links itself in
		// onCreate.
		if (downloadTask != null)
			downloadTask.unLink();
		return downloadTask;
	}

	public static class Sput_View extends SurfaceView implements
			SurfaceHolder.Callback {
		Bitmap bitmap;
		Canvas canvas;
		Paint paint = new Paint();
		Context ctx;

		public Sput_View(Context cont) {
			super(cont);
			ctx = cont;
			getHolder().addCallback(this);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder sh) {
			// While the dialog is showing, the download will load the picture in onPostExecute;
			// otherwise the saved copy is read here.
			if (!progressDialog.isShowing()) {
				try {
					bitmap = BitmapFactory.decodeFile(Files.sdPath()
							+ "IxsaVio/Weather/" + stFile);
					// If the file is missing, decodeFile gives no bitmap and this call throws,
					// which leads to the "not in cache" toast.
					Scale = (float) getWidth() / bitmap.getWidth();
					d = Do = D = 0f;
					X = bitmap.getWidth() / 2f - getWidth() / Scale / 2f;
					Y = bitmap.getHeight() / 2f - getHeight() / Scale / 2f;
					PaintSput();
				} catch (Exception ignored) {
					Toast.makeText(
							ctx,
							"Данные не получены!\nАэропорт не найден  в кэше на SD.",
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		public void checkXY() {
			if (X < 0)
				X = 0f;
			if (Y < 0)
				Y = 0f;
			if (X > bitmap.getWidth() - getWidth())
				X = (float) (bitmap.getWidth() - getWidth());
			if (Y > bitmap.getHeight() - getHeight())
				Y = (float) (bitmap.getHeight() - getHeight());
		}

		/**
		 * Euclidean distance between two points, used for the finger spread and the screen
		 * diagonal.
		 */
		public Float Distance(Float x0, Float y0, Float x1, Float y1) {
			Float A = Math.abs(x0 - x1);
			Float B = Math.abs(y0 - y1);
			return FloatMath.sqrt(A * A + B * B);
		}

		public boolean isZoom;
		public long lastTime = 0, thisTime;
		/**
		 * Shared static state: X and Y are the top-left corner in bitmap pixels, Scale is screen
		 * pixels per bitmap pixel, the *fix and *o values are anchors captured when a gesture
		 * starts, and Do is the finger spread at the first pinch move.
		 */
		public static Float Xo, Yo, Xfix, Yfix, D, Scale, Scale0,
				Do, dx, dy, X, Y, d, t, Xcen, Ycen;

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Without a loaded picture there is nothing to move or zoom.
			if (bitmap == null) return true;
			switch (event.getActionMasked()) {
			// A single finger anchors a drag: the touch point and the current X, Y become the base
			// for ACTION_MOVE.
			case MotionEvent.ACTION_DOWN:
				if (event.getPointerCount() <= 1) {
					isZoom = false;
					Do = 0f;
					Xo = event.getX();
					Yo = event.getY();
					Xfix = X;
					Yfix = Y;
					dx = dy = 0f;
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// Scale0 fixes the scale at the start of the pinch; each move computes the new
				// scale from it.
				isZoom = true;
				Scale0 = Scale; // фиксируем масштаб				
				break;

			case MotionEvent.ACTION_POINTER_UP:
				Log.d("Touch UP", "Index =  " + event.getActionIndex());
				// The pointer count still includes the finger being lifted, so at most 2 means one
				// finger stays; the drag is re-anchored on it so the picture does not jump.
				if (event.getPointerCount() <= 2) {
					isZoom = false;
					Do = 0f;
					Xo = event.getX();
					Yo = event.getY();
					// When index 0 is lifted, the finger that stays is index 1, so its coordinates
					// become the anchor.
					if (event.getActionIndex() == 0) {
						Xo = event.getX(1);
						Yo = event.getY(1);
					}
					Xfix = X;
					Yfix = Y;
					dx = dy = 0f;
				}
				break;

			case MotionEvent.ACTION_UP:
				thisTime = System.currentTimeMillis();
				// Two ACTION_UP events less than 300 ms apart count as a double tap.
				if (thisTime - lastTime < 300) { // двойной тап
					lastTime = 0; // ждеи следующий двойной тап
					// Xfix and Yfix keep the bitmap point at the screen centre so the zoom stays
					// centred there.
					Xfix = X + getWidth() / 2 / Scale;
					Yfix = Y + getHeight() / 2 / Scale;
					// From the fit-to-width scale the first double tap goes to 1.0; later taps add
					// 0.5 each (1.5, 2, 2.5, 3), and one past 3 returns to fit-to-width.
					if (Scale == (float) getWidth() / bitmap.getWidth())
						Scale = 0.5f; // надо чтобы увеличило до 100%
					Scale += 0.5f; // повышаем масштаб на 50%
					if (Scale > 3) { // достигнут максимум масштаба
						Scale = (float) getWidth() / bitmap.getWidth(); // масштаб
																		// по
																		// ширине
						X = (bitmap.getWidth() - (float) getWidth()
								/ Scale) / 2; // включить центровку по горизонтали
						Y = (bitmap.getHeight() - (float) getHeight()
								/ Scale) / 2; // и вертикали
					} else { // макс масштаб не достигнут
						X = Xfix - getWidth() / 2 / Scale; // смещение
																	// относительно
																	// тачки
						Y = Yfix - getHeight() / 2 / Scale;
					}
					PaintSput();
				} else
					lastTime = thisTime; // фиксируем тайм из тап
				break;

			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1 && isZoom) {// мультитач,
															// зум-перетаскивание
					D = Distance(event.getX(0), event.getY(0),
							event.getX(1), event.getY(1));
					// The first move of a pinch records the starting spread, so d starts at 0 and
					// the scale at Scale0.
					if (Do == 0)
						Do = D;
					d = D - Do; // изменение расстояния между пальцами
					Xcen = X + getWidth() / 2 / Scale; // Фиксируем центр
																// ЭКРАНА
																// относительно
																// спутника
					Ycen = Y + getHeight() / 2 / Scale;
					// The spread change is divided by the screen diagonal: on a 720x1280 view
					// (diagonal about 1469) a 147 px spread at Scale 1 with Scale0 1 gives about
					// 1.1.
					Scale = Scale0 + d / Distance(0f, 0f,
							(float) getWidth(), (float) getHeight()) * Scale;

					if (Scale > 3)
						Scale = 3f; // макcимум масштаба
					// The scale cannot go below fit-to-width; at that limit the picture is
					// re-centred instead of kept around the screen centre.
					if (Scale < (float) getWidth() / bitmap.getWidth()) {
						// достигнут минимум масштаба, включаем центровку по
						// ширине
						Scale = (float) getWidth() / bitmap.getWidth();
						X = (bitmap.getWidth() - (float) getWidth()
								/ Scale) / 2; // центровка по горизонтали
						Y = (bitmap.getHeight() - (float) getHeight()
								/ Scale) / 2; // и по вертикали
					} else { // масштаб в пределах, центровку убираем
						X = Xcen - getWidth() / 2 / Scale; // смещение
																	// относительно
																	// центра
						Y = Ycen - getHeight() / 2 / Scale;
					}

				} else { // Перетаскивание карты
					// Finger movement is divided by Scale to get bitmap pixels: moving 100 px
					// right at Scale 2 lowers X by 50, so the picture follows the finger.
					dx = (Xo - event.getX()) / Scale;
					dy = (Yo - event.getY()) / Scale;
					X = Xfix + dx;
					Y = Yfix + dy;
				}
				PaintSput();
				break;

			}
			return true;
		}

		public void PaintSput() {
			// The canvas is locked for drawing and posted by unlockCanvasAndPost at the end of the
			// method.
			canvas = getHolder().lockCanvas(null);
			canvas.drawColor(Color.BLACK);
			// Вывод участка карты, соответствующего масштабу
			canvas.drawBitmap(bitmap,
					new Rect(X.intValue(), Y.intValue(), X
							.intValue() + (int) (getWidth() / Scale),
							Y.intValue() + (int) (getHeight() / Scale)),
					new Rect(0, 0, getWidth(), getHeight()), null);

			paint.setTextSize(28);
			Rect b = new Rect();
			// The zoom label is built in the shared title field; Scale 1.5 gives "М=150%", drawn
			// in red at the bottom left.
			title = "М="
					+ Integer.toString(F.Round(Scale * 100f).intValue())
					+ "%";
			paint.getTextBounds(title, 0, title.length(), b);
			paint.setColor(Color.RED);
			canvas.drawText(title, 0, getHeight() - b.height(), paint);

			getHolder().unlockCanvasAndPost(canvas);
		}
	} /////////////////////// END VIEW /////////////////////////////


	static public class loadTask extends AsyncTask<String, Integer, File> {
		Exception error = null;
		Sput activity;
		String stName; // имя загруженной карты

		void link(Sput act) {
			activity = act;
		}

		void unLink() {
			activity = null;
		}

		@Override
		protected void onPreExecute() { // начинаем
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			// The file name is copied now so onPostExecute opens the file this task wrote even if
			// stFile changes later.
			stName = stFile; // хранит локально имя загруженной карты
		}

		@Override
		protected File doInBackground(String... params) { // что-то делаем...
			InputStream is;
			int filesize;
			File file = null;
			try {
				URL url = new URL(params[0]); // params[0] - адрес документа
				URLConnection ucon = url.openConnection();
				is = ucon.getInputStream();
				// getContentLength gives -1 when the server sends no length, so the reported total
				// becomes 0 KiB.
				filesize = ucon.getContentLength();
				// The download goes to a side file, so the saved copy (params[1], the local path) is
				// replaced only by a whole picture.
				file = new File(params[1] + ".part");
				// FileOutputStream would create the file anyway; any earlier partial file is
				// overwritten, not appended to.
				if (!file.exists()) {
					file.createNewFile();
				}
				try (InputStream in = is; FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024];
					int bufferLength = 0, currentSize = 0;
					while ((bufferLength = in.read(buffer)) > 0) {
						fos.write(buffer, 0, bufferLength);
						currentSize += bufferLength;
						// Progress is reported in whole KiB as (downloaded, total) pairs.
						publishProgress(currentSize / 1024, filesize / 1024);
					}
				}
				// A failed rename counts as a download error, so the task returns null and leaves
				// the earlier saved copy in place.
				if (!file.renameTo(new File(params[1]))) throw new IOException("rename");
				file = new File(params[1]);
			} catch (IOException e) {
				error = e;
				file = null;
			}
			return file;
		}

		@Override
		protected void onProgressUpdate(Integer... values) { // в ходе загрузки
			if (activity != null) {
				// The first update with a known size switches the bar from indeterminate to a real
				// maximum.
				if (progressDialog.getMax() != values[1]) { // если еще не
															// установлен
															// размер карты
					progressDialog.setIndeterminate(false);
					progressDialog.setMax(values[1]);
				}
				progressDialog.setProgress(values[0]); // текущее состояние
														// загрузки
			}
		}

		@Override
		protected void onPostExecute(File result) { // загрузка завершена
			progressDialog.hide();
			try {		
				// The file is decoded even after a failed download; this shows the earlier saved
				// copy, and the toast below explains it.
				activity.imageView.bitmap = BitmapFactory.decodeFile(Files
						.sdPath() + "IxsaVio/Weather/" + stName); // открываем
																	// загруженный
																	// рисунок
				Sput_View.Scale = (float) activity.imageView.getWidth()
						/ activity.imageView.bitmap.getWidth(); // масштаб по
																// ширине
				Sput_View.d = Sput_View.Do = Sput_View.D = 0f;
				// Same fit-to-width centring as the "По ширине" menu item, with the pinch state
				// reset.
				Sput_View.X = activity.imageView.bitmap.getWidth() / 2f
						- activity.imageView.getWidth() / Sput_View.Scale / 2f;
				Sput_View.Y = activity.imageView.bitmap.getHeight() / 2f
						- activity.imageView.getHeight() / Sput_View.Scale / 2f;
				activity.imageView.PaintSput();

				if (error != null)
					Toast.makeText(
							activity,
							"Ошибка загрузки из интернета!\nОткрыта сохраненная копия с SD.",
							Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				// Reached when no readable file exists (decodeFile gives no bitmap); the screen
				// closes since there is nothing to show.
				Toast.makeText(
						activity,
						"Ошибка загрузки из интернета!\nОшибка при открытии копии с SD!",
						Toast.LENGTH_LONG).show();
				activity.finish();
			}
		}

	}

////////////////// END loadTask //////////////////////
}
