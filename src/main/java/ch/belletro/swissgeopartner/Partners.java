/*
 * Keeps the app-wide partner state in static fields: bookmarks, search results, categories and a
 * single temporary partner. The bookmark list is loaded lazily from a file the first time it is
 * added to, removed from or read, and each change swaps in a new list and starts a background
 * write. Categories are downloaded once and filtered by parent id. showDetails opens Detail with
 * flags chosen from this state, and get looks a partner up by id across all of these sources.
 */
package ch.belletro.swissgeopartner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import ch.belletro.swissgeopartner.activity.Detail;
import ch.belletro.swissgeopartner.object.Category;
import ch.belletro.swissgeopartner.object.Partner;
import ch.belletro.swissgeopartner.object.PartnerWithoutLogo;
import ch.belletro.swissgeopartner.tools.Download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class Partners {

	/**
	 * Never changed in place after it is shared; add, remove and deserialize each assign a fresh
	 * list, so a write thread walking the old list sees no changes.
	 */
	private static ArrayList<Partner> Bookmarked = new ArrayList<Partner>();
	private static ArrayList<Partner> Searched = new ArrayList<Partner>();
	private static ArrayList<Category> AllCategories = new ArrayList<Category>();
	private static boolean isDeserialized = false;
	/**
	 * Set by serializeBookmark and deserializeBookmark so the worker threads can build the file
	 * path.
	 */
	private static Context context;
	private static Thread serializer;
	private static Thread deserializer;
	private static Partner tempPartner;

	// One writer at a time, so a write is never mixed with another
	private static synchronized void serialize() {
		try (FileOutputStream fout = new FileOutputStream(getPath(context) + File.separator + "partnerBookmark.dat")) {
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			ArrayList<PartnerWithoutLogo> bookmarked = new ArrayList<PartnerWithoutLogo>();
			// Each partner is copied into a PartnerWithoutLogo, so no logo is stored in the file.
			for (Partner p : Bookmarked)
				bookmarked.add(new PartnerWithoutLogo(p));
			oos.writeObject(bookmarked);
			oos.close();
			// The file now holds the list, so add and remove start no read that would replace it
			isDeserialized = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deserialize() {
		File file = new File(getPath(context) + File.separator + "partnerBookmark.dat");
		try (FileInputStream fint = new FileInputStream(file)) {
			ObjectInputStream ois = new ObjectInputStream(fint);
			ArrayList<PartnerWithoutLogo> bookmarked = (ArrayList<PartnerWithoutLogo>) ois.readObject();
			ArrayList<Partner> BookmarkedLogo = new ArrayList<Partner>();
			// Each stored entry is turned back into a Partner, and the whole list then replaces
			// Bookmarked in one assignment.
			for (PartnerWithoutLogo p : bookmarked)
				BookmarkedLogo.add(new Partner(p));
			Bookmarked = BookmarkedLogo;
			ois.close();
			// This is set only after a successful read or write, so a missing or unreadable file
			// leaves it false and the next access tries again.
			isDeserialized = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addBookmark(Partner p, Context c) {
		if (!isDeserialized)
			deserializeBookmark(c);

		// A new list, as in removeBookmark, so a write walking the old one is not disturbed
		ArrayList<Partner> bookmarked = new ArrayList<Partner>(Bookmarked);
		bookmarked.add(p);
		Bookmarked = bookmarked;
		serializeBookmark(c);
	}

	public static void removeBookmark(String id, Context c) {
		if (!isDeserialized)
			deserializeBookmark(c);

		// Keeps every partner whose id does not match, so all entries with that id go at once;
		// matches takes its argument as a regular expression, which for a plain id means equality.
		ArrayList<Partner> bookmarked = new ArrayList<Partner>();
		for (Partner p : Bookmarked)
			if (!p.id.matches(id))
				bookmarked.add(p);
		Bookmarked = bookmarked;
		serializeBookmark(c);
	}

	public static ArrayList<Partner> getBookmarks(Context c) {
		if (!isDeserialized)
			deserializeBookmark(c);

		// Callers get a copy, so changing it leaves the shared list untouched.
		ArrayList<Partner> bookmarks = new ArrayList<Partner>();
		for (Partner p : Bookmarked)
			bookmarks.add(p);
		return bookmarks;
	}

	/**
	 * Returns at once; the write runs on its own thread.
	 */
	public static void serializeBookmark(Context c) {
		context = c;
		if (serializer != null)
			serializer.interrupt();

		serializer = new Thread() {
			@Override
			public void run() {
				serialize();
			}
		};
		serializer.start();
	}

	public static void deserializeBookmark(Context c) {
		context = c;
		if (deserializer != null)
			deserializer.interrupt();

		deserializer = new Thread() {
			@Override
			public void run() {
				deserialize();
			}
		};
		deserializer.start();
		// The list is read before the caller uses or changes it
		try {
			deserializer.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static String getPath(Context c) {
		// The folder follows the storage state at each call: the external files folder while
		// storage is mounted, otherwise internal storage.
		return (isSDCard()) ? c.getExternalFilesDir(null).getAbsolutePath() : c.getApplicationContext().getFilesDir().getAbsolutePath();
	}

	public static boolean isSDCard() {
		String ExternalState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(ExternalState);
	}

	private static ArrayList<Category> getAllCategories() {
		Download download = new Download();
		AllCategories = download.getCategories();
		return AllCategories;
	}

	/**
	 * The download runs only while the cached list is empty, so an empty result is fetched again
	 * on the next call; "0" selects the top-level categories.
	 */
	public static ArrayList<Category> getParentCategories() {
		if (AllCategories.size() <= 0)
			getAllCategories();
		ArrayList<Category> categories = filterCategories("0");
		return categories;
	}

	public static ArrayList<Category> getSubCategories(String parent_id) {
		if (AllCategories.size() <= 0)
			getAllCategories();
		ArrayList<Category> categories = filterCategories(parent_id);
		return categories;
	}

	/**
	 * Each category whose parentId matches the given id is added, in the order of the cached list.
	 */
	private static ArrayList<Category> filterCategories(String parent_id) {
		ArrayList<Category> categories = new ArrayList<Category>();
		for (Category cat : AllCategories)
			if (cat.parentId.matches(parent_id))
				categories.add(cat);
		return categories;
	}

	public static Partner getTempPartner() {
		return tempPartner;
	}

	public static void setTempPartner(Partner p) {
		tempPartner = p;
	}

	public static void showDetails(Context c, Partner p, int banner) {
		Intent detail = new Intent(c, Detail.class);
		detail.putExtra("banner", banner);

		boolean isBookmark = false;
		boolean isImagePartner = false;

		// Bookmarks are checked only when no temporary partner is set: with a temporary partner of
		// id "7" and p.id "9", both flags stay false and Detail gets listdetails.
		if (getTempPartner() != null) {
			if (getTempPartner().id.matches(p.id))
				isImagePartner = true;
		} else if (!isImagePartner) {
			for (Partner b : Partners.getBookmarks(c))
				if (b.id.matches(p.id))
					isBookmark = true;
		}

		if (isImagePartner) {
			detail.putExtra("listdetails", false);
			detail.putExtra("bookmarkdetails", false);
			detail.putExtra("tempdetails", true);
		} else if (isBookmark) {
			detail.putExtra("listdetails", false);
			detail.putExtra("bookmarkdetails", true);
			detail.putExtra("tempdetails", false);
		} else {
			detail.putExtra("listdetails", true);
			detail.putExtra("bookmarkdetails", false);
			detail.putExtra("tempdetails", false);
		}
		detail.putExtra("partnerid", p.id);
		((Activity) c).startActivityForResult(detail, PartnerList.DETAIL_RESULT);
	}

	public static ArrayList<Partner> getSearch() {
		return Searched;
	}

	public static void setSearch(ArrayList<Partner> search) {
		// Elements are copied into a new list, so later changes to the caller's list do not reach
		// Searched.
		Searched = new ArrayList<Partner>();
		for (Partner p : search)
			Searched.add(p);
		Log.d("SwissgeoPartner", "Adding " + search.size() + " partners to the search...");
	}

	/**
	 * The order sets priority: the partner shown in Detail, then the temporary partner, then
	 * bookmarks, then search results; null if no id matches.
	 */
	public static Partner get(Activity act, String id) {
		if (Detail.partner == null)
			Detail.partner = new Partner();

		if (id.matches(Detail.partner.id))
			return Detail.partner;
		else if (tempPartner != null && id.matches(tempPartner.id))
			return tempPartner;
		else {
			for (Partner b : Partners.getBookmarks(act))
				if (id.matches(b.id))
					return b;
			for (Partner s : Partners.getSearch())
				if (id.matches(s.id))
					return s;
		}
		return null;
	}

}
