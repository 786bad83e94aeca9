/*
 * Shows a swipeable gallery of images that are stored locally and downloaded in the background.
 * setImages maps each given path to a file under Download.IMAGE_LOCAL_FOLDER and the folder name,
 * hands those files to a ViewPager through the inner Adapter and starts a thread that downloads
 * the gallery. When that thread finishes, it posts a message to the static GalleryHandler, whose
 * handleMessage refreshes the adapter so that pages rebuild from the new files. A row of dots
 * below the pager greys every page but the current one. Both adapter and handler are static, so
 * they are shared by every instance and belong to the latest setImages call.
 */
package ch.belletro.custom.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ch.belletro.custom.R;
import ch.belletro.custom.tools.Download;
import ch.belletro.custom.tools.Image;
import ch.belletro.custom.tools.Infos;

import java.io.File;
import java.util.ArrayList;

public class DetailGallery extends LinearLayout {

	/**
	 * Subfolder under Download.IMAGE_LOCAL_FOLDER; it stays empty until setImages sets it.
	 */
	private String FOLDER_NAME = "";
	private ViewPager galleryview;
	private LinearLayout galleryCount;
	/**
	 * Static, so the static handler can reach it; each setImages call replaces it for all
	 * instances.
	 */
	private static Adapter adapter;
	private static GalleryHandler handler = new GalleryHandler();
	private Download download;
	// a thread for downloading the images :
	private Thread downloadGallery;

	public DetailGallery(Context ctx) {
		super(ctx);
		init(ctx);
	}

	public DetailGallery(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}

	/**
	 * interrupt only sets the thread's interrupt flag, so the download ends early only if its code
	 * checks the flag or is blocked in an interruptible call.
	 */
	public void stopDownload() {
		if ((downloadGallery != null) && downloadGallery.isAlive()) {
			downloadGallery.interrupt();
		}
	}

	private Context context;

	private void init(Context ctx) {
		context = ctx;
		inflate(ctx, R.layout.mediagallery, this);
	}

	/**
	 * imagesPath must not be empty: the last line reads images.get(0), which throws
	 * IndexOutOfBoundsException on an empty list.
	 */
	public void setImages(ArrayList<String> imagesPath, String folder) {
		FOLDER_NAME = folder;

		// Must exist before getImages runs, since getImages asks it for each local file name.
		download = new Download(context, FOLDER_NAME, imagesPath);

		galleryview = (ViewPager) findViewById(R.id.galleryView);

		ImageView left = (ImageView) findViewById(R.id.galleryLeftArrow);
		ImageView right = (ImageView) findViewById(R.id.galleryRightArrow);
		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);

		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int gotoposition = galleryview.getCurrentItem();
				// Moves back one page but stays at 0: from page 3 it goes to 2, and from page 0 it
				// stays at 0.
				gotoposition = gotoposition - 1 >= 0 ? gotoposition - 1 : gotoposition;
				galleryview.setCurrentItem(gotoposition);
			}
		});

		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int gotoposition = galleryview.getCurrentItem();
				// The test holds for every current item, so this always asks for the next page;
				// ViewPager keeps the index within its pages.
				gotoposition = gotoposition + 1 >= 0 ? gotoposition + 1 : gotoposition;
				galleryview.setCurrentItem(gotoposition);
			}
		});

		final ArrayList<ImageObj> images = getImages(imagesPath);
		adapter = new Adapter(getContext(), images);
		galleryview.setAdapter(adapter);

		// Runs getImagesGallery off the UI thread and then posts the refresh message rather than
		// touching the adapter from this thread.
		downloadGallery = new Thread() {
			@Override
			public void run() {
				download.getImagesGallery();
				// notifier que l'ensemble de données a changé

				handler.notifyDataSetChanged();
			}
		};
		// On lance le téléchargement des images
		downloadGallery.start();

		// Builds the dots before the page listener and the last line use them, since both read
		// galleryCount's children.
		computeGalleryCount(images.size());
		galleryview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Greys every dot, then whitens the one at the page's id. Ids come from indexOf,
				// so with paths [a, b, c, b], page 3 has id 1 and lights dot 1.
				for (int i = 0; i < images.size(); i++) {
					((ImageView) galleryCount.getChildAt(i)).setColorFilter(Color.GRAY);
				}
				((ImageView) galleryCount.getChildAt(images.get(position).id)).setColorFilter(Color.WHITE);
			}
		});
		((ImageView) galleryCount.getChildAt(images.get(0).id)).setColorFilter(Color.WHITE);
	}

	private void computeGalleryCount(int count) {
		galleryCount = (LinearLayout) findViewById(R.id.galleryCount);
		// Clearing first keeps a repeated setImages call from stacking a second row of dots.
		galleryCount.removeAllViews();
		LinearLayout.LayoutParams ivparams;
		// Dots are 7 units square with 3 on each side, scaled by Infos.getDensity and truncated:
		// at 1.5 that is 10 px dots (10.5 cut down) with 4 px margins.
		ivparams = new LinearLayout.LayoutParams((int) (7 * Infos.getDensity(this)), (int) (7 * Infos.getDensity(this)));
		ivparams.leftMargin = (int) (3 * Infos.getDensity(this));
		ivparams.rightMargin = (int) (3 * Infos.getDensity(this));
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(R.drawable.gallery_circle);
			iv.setLayoutParams(ivparams);
			iv.setColorFilter(Color.GRAY);
			galleryCount.addView(iv);
		}

	}

	public ArrayList<ImageObj> getImages(ArrayList<String> filenames) {
		ArrayList<ImageObj> imagesfiles = new ArrayList<DetailGallery.ImageObj>();
		for (String filename : filenames) {
			// Path is IMAGE_LOCAL_FOLDER/FOLDER_NAME/<name from download.getFilename>, so
			// FOLDER_NAME must be set before this runs.
			File imagefile = new File(Download.IMAGE_LOCAL_FOLDER + File.separator + FOLDER_NAME + File.separator + download.getFilename(filename));
			// indexOf returns the first match, so duplicate paths share one id.
			imagesfiles.add(new ImageObj(filenames.indexOf(filename), imagefile));
		}
		return imagesfiles;

	}

	/**
	 * Refreshes whichever adapter the latest setImages call created, not necessarily this
	 * instance's.
	 */
	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the file path of the pager's current page.
	 */
	public String getSelectedImage() {
		return adapter.getImage(galleryview.getCurrentItem());
	}

	private class Adapter extends PagerAdapter {

		private Context ctx;
		private ArrayList<ImageObj> images;

		public Adapter(Context ctx, ArrayList<ImageObj> images) {
			this.ctx = ctx;
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Tapping opens the current page's file in an external viewer. Files of 100 bytes or
			// less, including missing ones, whose length is 0, do not open it.
			ImageGallery image = new ImageGallery(collection.getContext());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File img = new File(getSelectedImage());
					if (img.length() > 100) {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(img), "image/*");
						galleryview.getContext().startActivity(intent);
					}
				}
			});
			((ViewPager) collection).addView(image, 0);
			// The page is added to the pager before its image is loaded into it.
			loadImage(images.get(position), image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// Every page is made again on a refresh, so a page made before its image arrived loads it
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Shows a spinner in place of the page, then shows the page if its file exists. If the
		 * file is missing and the download is not finished, the spinner stays until a later
		 * refresh rebuilds the page. Once the download is finished, a still-missing file leaves
		 * the page visible but empty.
		 */
		public void loadImage(ImageObj image, ImageGallery ig) {
			ProgressBar progress = (ProgressBar) ig.findViewById(R.id.galleryImageProgress);
			/* On ne paramètre pas encore l'image car il faudra bien la redimensionner */
			ig.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			/* Si l'image existe, on la décode depuis le fichier */
			Bitmap bmp = null;
			if (image.file.exists()) {
				bmp = Image.decodeBitmapFromFile(image.file.getAbsolutePath(), ig);
				progress.setVisibility(View.GONE);
				ig.setVisibility(View.VISIBLE);
			}
			/* On l'affecte à l'image si elle n'est pas nulle */
			if (bmp != null) {
				ig.setImage(bmp);
			}
			if (download.isGalleryDownloaded) {
				progress.setVisibility(View.GONE);
				ig.setVisibility(View.VISIBLE);
			}
		}

		public String getImage(int position) {
			// A negative position falls back to the first image.
			return position < 0 ? images.get(0).file.getAbsolutePath() : images.get(position).file.getAbsolutePath();
		}
	}

	private static class GalleryHandler extends Handler {

		public static final int NOTIFY_DATASET_CHANGED = 1;

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == NOTIFY_DATASET_CHANGED) {
				adapter.notifyDataSetChanged();
			}
		}

		public void notifyDataSetChanged() {
			Message msg = new Message();
			msg.what = NOTIFY_DATASET_CHANGED;
			sendMessage(msg);
		}
	}

	private class ImageGallery extends LinearLayout {

		public ImageGallery(Context ctx) {
			super(ctx);
			init(ctx);
		}

		public ImageGallery(Context ctx, AttributeSet attrs) {
			super(ctx, attrs);
			init(ctx);
		}

		private void init(Context ctx) {
			inflate(ctx, R.layout.image, this);
		}

		public void setImage(Bitmap bmp) {
			ImageView iv = (ImageView) findViewById(R.id.galleryImage);
			iv.setImageBitmap(bmp);
		}

	}

	/**
	 * id is the index of the first occurrence of the image's path in the list given to setImages.
	 */
	private static class ImageObj {

		public int id;
		public File file;

		public ImageObj(int id, File file) {
			this.id = id;
			this.file = file;
		}

	}
}
