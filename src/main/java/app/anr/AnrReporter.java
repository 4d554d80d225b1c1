/*
 * Finds the app that an ANR or a throwable belongs to and sends a report for it, or schedules a
 * config upload for a key. reportAnr reads the tail of the ANR trace file and keeps the main
 * thread's lines in a ten-slot ring. It matches those lines against the registered app keys and
 * sends the joined text through sendReport with type 2. reportThrowable matches a stack string to
 * an app and sends it with the caller's type, and reportEvent sends type 1. The scan state is
 * static and shared by readMainThreadTrace, joinTraceLines and reportAnr, so a scan must finish
 * before its results are read.
 */
package app.anr;

import android.content.Context;
import android.os.Build;

import com.amap.api.col.s.bh;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 采样上传，解析Anr
 *
 */
public class AnrReporter {
	
	/**
	 * 行解析部分
	 */
	private static int traceIndex = 0;
	/**
	 * Counts the main-thread lines read after the app match; scanning stops once it reaches
	 * MAX_TRACE_LINES.
	 */
	private static int matchedLines = 0;
	private static boolean appMatched = false;
	/**
	 * Ring of the latest main-thread lines; traceIndex is the next slot to write and wraps after
	 * slot 9.
	 */
	private static String[] traceLines = new String[10];
	private static final int MAX_TRACE_LINES = 5;
	/**
	 * 记录anr的app
	 */
	private static AppEntry anrApp = null;
	/**
	 * 每个APP首次上报标志
	 */
	private static boolean firstLaunch = true;
	
	// 缓存的Key更新回调
	private static WeakReference<ConfigCallback> hKeyCallbackRef;
	/**
	 * Weak references let the cached callbacks be collected; the start methods rebuild them once
	 * cleared.
	 */
	private static WeakReference<ConfigCallback> gKeyCallbackRef;
	// 缓存的上传配置
	private static WeakReference<RequestConfig> configRef;
	/**
	 * 检查AppEntry逻辑是否正确
	 *
	 * @param app 应用信息封装对象
	 * @return 若app并且app.isEnabled为真，则表示正确
	 */
	private static boolean isUsable(AppEntry app) {
		// True only for a non-null, enabled app.
		return !(app == null || !app.isEnabled());
	}
	
	/**
	 * 读取ANR日志
	 *
	 * @param usages 所有接入应用
	 * @return trace文件中主线程的栈，仅在匹配到接入应用时返回
	 */
	private static String readMainThreadTrace(List<AppEntry> usages) {
		InputStream is = null;
		TextLineReader br = null;
		// Each scan starts afresh: no match, count, ring or app is left from an earlier report.
		traceIndex = 0;
		matchedLines = 0;
		appMatched = false;
		traceLines = new String[10];
		anrApp = null;
		try {
			File anrFile = new File("/data/anr/traces.txt");
			if (!anrFile.exists()) {
				return null;
			}
			is = new FileInputStream(anrFile);
			// 只扫描固定长度数据
			int len = is.available();
			
			// Only the last 1,024,000 bytes are scanned; with 1,500,000 available, 476,000 are
			// skipped first.
			if (len > 1024000) {
				is.skip(len - 1024000);
			}
			br = new TextLineReader(is, CharsetConstants.charset);
			boolean isMainTrace = false;
			// trace内容
			while (true) {
				String line = br.readLine().trim();
				// 只要有进程行出现，遍历到主线程行，标记主线程到来
				if (line.contains("pid")) {
					while (!line.startsWith("\"main\"")) {
						line = br.readLine();
					}
					isMainTrace = true;
				}
				// A blank line inside the main thread's section ends the scan.
				if (line.equals("") && isMainTrace) {
					break;
				}
				
				if (isMainTrace) {
					// 循环保存主线程的行
					try {
						traceIndex = traceIndex > 9 ? 0 : traceIndex;
						traceLines[traceIndex++] = line;
					} catch (Throwable e) {
						ErrorLogger.log(e, "alg", "aDa");
					}
					
					// Traced: a match on line k sets appMatched, lines k+1 to k+5 raise the count
					// to 5, and line k+6 is stored before the break, so the ring ends holding k-3
					// to k+6.
					if (matchedLines == MAX_TRACE_LINES) {
						break;
					}
					// 尚未匹配时，按关键字查找所属应用
					if (!appMatched) {
						for (AppEntry app : usages) {
							// 匹配关键字
							if ((appMatched = ConfigKeys.containsMatch(app.getKey(), line))) {
								anrApp = app;
								break;
							}
						}
					} else {
						matchedLines++;
					}
				}
			}
		} catch (EOFException | FileNotFoundException ignored) {
		} catch (Throwable e) {
			ErrorLogger.log(e, "alg", "getA");
		} finally {
			
			if (br != null) {
				try {
					br.close();
				} catch (Throwable e) {
					ErrorLogger.log(e, "alg", "getA");
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Throwable e) {
					ErrorLogger.log(e, "alg", "getA");
				}
			}
		}
		// anrApp is set only when appMatched is, so a non-null result always comes with an app.
		if (appMatched) {
			return joinTraceLines();
		}
		return null;
	}
	
	/**
	 * 根据包名匹配已接入过的app
	 *
	 * @param classtrace 堆栈
	 * @return Apps 已经接入过可匹配的应用
	 */
	private static AppEntry findAppByStack(String classtrace) {
		// Registered apps are matched first; the package-name checks below are fallbacks.
		List<AppEntry> apps = ConfigKeys.getApps();
		if (apps == null) {
			apps = new ArrayList<>();
		}
		if (classtrace == null || "".equals(classtrace)) {
			return null;
		}
		for (AppEntry app : apps) {
			if (ConfigKeys.equalsMatch(app.getKey(), classtrace)) {
				return app;
			}
		}
		if (classtrace.contains("com.amap.api.col")) {
			try {
				return ReportUtils.getAppEntry();
			} catch (bh e) {
				e.printStackTrace();

			}
		}
		if (classtrace.contains("com.amap.co") || classtrace.contains("com.amap.opensdk.co") || classtrace
				.contains("com.amap.location")) {
			try {
				AppEntry app = ReportUtils.getLocationEntry();
				// The location entry is initialised before it is returned; if getting it throws
				// bh, the trace is printed and null is returned.
				app.init();
				return app;
			} catch (bh e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 根据配置上报ANR信息
	 *
	 * @param context 上下文参数
	 */
	static void reportAnr(Context context) {
		List<AppEntry> apps = ConfigKeys.getApps();
		// With no registered apps the trace file is not read at all.
		if (apps == null || apps.size() == 0) {
			return;
		}
		// 解析文件内容
		String msg = AnrReporter.readMainThreadTrace(apps);
		if (msg == null || "".equals(msg)) {
			return;
		}
		
		if (anrApp == null) {
			return;
		}
		
		sendReport(context, anrApp, 2, "ANR", msg);
	}
	
	/**
	 * 信息上报给服务器端
	 *
	 * @param app  应用信息封装类
	 * @param type 目前包括启动上报0、统计上报1、ANR上报2
	 * @param cls  错误的类
	 * @param msg  错误的信息
	 */
	private static void sendReport(Context context, AppEntry app, int type, String cls, String msg) {
		// 生成token
		String token = RequestHelper.getToken();
		// 生成上报数据格式的第一部分
		String appinfo = RequestHelper.getAppInfo(context, app);
		// Device info is initialised before the report body is built.
		DeviceInfo.init(context);
		// 最外层数据格式
		String report = RequestHelper.buildReport(appinfo, token, type, cls, msg);
		if (report == null || "".equals(report)) {
			return;
		}
		// 消息摘要
		String md5 = HashUtils.hash(msg);
		String name = "";
		// 异常类型
		switch (type) {
			case 1:// g 统计类
				name = ConfigKeys.KEY_G;
				break;
			case 2:// h anr
				name = ConfigKeys.KEY_H;
				break;
			case 0: // 启动上报
				name = ConfigKeys.KEY_STARTUP;
				break;
			default:
				return;
		}
		// 接口更新对象
		
		RequestConfig config = RequestHelper.resolveConfig(configRef);
		RequestHelper.fillConfig(context, config, name, 1000, 4096000, "1");
		
		// The processor is set only once, as a chain of Base64, gzip and copy codecs.
		if (config.processor == null) {
			config.processor = new BufferProcessor(new Base64Codec(new GzipCodec(new CopyCodec())));
		}
		try {
			// The digest is taken from the raw message, while the sent text has newlines turned
			// into "<br/>"; any send failure is dropped.
			ReportSender.send(md5, ReportUtils.encode(report.replaceAll("\n", "<br/>")), config);
		} catch (Throwable ignored) {
		}
	}
	
	/**
	 * 上报异常
	 *
	 * @param throwable 异常对象，线程、try catch
	 * @param type      上报类型
	 * @param clazz     当前类
	 * @param method    当前方法
	 */
	public static void reportThrowable(Context context, Throwable throwable, int type, String clazz, String method) {
		String classInfo = ReportUtils.getStackString(throwable);
		AppEntry app = findAppByStack(classInfo);
		// 无可用的包名，不上报
		if (!isUsable(app)) {
			return;
		}
		String msg = classInfo.replaceAll("\n", "<br/>");
		final String cls = throwable.toString();
		if (cls == null || "".equals(cls)) {
			return;
		}
		// Message layout is "class:C method:M$<br/>" followed by the stack; if clazz is null and
		// method is not, it starts with " method:".
		StringBuilder sb = new StringBuilder();
		if (clazz != null) {
			sb.append("class:").append(clazz);
		}
		if (method != null) {
			sb.append(" method:").append(method).append("$<br/>");
		}
		sb.append(msg);
		sendReport(context, app, type, cls, sb.toString());
	}
	
	/**
	 * 异步更新指定Key的上传配置
	 */
	private static void uploadConfig(Context context, ConfigCallback callback, String key) {
		// The fill and the submit run later on a Task, not on the caller's thread.
		com.amap.api.col.s.o0000Ooo_2.OooO0o0().OooO0OO(new Task() {
			@Override
			public final void run() {
				// try 防止下列操作出现未catch的异常
				try {
					// The class lock stops two upload tasks from filling the shared config at the
					// same time.
					synchronized (AnrReporter.class) {
						RequestConfig config = RequestHelper.resolveConfig(configRef);
						RequestHelper.fillConfig(context, config, key, 1000, 4096000, "1");
						// The callback is replaced on every upload, so the most recent caller's
						// callback wins.
						config.callback = callback;
						// 处理配置对象
						if (config.request == null) {
							// The request is built only when the config has none, using package,
							// OS, device id, model, app name and version and release.
							config.request = new ReportRequestWrapper(new ReportRequest(context, new ServerEnvironment(), new Base64Codec(new
									GzipCodec(new CopyCodec())), "QImtleSI6IiVzIiwicGxhdGZvcm0iOiJhbmRyb2lkIiwiZGl1IjoiJXMiLCJhZGl1IjoiJXMiLCJwa2ciOiIlcyIsIm1vZGVsIjoiJXMiLCJhcHBuYW1lIjoiJXMiLCJhcHB2ZXJzaW9uIjoiJXMiLCJzeXN2ZXJzaW9uIjoiJXMi", DeviceInfo.getPackageName(context), SystemInfo.getOsName(context), SystemInfo.getOsVersion(context),
									DeviceInfo.getId(context), Build.MODEL, DeviceInfo.getAppName(context), DeviceInfo.getAppVersion(context), Build.VERSION.RELEASE));
						}
						// 设置服务器获取数据最小间隔时间，1小时
						config.interval = 3600000;
						// 上传
						ReportSender.submit(config);
					}
					// 防止应用崩溃
				} catch (Throwable e) {
					// Any failure is logged here so it cannot escape the task.
					ErrorLogger.log(e, "lg", "pul");
				}
			}
		});
	}
	
	/**
	 * 对指定的应用上报数据
	 *
	 * @param app     应用对象
	 * @param context 上下文对象
	 * @param cls     错误的类
	 * @param msg     错误的信息
	 */
	static void reportEvent(AppEntry app, Context context, String cls, String msg) {
		if (!isUsable(app)) {
			return;
		}
		if (cls == null || "".equals(cls)) {
			return;
		}
		sendReport(context, app, 1, cls, msg);
	}
	
	/**
	 * 合并Trace日志
	 *
	 * @return 日志列表
	 */
	private static String joinTraceLines() {
		StringBuilder sb = new StringBuilder();
		try {
			// The ring is read oldest first. With traceIndex 3, slots 3 to 9 come first, then 0 to
			// 2. Lines are joined with no separator; slots never filled are skipped.
			for (int i = traceIndex; i < 10; i++) {
				if (i > 9 || traceLines[i] == null) {
					break;
				}
				// Slots are appended in ring order from the oldest, so the matched line sits near
				// the middle of the text.
				sb.append(traceLines[i]);
			}
			for (int i = 0; i < traceIndex; i++) {
				sb.append(traceLines[i]);
			}
		} catch (Throwable e) {
			ErrorLogger.log(e, "alg", "gLI");
		}
		// Returns an empty string when nothing was stored, and reportAnr then drops the report.
		return sb.toString();
	}
	
	/**
	 * 开始启动上报
	 */
	static void reportStartup(Context context) {
		// Only the first call in the process passes true to the callback; every later call passes
		// false.
		StartupCallback callback = new StartupCallback(firstLaunch);
		firstLaunch = false;
		uploadConfig(context, callback, ConfigKeys.KEY_STARTUP);
	}
	
	/**
	 * 开始h类上报
	 */
	static void startHKeyUpload(Context context) {
		Reference<ConfigCallback> reference = hKeyCallbackRef;
		ConfigCallback callback = reference == null ? null : reference.get();
		if (callback == null) {
			// Cached for 3,600,000 ms, which is one hour, under the name "hKey".
			hKeyCallbackRef = new WeakReference<ConfigCallback>(callback = new TimedCache(context,
					3600000,
					"hKey",
					new CacheLoader(context)));
		}
		uploadConfig(context, callback, ConfigKeys.KEY_H);
	}
	
	/**
	 * 开始统计类key更新
	 */
	static void startGKeyUpload(Context context) {
		Reference<ConfigCallback> reference = gKeyCallbackRef;
		ConfigCallback callback = reference == null ? null : reference.get();
		if (callback == null) {
			// Same as the h path, but for the statistics key under the name "gKey".
			gKeyCallbackRef = new WeakReference<ConfigCallback>(callback = new TimedCache(context,
					3600000,
					"gKey",
					new CacheLoader(context)));
		}
		uploadConfig(context, callback, ConfigKeys.KEY_G);
	}
	
}
