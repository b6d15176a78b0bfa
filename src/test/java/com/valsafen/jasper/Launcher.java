package com.valsafen.jasper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): Robolectric hosts the app, starts the manifest's launcher activity and
 * follows each activity it starts; every screen's activity and texts are printed and the screen is
 * saved as target/screens/NAME.png. Kept out of the test run; run it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * Relies on GraphicsMode NATIVE so that draw() puts real pixels into the saved PNGs.
	 */
	@Test
	public void start() throws Exception {
		// A relative path, so the folder is made under the working directory.
		File folder = new File("target/screens");
		folder.mkdirs();
		for (Activity screen : TestSupport.launch()) {
			System.out.println("== " + screen.getClass().getName()
					+ (screen.isFinishing() ? " (finished)" : ""));
			View decor = screen.getWindow().getDecorView();
			for (String text : TestSupport.texts(decor)) {
				System.out.println("   " + text);
			}
			// A screen that was never laid out has size 0, and createBitmap throws for a zero
			// width or height.
			if (decor.getWidth() > 0 && decor.getHeight() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
						Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(bitmap));
				File png = new File(folder, screen.getClass().getSimpleName() + ".png");
				FileOutputStream out = new FileOutputStream(png);
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				System.out.println("   screen saved: " + png.getPath());
			}
		}
	}
}
