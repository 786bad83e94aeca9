package ch.belletro.custom.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public class Image {

	/**
	 * Decodes at the largest power-of-two reduction that still covers the view, or the
	 * IMAGE_WIDTH x IMAGE_HEIGHT of Constants while the view has no size.
	 */
	public static Bitmap decodeBitmapFromFile(String path, View into) {
		int width = into.getWidth() > 0 ? into.getWidth() : Constants.IMAGE_WIDTH;
		int height = into.getHeight() > 0 ? into.getHeight() : Constants.IMAGE_HEIGHT;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
