/*
 * Groups string tags that name thread pools with two serializable enums for task priority and
 * workload kind; all are constants with no behavior.
 */
package com.talmeria.common.thread;

import java.io.Serializable;

public class AsyncUtils {

	public static class AsyncTag {
		public static final String DEFAULT_THREADPOOL_TAG = "default";
		public static final String LOAD_PICTURE_TAG = "load_picture";
		public static final String ASYNC_OTHER_TAG = "async_other";
		
	};
	
	/**
	 * 任务优先级
	 */
	public static enum Priority implements Serializable{
		NORM_PRIORITY,
		MIN_PRIORITY,
		MAX_PRIORITY,
		}
	
	/**
	 * 任务类型
	 */
	public static enum Business implements Serializable {
		CPU,
		HIGH_IO,
		LOW_IO,
	}
}
