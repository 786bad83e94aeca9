/*
 * Checks the Other tab's info screen inside Main: its buttons start a mail chooser, a market view
 * and a web view, its contact and legal buttons open Web on a raw HTML page of the current
 * language, and ButtonInfo picks its border drawable from its two radius flags. One test changes
 * the default locale, which off restores from a copy taken when the test object is built.
 */
package ch.belletro.swissgeomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;

import ch.belletro.swissgeomap.activity.Info;
import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.layout.ButtonInfo;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	private final Locale locale = Locale.getDefault();

	@Before
	public void on() {
		Device.on();
	}

	@After
	public void off() {
		Locale.setDefault(locale);
		Servers.stop();
	}

	private static Intent tap(Activity info, int id) {
		info.findViewById(id).performClick();
		// The click's start is only recorded; the next recorded intent is taken off the queue and
		// returned.
		return shadowOf(info).getNextStartedActivity();
	}

	@Test
	public void otherTabMailsOpensLinksAndShowsThePagesOfTheLanguage() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.getTabHost().setCurrentTab(Main.TAB_OTHER);
		Activity info = main.getLocalActivityManager().getCurrentActivity();

		Intent chooser = tap(info, R.id.btnEmail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(info.getString(R.string.email_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(info.getString(R.string.email_desc), send.getStringExtra(Intent.EXTRA_TEXT));
		Intent market = tap(info, R.id.btnMarket);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("https://market.android.com/"));
		assertEquals("http://www.mapmaker.example", tap(info, R.id.btnWeb).getDataString());

		for (String lang : new String[] {"fr", "de", "en"}) {
			// Each language's pages are checked after the default locale is switched to it.
			Locale.setDefault(new Locale(lang));
			for (int id : new int[] {R.id.btnContact, R.id.btnLegal}) {
				Activity web = Device.start(tap(info, id));
				String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
				// Keeps only the resource name, such as name_fr from .../raw/name_fr.html; a url
				// of another form stays whole, names no raw resource, and the lookup below then
				// fails.
				String page = url.replaceFirst("^file:///android_res/raw/(\\w+_" + lang + ")\\.html$", "$1");
				Resources res = web.getResources();
				byte[] html = res.openRawResource(res.getIdentifier(page, "raw", web.getPackageName())).readAllBytes();
				// A page counts as present when its UTF-8 text holds an h1 heading.
				assertTrue(new String(html, StandardCharsets.UTF_8).contains("<h1>"));
			}
		}
	}

	private static int border(View button) {
		return shadowOf(button.findViewById(R.id.infoButton).getBackground()).getCreatedFromResId();
	}

	@Test
	public void buttonInfoBorderFollowsItsRadiusFlags() {
		ButtonInfo button = new ButtonInfo(RuntimeEnvironment.getApplication());
		// Both flags start true, giving tb; top off gives b, both off the plain border, and top on
		// again t.
		assertEquals(R.drawable.border_info_tb, border(button));
		button.setTopRadius(false);
		assertEquals(R.drawable.border_info_b, border(button));
		button.setBottomRadius(false);
		assertEquals(R.drawable.border_info, border(button));
		button.setTopRadius(true);
		assertEquals(R.drawable.border_info_t, border(button));
		// From the layout's attributes
		Activity info = Robolectric.buildActivity(Info.class).setup().get();
		assertEquals(R.drawable.border_info_t, border(info.findViewById(R.id.btnEmail)));
		assertEquals(R.drawable.border_info, border(info.findViewById(R.id.btnMarket)));
		assertEquals(R.drawable.border_info_b, border(info.findViewById(R.id.btnWeb)));
	}
}
