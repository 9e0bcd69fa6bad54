package com.tencent.qqcalendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.qqcalendar.view.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Android's part, played by Robolectric. Starts the stand-in server, launches
 * StartActivity as the launcher does, follows it to the screens it opens (on the first start the
 * introduction, whose enter button leads to the home screen; on the next start the home screen) and writes
 * a PNG of each under target/screens/, numbered in order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	private int step = 0;

	/** The server is up before the application starts, as the app's servers are. */
	@BeforeClass
	public static void server() throws Exception {
		Backend.start();
	}

	@Test
	public void start() throws Exception {
		// first start: StartActivity opens the introduction
		Activity introduction = follow(launch());
		// the user enters the calendar from it: the home screen
		introduction.findViewById(R.id.btn_loginCancle).performClick();
		follow(introduction);
		// the next start goes to the home screen
		follow(launch());
	}

	private Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
		return show(Robolectric.buildActivity(StartActivity.class, intent));
	}

	private Activity follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return show(Robolectric.buildActivity(cls, intent));
	}

	private Activity show(ActivityController<? extends Activity> controller) throws Exception {
		Activity activity = controller.setup().get();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, ++step + "-" + activity.getClass().getSimpleName() + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + activity.getClass().getSimpleName());
		return activity;
	}
}
