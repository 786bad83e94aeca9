/*
 * Copies each url of a list into a per-gallery folder under the app's cache directory, and
 * separately decodes a single url straight into a Bitmap. The constructor writes the shared static
 * IMAGE_LOCAL_FOLDER, so one instance must be built before getImagesGallery builds its paths.
 * isGalleryDownloaded turns true after the loop even when some downloads threw IOException, but
 * not after an interrupt.
 */
package ch.belletro.custom.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads a gallery's images into IMAGE_LOCAL_FOLDER/folder, one file per url.
 */
public class Download {

	public static String IMAGE_LOCAL_FOLDER = "";
	public boolean isGalleryDownloaded = false;

	private String folder;
	private ArrayList<String> urls;

	public Download(Context context, String folder, ArrayList<String> urls) {
		IMAGE_LOCAL_FOLDER = context.getCacheDir().getAbsolutePath();
		this.folder = folder;
		this.urls = urls;
	}

	/**
	 * Files already there are kept. An interrupt stops before the next image.
	 */
	public void getImagesGallery() {
		File dir = new File(IMAGE_LOCAL_FOLDER + File.separator + folder);
		dir.mkdirs();
		for (String url : urls) {
			if (Thread.currentThread().isInterrupted())
				return;
			// The name comes from the url's last segment, so two urls ending alike share one file
			// and the second is skipped.
			File file = new File(dir, getFilename(url));
			if (file.exists())
				continue;
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = is.read(buffer)) > 0;)
					os.write(buffer, 0, n);
				os.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		isGalleryDownloaded = true;
	}

	// The last part of the url: ".../photos/12.png" gives "12.png"
	public String getFilename(String url) {
		// A url with no '/' gives the whole string, since lastIndexOf returns -1 and -1 + 1 is 0.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static Bitmap getImageBitmap(String url) {
		Bitmap bmp = null;
		try {
			InputStream is = new URL(url).openStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}
}
