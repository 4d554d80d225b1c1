// Stand-in for the AMap SDK's worker (com.amap.api.col.s.o0000Ooo_2): one background thread that
// runs the queued Tasks in order.
package com.amap.api.col.s;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.anr.Task;

public final class o0000Ooo_2 {
	private static final o0000Ooo_2 INSTANCE = new o0000Ooo_2();

	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "amap-worker");
		t.setDaemon(true);
		return t;
	});

	/** The single worker. */
	public static o0000Ooo_2 OooO0o0() {
		return INSTANCE;
	}

	/** Queues the task on the worker thread. */
	public void OooO0OO(Task task) {
		worker.execute(task);
	}
}
