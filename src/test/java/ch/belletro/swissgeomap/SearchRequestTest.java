/*
 * Starts an HttpServer on the loopback address, port 80, before each test and stops it after, with
 * one handler for every path. PartnerSearch and AddressParserJson are built directly, and the
 * recorded raw queries, the parsed results and Partners.getSearch() are checked. The answer
 * function is swapped per test; staleSearchDropped makes it block one request on a latch to fix
 * the order in which two searches end.
 */
package ch.belletro.swissgeomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.belletro.custom.object.Address;
import ch.belletro.custom.parser.AddressParserJson;
import ch.belletro.swissgeopartner.PartnerSearch;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.object.Partner;
import ch.belletro.swissgeopartner.object.WgsPoint;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The requests of the partner search and the address lookup, and what is kept of their answers.
 * A server in place of the stand-ins records each request and answers what the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestTest {

	HttpServer server;
	/**
	 * A copy-on-write list, since pool threads add to it while the test thread reads it.
	 */
	final List<String> asked = new CopyOnWriteArrayList<>();
	/**
	 * volatile so handler threads see the function a test sets; the default replies with an empty
	 * JSON array.
	 */
	volatile Function<String, String> answer = query -> "[]";

	@Before
	public void on() throws Exception {
		// Binding port 80 fails if it is taken or not allowed, and the test then errors in setup.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getRawQuery());
			byte[] body = answer.apply(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		// A cached pool lets a request blocked in answer run alongside another, which
		// staleSearchDropped relies on.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@After
	public void off() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void partnerSearchRequest() {
		WgsPoint sion = new WgsPoint(46.2316, 7.361);
		// A place wins over the position, a text over the category; the buffer goes in metres
		new PartnerSearch("caf", "Bern", 22, sion, 5);
		// Empty text and place give way to lat, lng and categoryId; a buffer of 0 is left out.
		new PartnerSearch("", "", 22, sion, 0);
		// Null strings, category -1 and no position send only the buffer.
		new PartnerSearch(null, null, -1, null, 3);
		// Typed text is sent as one value each
		new PartnerSearch("Café & Bar", "Genève", -1, null, 0);
		String ask = "action=getPartner&lang=en";
		// Listed in the order sent, since each constructor makes its request before returning.
		assertEquals(List.of(ask + "&where=Bern&buffer=5000&what=caf", ask + "&lat=46.2316&lng=7.361&categoryId=22",
				ask + "&buffer=3000", ask + "&where=Gen%C3%A8ve&what=Caf%C3%A9%20%26%20Bar"), asked);
	}

	@Test
	public void addressRequestAndAnswer() {
		answer = query -> "[{\"street\":\"Rue du Rhône 5\",\"city\":\"Sion\",\"zip\":\"1950\",\"lat\":\"46.2312\",\"lng\":\"7.3625\"},"
				+ "{\"street\":\"Rue du Rhône 7\",\"lat\":\"46.2310\"},{\"street\":\"Rue du Rhône 9\",\"lat\":\"46.2\",\"lng\":\"7.3\"}]";
		// The third entry is dropped as well.
		ArrayList<Address> found = new AddressParserJson("Sion", "Rue du Rhône", "5").getAddresses();
		// The entry without lng ends the list
		assertEquals(1, found.size());
		Address a = found.get(0);
		assertEquals(List.of("Rue du Rhône 5", "Sion", "1950", "46.2312", "7.3625"), List.of(a.street, a.city, a.zip, a.lat, a.lng));
		// An empty street is sent as *.
		new AddressParserJson("Bern", "", "");
		// No city: no request
		assertTrue(new AddressParserJson("", "Kramgasse", "12").getAddresses().isEmpty());
		// Only two requests were made: the lookup without a city sent none.
		assertEquals(List.of("app=getAddress&city=Sion&street=Rue%20du%20Rh%C3%B4ne%205", "app=getAddress&city=Bern&street=*"), asked);
	}

	@Test
	public void staleSearchDropped() throws Exception {
		// The older search is answered only after a newer one is done
		CountDownLatch newerDone = new CountDownLatch(1);
		// Each reply uses the text after the last = as the partner id, so a result shows which
		// search it came from.
		answer = query -> {
			if (query.endsWith("older"))
				await(newerDone);
			return "[{\"id\":\"" + query.substring(query.lastIndexOf('=') + 1) + "\",\"lat\":\"46.2\",\"lng\":\"7.3\"}]";
		};
		List<ArrayList<Partner>> older = new ArrayList<>();
		// Runs on its own thread because its request blocks until the newer search is done.
		Thread thread = new Thread(() -> older.add(new PartnerSearch("older", "", -1, null, 0).get()));
		thread.start();
		// Waits until the older request has reached the server before starting the newer one.
		Device.waitFor(() -> !asked.isEmpty(), 5000);
		ArrayList<Partner> newer = new PartnerSearch("newer", "", -1, null, 0).get();
		newerDone.countDown();
		thread.join(5000);
		assertEquals("newer", newer.get(0).id);
		// The older search, answered last, comes back empty and does not replace the newer list
		// kept in Partners.
		assertTrue(older.get(0).isEmpty());
		assertEquals(1, Partners.getSearch().size());
		assertEquals("newer", Partners.getSearch().get(0).id);
	}

	static void await(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			// Wrapped in an unchecked exception, since the answer Function cannot throw
			// InterruptedException.
			throw new IllegalStateException(e);
		}
	}
}
