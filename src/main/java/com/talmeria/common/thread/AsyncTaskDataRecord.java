/*
 * Holds timing statistics for asynchronous tasks as plain mutable long fields with getters and
 * setters. The class has no synchronization and no aggregation logic of its own; callers set every
 * value. The defaults act as sentinels, so the first real sample can replace them. Equality, hash
 * code and the text form use four of the six fields and leave out threadPoolStartTime and
 * totalExecuteTime.
 */
package com.talmeria.common.thread;

import java.io.Serializable;

/**
 * 异步
 */
public class AsyncTaskDataRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 第一个任务进入线程池时间
	 */
	private long threadPoolStartTime = Long.MAX_VALUE;
	
	/**
	 * 最大线程数，默认初始化为-1
	 */
	private long taskExecuteTime = -1;
	
	/**
	 * Starts at -1 like the other unset totals, so a caller can tell an unset value from zero.
	 */
	private long totalResumeTime = -1;
	
	/**
	 * 线程池调用最大执行时间
	 */
	private long maxExecuteTime= -1;
	
	/**
	 * 线程池调用最小执行时间
	 */
	private long minExecuteTime = Long.MAX_VALUE;
	
	/**
	 * Not read by equals, hashCode or toString, so two records that differ only here compare
	 * equal.
	 */
	private long totalExecuteTime = -1;

	/**
	 * 获取第一个任务进入线程池时间
	 * @return
	 */
	public long getThreadPoolStartTime() {
		return threadPoolStartTime;
	}

	/**
	 * 设置第一个任务进入线程池时间
	 * @param threadPoolStartTime
	 */
	public void setThreadPoolStartTime(long threadPoolStartTime) {
		this.threadPoolStartTime = threadPoolStartTime;
	}

	/**
	 * 获取线程池初始最大线程数
	 * @return
	 */
	public long getTaskExecuteTime() {
		return taskExecuteTime;
	}

	/**
	 * 设置线程池初始最大线程数
	 * @param taskExecuteTime
	 */
	public void setTaskExecuteTime(long taskExecuteTime) {
		this.taskExecuteTime = taskExecuteTime;
	}
	
	
	/**
	 * 获取恢复执行时间
	 * @return
	 */
	public long getTotalResumeTime() {
		return totalResumeTime;
	}

	/**
	 * 设置恢复执行时间
	 * @param totalResumeTime
	 */
	public void setTotalResumeTime(long totalResumeTime) {
		this.totalResumeTime = totalResumeTime;
	}

	/**
	 * 获取异步最大执行时间
	 * @return
	 */
	public long getMaxExecuteTime() {
		return maxExecuteTime;
	}

	/**
	 * 设置异步最大执行时间
	 * @param maxExecuteTime
	 */
	public void setMaxExecuteTime(long maxExecuteTime) {
		this.maxExecuteTime = maxExecuteTime;
	}

	/**
	 * 获取异步最小执行时间
	 * @return
	 */
	public long getMinExecuteTime() {
		return minExecuteTime;
	}

	/**
	 * 设置异步最小执行时间
	 * @param minExecuteTime
	 */	
	public void setMinExecuteTime(long minExecuteTime) {
		this.minExecuteTime = minExecuteTime;
	}

	
	/**
	 * 获取异步总执行时间
	 * @return
	 */
	public long getTotalExecuteTime() {
		return totalExecuteTime;
	}

	/**
	 * 设置异步总执行时间
	 * @param totalExecuteTime
	 */	
	public void setTotalExecuteTime(long totalExecuteTime) {
		this.totalExecuteTime = totalExecuteTime;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		
		// Starts true, so a same-class record whose four compared fields all match falls through
		// to true; only a mismatch sets it to false.
		boolean result = true;
		
		if(this == obj){
			result = true;
		}else if(obj == null){
			result = false;
		}else if(getClass() != obj.getClass()){
			result =  false;
		}else{
			
			// The getClass check means a subclass instance never equals a base record.
			final AsyncTaskDataRecord record = (AsyncTaskDataRecord) obj;
		
			if(this.taskExecuteTime != record.taskExecuteTime){
				result = false;
			}else if(this.totalResumeTime != record.totalResumeTime){
				result = false;
			}else if(this.maxExecuteTime != record.maxExecuteTime){
				result = false;
			}else if(this.minExecuteTime != record.minExecuteTime){
				result = false;
			}
			
		}	

		return result;
	}

	@Override
	public int hashCode() {
		
		int result = 1;
		
		// Each step computes in long and then truncates to int; with taskExecuteTime 5, the first
		// step gives 31*1+5 = 36.
		result = (int) (31 * result + taskExecuteTime);
		result = (int) (31 * result + totalResumeTime);
		result = (int) (31 * result + maxExecuteTime);
		result = (int) (31 * result + minExecuteTime);

		
		return result;
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder("AsynTaskRecord Information ").append("[MaxThreadNum=").append(this.taskExecuteTime).append("ms").append(", TotalExecuteTime=").append(this.totalResumeTime).append("ms").append(", MaxExecuteTime=").append(this.maxExecuteTime).append("ms").append(", MinExecuteTime=").append(this.minExecuteTime).append("]");

		return builder.toString();
	}
	
	
	
	
}
