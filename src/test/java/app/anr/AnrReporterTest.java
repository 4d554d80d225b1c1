/*
 * Robolectric tests of crash, ANR, event and config reporting. Each test registers an app entry,
 * drives the reporter and checks what the log server received, each request as a path and a JSON
 * body, and what ended up in preferences and the cache.
 */
package app.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AnrReporterTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each test gets a fresh server, closed after the test.
	 */
	private LogServer server;

	@Before
	public void setUp() throws Exception {
		server = new LogServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Builds an exception with one frame per class name given, each with method run in F.java and
	 * line numbers counting from 1, so the sent message can be matched exactly.
	 */
	private static Throwable thrown(String message, String... frames) {
		Throwable t = new IllegalStateException(message);
		StackTraceElement[] stack = new StackTraceElement[frames.length];
		for (int i = 0; i < frames.length; i++) {
			stack[i] = new StackTraceElement(frames[i], "run", "F.java", i + 1);
		}
		t.setStackTrace(stack);
		return t;
	}

	private JSONObject report(int i) {
		// Parses the body of the i-th request as JSON.
		return JSON.parseObject(server.received.get(i)[1]);
	}

	@Test
	public void throwableOfRegisteredAppIsSentOnceAndOthersNot() throws Exception {
		ConfigKeys.register(new AppEntry("crashapp", "2.0", "com.crash"));
		Throwable t = thrown("boom", "com.crash.Foo", "android.os.Looper");
		AnrReporter.reportThrowable(context, t, 1, "Foo", "run");
		// The same throwable reported twice must be sent once, as the size check below shows.
		AnrReporter.reportThrowable(context, t, 1, "Foo", "run");
		// a package that only starts like the key, and a stack of no registered app
		AnrReporter.reportThrowable(context, thrown("x", "com.crashy.Bar"), 1, "Bar", "run");
		AnrReporter.reportThrowable(context, thrown("y", "org.other.Baz"), 1, "Baz", "run");
		// Only the first com.crash report arrives: the repeat, the lookalike package and the
		// unregistered stack send nothing.
		assertEquals(1, server.received.size());
		assertTrue(server.received.get(0)[0].startsWith("/log/g?md5="));
		JSONObject r = report(0);
		assertEquals("java.lang.IllegalStateException: boom", r.getString("class"));
		// The message puts a class and method header before the exception line and its frames;
		// each part ends with <br/>, and frames carry a tab and "at".
		assertEquals("class:Foo method:run$<br/>java.lang.IllegalStateException: boom<br/>\tat com.crash.Foo.run(F.java:1)"
				+ "<br/>\tat android.os.Looper.run(F.java:2)<br/>", r.getString("msg"));
		assertEquals("crashapp", r.getJSONObject("app").getString("sdk"));

		// the SDK's own packages fall back to its entries
		AnrReporter.reportThrowable(context, thrown("sdk", "com.amap.location.Fix"), 1, null, null);
		assertEquals("location", report(1).getJSONObject("app").getString("sdk"));
	}

	@Test
	public void anrSendsMainThreadLinesAfterTheKeyInRingOrder() throws Exception {
		ConfigKeys.register(new AppEntry("anrapp", "1.0", "com.anrapp"));
		// The test writes the ANR trace file itself; where its directory cannot be made, it only
		// checks that reporting sends nothing.
		File trace = new File("/data/anr/traces.txt");
		if (!trace.getParentFile().mkdirs() && !trace.getParentFile().isDirectory()) {
			AnrReporter.reportAnr(context); // no trace can be written: nothing to send
			assertEquals(0, server.received.size());
			return;
		}
		// A main-thread trace header; the first write holds only a system frame, so no line
		// matches the app key and nothing is sent.
		String head = "----- pid 7 at now -----\nCmd line: x\n\n\"main\" prio=5 tid=1 Blocked\n";
		try {
			Files.write(trace.toPath(), (head + "  at android.A.a(A.java:1)\n\n").getBytes(StandardCharsets.UTF_8));
			AnrReporter.reportAnr(context);
			assertEquals(0, server.received.size());

			StringBuilder sb = new StringBuilder(head);
			for (int i = 1; i <= 12; i++) {
				// Twelve frames with the app's frame at 5.
				sb.append(i == 5 ? "  at com.anrapp.Lock.hold(L.java:5)\n" : "  at f.L" + i + ".m(L.java)\n");
			}
			Files.write(trace.toPath(), sb.append("\n").toString().getBytes(StandardCharsets.UTF_8));
			AnrReporter.reportAnr(context);

			// a second, shorter ANR in the same process: its own lines only, no empty slots
			Files.write(trace.toPath(), (head + "  at com.anrapp.B.b(B.java:2)\n  at f.Z.z(Z.java)\n\n")
					.getBytes(StandardCharsets.UTF_8));
			AnrReporter.reportAnr(context);
		} finally {
			// The trace is deleted even when an assertion fails, so later tests do not read it.
			trace.delete();
		}
		assertEquals(2, server.received.size());
		// The shorter second ANR gives the header line plus its two frames, leading spaces removed
		// and joined with nothing.
		assertEquals("\"main\" prio=5 tid=1 Blockedat com.anrapp.B.b(B.java:2)at f.Z.z(Z.java)",
				report(1).getString("msg"));
		assertTrue(server.received.get(0)[0].startsWith("/log/h?"));
		JSONObject r = report(0);
		assertEquals(2, r.getIntValue("type"));
		// the ten lines ending six lines after the match, oldest first, with no separator
		StringBuilder want = new StringBuilder();
		// Traced: match at 5, six lines after is 11, and the ten lines ending there start at 2.
		for (int i = 2; i <= 11; i++) {
			want.append(i == 5 ? "at com.anrapp.Lock.hold(L.java:5)" : "at f.L" + i + ".m(L.java)");
		}
		assertEquals(want.toString(), r.getString("msg"));
	}

	@Test
	public void eventsAndConfigUploadsReachServerAndCallbacks() throws Exception {
		AppEntry app = new AppEntry("evapp", "1.0", "com.evapp");
		// Before registering, the event goes nowhere; only "clicked" reaches the server.
		AnrReporter.reportEvent(app, context, "Stats", "not registered");
		ConfigKeys.register(app);
		AnrReporter.reportEvent(app, context, "Stats", "clicked");
		assertEquals(1, server.received.size());
		assertTrue(server.received.get(0)[0].startsWith("/log/g?"));
		assertEquals(1, report(0).getIntValue("type"));
		assertEquals("clicked", report(0).getString("msg"));

		// Canned answers for the startup, h and g requests, later found in preferences and the
		// cache.
		server.answers.put("startup", "{\"s\":1}");
		server.answers.put("h", "{\"h\":2}");
		server.answers.put("g", "{\"g\":3}");
		AnrReporter.reportStartup(context);
		// Two startup reports leave the launch count at 1, as checked below.
		AnrReporter.reportStartup(context);
		AnrReporter.startHKeyUpload(context);
		AnrReporter.startGKeyUpload(context);
		// Waits for the worker so every upload is done before the counts are checked.
		LogServer.drainWorker();
		assertEquals(5, server.received.size());
		assertEquals("/config/startup", server.received.get(2)[0]);
		// The fifth request's format field must start with a fixed prefix.
		assertTrue(report(4).getString("format").startsWith("QImtleSI6"));
		assertEquals(1, context.getSharedPreferences("anr_startup", 0).getInt("launches", 0));
		assertEquals("{\"s\":1}", context.getSharedPreferences("anr_startup", 0).getString("config", null));
		CacheLoader cache = new CacheLoader(context);
		assertEquals("{\"h\":2}", cache.get("hKey"));
		assertEquals("{\"g\":3}", cache.get("gKey"));
	}
}
