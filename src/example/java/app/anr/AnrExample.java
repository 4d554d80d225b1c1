package app.anr;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import example.Launcher;

/**
 * ./start anr [options]: the host's part of the ANR and crash reports. Options, run in order:
 * --app=NAME:VERSION:KEY[,KEY...] registers an app; --config=KEY=ANSWER sets the server's answer
 * for a key (startup, h, g); --throw=EXCEPTION:MESSAGE@FRAME[,FRAME...] reports an exception whose
 * stack has the frames (pkg.Class.method, the first one is also the class and method reported);
 * --event=APP:CLASS:MESSAGE reports an event for a registered app; --anr=FILE writes the file to
 * /data/anr/traces.txt and reports the ANR; --startup, --hkey and --gkey start those uploads.
 * Then it prints what the local log server received and the configs the callbacks kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AnrExample {
	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		try (LogServer server = new LogServer()) {
			for (String arg : Launcher.args()) {
				String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
				if (arg.startsWith("--app=")) {
					String[] p = value.split(":", 3);
					ConfigKeys.register(new AppEntry(p[0], p[1], p[2].split(",")));
				} else if (arg.startsWith("--config=")) {
					server.answers.put(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
				} else if (arg.startsWith("--throw=")) {
					String[] p = value.split("@", 2);
					String[] frames = p[1].split(",");
					Throwable t = (Throwable) Class.forName(p[0].substring(0, p[0].indexOf(':')))
							.getConstructor(String.class).newInstance(p[0].substring(p[0].indexOf(':') + 1));
					StackTraceElement[] stack = new StackTraceElement[frames.length];
					for (int i = 0; i < frames.length; i++) {
						int dot = frames[i].lastIndexOf('.');
						String cls = frames[i].substring(0, dot);
						stack[i] = new StackTraceElement(cls, frames[i].substring(dot + 1),
								cls.substring(cls.lastIndexOf('.') + 1) + ".java", 10 + i);
					}
					t.setStackTrace(stack);
					AnrReporter.reportThrowable(context, t, 1, stack[0].getClassName(), stack[0].getMethodName());
				} else if (arg.startsWith("--event=")) {
					String[] p = value.split(":", 3);
					for (AppEntry app : ConfigKeys.getApps()) {
						if (app.getName().equals(p[0])) {
							AnrReporter.reportEvent(app, context, p[1], p[2]);
						}
					}
				} else if (arg.startsWith("--anr=")) {
					File trace = new File("/data/anr/traces.txt");
					if (trace.getParentFile().mkdirs() || trace.getParentFile().isDirectory()) {
						Files.copy(new File(value).toPath(), trace.toPath(), StandardCopyOption.REPLACE_EXISTING);
					} else {
						System.out.println("cannot write " + trace + "; reporting without it");
					}
					AnrReporter.reportAnr(context);
					trace.delete();
				} else if (arg.equals("--startup")) {
					AnrReporter.reportStartup(context);
				} else if (arg.equals("--hkey")) {
					AnrReporter.startHKeyUpload(context);
				} else if (arg.equals("--gkey")) {
					AnrReporter.startGKeyUpload(context);
				} else {
					throw new IllegalArgumentException("unknown option " + arg);
				}
			}
			LogServer.drainWorker();
			System.out.println("log server received " + server.received.size() + " request(s):");
			for (String[] r : server.received) {
				System.out.println("POST " + r[0]);
				System.out.println("  " + r[1]);
			}
			System.out.println("startup launches: " + context.getSharedPreferences("anr_startup", 0).getInt("launches", 0)
					+ ", startup config: " + context.getSharedPreferences("anr_startup", 0).getString("config", null));
			CacheLoader cache = new CacheLoader(context);
			System.out.println("hKey config: " + cache.get("hKey") + ", gKey config: " + cache.get("gKey"));
		}
	}
}
