/*
 * Lazily creates one process-wide fixed pool of five worker threads and hands tasks to it, either
 * fire-and-forget or with a Future for the result.
 */
package cn.telrinex.confessionswall.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 全局线程池，网络请求在这里的线程上执行
 *
 */
public class ThreadPoolManager {
	private static final int POOL_SIZE = 5;
	private static ThreadPoolManager instance = null;
	private ExecutorService executorService;

	private ThreadPoolManager() {
		// Tasks beyond the five running ones wait in the pool's unbounded queue. Nothing in this
		// class shuts the pool down.
		executorService = Executors.newFixedThreadPool(POOL_SIZE);
	}

	/**
	 * Synchronized so that two threads making the first call at the same moment cannot build two
	 * pools.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 执行任务，不关心结果
	 */
	public void addTask(Runnable task) {
		executorService.execute(task);
	}

	/**
	 * 执行任务，结果从 Future 中取
	 */
	public Future<Object> submit(Callable<Object> task) {
		return executorService.submit(task);
	}
}
