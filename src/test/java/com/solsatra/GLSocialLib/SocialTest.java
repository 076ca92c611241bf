/*
 * Tests the social glue under Robolectric. It checks how SocialPlugin routes activity results by
 * request code to the Facebook callback manager or to the engine, that each resume of the game
 * reaches GameAPI, and how RestManager reports a REST query against a local HTTP server. Engine
 * calls are read from the Engine record, which GameTestBase clears before each test; log lines are
 * counted from the log Robolectric captures.
 */
package com.solsatra.GLSocialLib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.solsatra.GLSocialLib.GameAPI.RestManager;
import com.solsatra.android.GameTestBase;
import com.solsatra.android.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocialTest extends GameTestBase
{
	/**
	 * Counts the captured GLSocialLib log lines whose text equals message exactly, so one line per
	 * resume can be checked.
	 */
	private static int logCount(String message)
	{
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GLSocialLib"))
			if (item.msg.equals(message))
				count++;
		return count;
	}

	@Test
	public void activityResultsAreRoutedByRequestCodeAndResumeReachesGameApi()
	{
		// launch runs create, start and resume, so one resume is already logged; the pause and
		// resume below add a second.
		ActivityController<MainActivity> game = launch();
		assertEquals(1, logCount("GameAPI resumed"));
		game.pause().resume();
		assertEquals(2, logCount("GameAPI resumed"));

		SocialPlugin plugin = new SocialPlugin();
		plugin.onPluginStart(game.get(), null);
		final List<Integer> facebook = new ArrayList<Integer>();
		// Only 64206 has a callback, so of the four codes the plugin claims only that result
		// reaches the list, and none of them gives an engine failure call.
		CallbackManagerImpl.registerStaticCallback(64206, (resultCode, data) -> facebook.add(resultCode));
		for (int facebookCode : new int[] { 64206, 64207, 64209, 64210 })
			assertTrue(plugin.onActivityResult(facebookCode, Activity.RESULT_OK, null));
		assertEquals(Arrays.asList(Activity.RESULT_OK), facebook);
		assertEquals(0, Engine.named("nativeGameAPIDidNotComplete").size());
		// Each of these codes is claimed and reported to the engine as not completed, four entries
		// in all; the first entry carries the request code and the result 0 of RESULT_CANCELED.
		for (int gameApiCode : new int[] { 9001, 1001, 1002, 1004 })
			assertTrue(plugin.onActivityResult(gameApiCode, Activity.RESULT_CANCELED, null));
		assertEquals("nativeGameAPIDidNotComplete(Request 9001 ended with result 0)", Engine.named("nativeGameAPIDidNotComplete").get(0));
		assertEquals(4, Engine.named("nativeGameAPIDidNotComplete").size());
		// 1003 is in neither set, so the plugin leaves it unclaimed.
		assertFalse(plugin.onActivityResult(1003, Activity.RESULT_OK, null));
	}

	/** Serves one status and body on 127.0.0.1, keeping each request's Authorization header. */
	private static HttpServer serve(final int status, final String body, final List<String> authorizations) throws Exception
	{
		// Port 0 lets the system choose a free port, which url() reads back. The handler records
		// the method and Authorization header of each request before it answers.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			authorizations.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 body, which is larger than its character
			// count when the body holds a character such as é.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	private static String url(HttpServer server)
	{
		// The server answers every path the same, so only the port read from the running server
		// matters.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/games/v1/players/me";
	}

	@Test
	public void restQueryPassesTheBodyToTheEngine() throws Exception
	{
		MainActivity activity = launch().get();
		List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		// The body holds a non-ASCII character, so the check below shows that it reaches the
		// engine unchanged.
		HttpServer server = serve(200, "{\"displayName\":\"Héro\"}", requests);
		try
		{
			new RestManager(activity).getRest(url(server), "tok-1");
		}
		finally
		{
			server.stop(0);
		}
		// The query is a POST whose Authorization header is the token prefixed with "OAuth ".
		assertEquals(Arrays.asList("POST OAuth tok-1"), requests);
		// Only the last entry is checked, because launch records engine calls of its own before
		// the query.
		assertEquals(Arrays.asList("nativeGameAPICompleteWithData({\"displayName\":\"Héro\"}, false, null)"), Engine.calls.subList(Engine.calls.size() - 1, Engine.calls.size()));
	}

	@Test
	public void restQueryErrors() throws Exception
	{
		MainActivity activity = launch().get();
		Engine.clear();
		// A Google account holding the token "expired" for SIMPLE_SCOPE is added, so the test can
		// see that a 401 answer removes it.
		AccountManager accounts = AccountManager.get(activity);
		Account player = new Account("player@example.test", "com.google");
		accounts.addAccountExplicitly(player, null, null);
		accounts.setAuthToken(player, RestManager.SIMPLE_SCOPE, "expired");
		assertEquals("expired", accounts.peekAuthToken(player, RestManager.SIMPLE_SCOPE));
		List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		HttpServer server = serve(401, "denied", requests);
		String url = url(server);
		try
		{
			new RestManager(activity).getRest(url, "expired");
		}
		finally
		{
			server.stop(0);
		}
		// Unauthorised: the token is invalidated and only an error is reported.
		assertEquals(null, accounts.peekAuthToken(player, RestManager.SIMPLE_SCOPE));
		// The reported error names the HTTP status line and the URL that was requested.
		assertEquals(Arrays.asList("nativeGameAPIDidNotComplete(Rest Error:Error HTTP/1.1 401 Unauthorized when requesting person data from " + url + ")"), Engine.calls);

		Engine.clear();
		server = serve(500, "busy", requests);
		try
		{
			new RestManager(activity).getRest(url(server), "tok");
		}
		finally
		{
			server.stop(0);
		}
		// A 500 answer gives exactly one error entry; only the start of its text is checked.
		assertEquals(1, Engine.calls.size());
		assertTrue(Engine.calls.get(0).startsWith("nativeGameAPIDidNotComplete(Rest Error:Error HTTP/1.1 500"));

		Engine.clear();
		// With a null token, getRest takes at least about 1.9 seconds before it reports that no
		// token is available.
		long start = System.currentTimeMillis();
		new RestManager(activity).getRest(url, null);
		assertTrue(System.currentTimeMillis() - start >= 1900);
		// The first server is already stopped, so a query with a token to its URL cannot connect
		// and is reported as a general error.
		new RestManager(activity).getRest(url, "tok");
		assertEquals(Arrays.asList("nativeGameAPIDidNotComplete(Rest Error:No auth token available)",
				"nativeGameAPIDidNotComplete(Rest Error:Something went wrong)"), Engine.calls);
	}
}
