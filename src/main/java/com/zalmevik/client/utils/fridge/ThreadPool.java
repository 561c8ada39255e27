/*
 * Shares one fixed pool of ten worker threads, created when the class loads, for background tasks
 * such as device provisioning.
 */
package com.zalmevik.client.utils.fridge;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool
{
	private static ExecutorService service = Executors.newFixedThreadPool(10);

	public static ExecutorService getThreadPool()
	{
		if(service == null)
		{
			service = Executors.newFixedThreadPool(10) ;
		}
		return service;
	}
}
