package ch.belletro.swissgeomap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.Servers;

/**
 * What the device does for the app under Robolectric: runs the main looper while the app's
 * threads work, starts the activities that the app asks for and hands back their results.
 */
public class Device {

	// The device at power-on: its SD card mounted (osmdroid keeps downloaded tiles there) and the
	// stand-in servers up
	public static void on() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Servers.start();
		// The graphics library must first read a file on the main thread: from another thread first,
		// it aborts the JVM
		try {
			File file = File.createTempFile("device", ".png");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			BitmapFactory.decodeFile(file.getPath());
			file.delete();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// Runs the main looper, its clock in step with the time, until done holds, at most millis ms
	public static boolean waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	// Starts the activity of the intent, as Android does
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	// Starts the next activity that the caller asked for
	public static <T extends Activity> T next(Activity caller) {
		return start(shadowOf(caller).getNextStartedActivity());
	}

	// Hands the result of a finished activity to its caller
	public static void result(Activity caller, Intent request, Activity done) {
		ShadowActivity shadow = shadowOf(done);
		shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
	}

	// Hands the result of a finished activity to the tab's activity that asked for it, through the
	// tab host as Android does (Robolectric does not keep which tab asked)
	public static void tabResult(Activity tab, int requestCode, Activity done) {
		ShadowActivity shadow = shadowOf(done);
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(tab, "mParent"), "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(tab, "mEmbeddedID")),
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, shadow.getResultCode()),
				ClassParameter.from(Intent.class, shadow.getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
	}

	// Lays out and draws the screen of the activity, as the display does
	public static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	// Saves the screen of the activity as target/<name>.png
	public static File shot(Activity activity, String name) throws Exception {
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
