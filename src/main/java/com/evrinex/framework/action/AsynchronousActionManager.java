package com.evrinex.framework.action;

import com.evrinex.dragonfly.framework.exception.ActionException;
import com.evrinex.dragonfly.framework.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Runs actions in parallel on a pool of its own threads. The caller hands in the actions with
 * {@link #execute(Action, ActionParameters)}, then waits for all of them with
 * {@link #waitUntilExecuted()}; after that the manager takes no more actions. An action that fails
 * on its thread is logged; actions report their outcome through their own state.
 */
public class AsynchronousActionManager {

	/** The threads that run the actions. */
	private final ExecutorService executor;

	/**
	 * Creates a manager that runs up to the given number of actions at the same time.
	 * 
	 * @param threadCount the number of threads, at least 1
	 */
	public AsynchronousActionManager(int threadCount) {
		this.executor = Executors.newFixedThreadPool(threadCount);
	}

	/**
	 * Starts the action on a thread of the manager and returns without waiting for it.
	 * 
	 * @param action the action to run
	 * @param params the parameters handed to the action
	 * @throws ActionException if the manager takes no more actions (waitUntilExecuted was called)
	 */
	public void execute(final Action action, final ActionParameters params) throws ActionException {
		try {
			this.executor.execute(new Runnable() {
				public void run() {
					try {
						action.execute(params);
					} catch (ActionException e) {
						Logger.error(AsynchronousActionManager.class, "action " + action.getClass().getName() + " failed", e);
					} catch (RuntimeException e) {
						Logger.error(AsynchronousActionManager.class, "action " + action.getClass().getName() + " failed", e);
					}
				}
			});
		} catch (RejectedExecutionException e) {
			throw new ActionException(e);
		}
	}

	/**
	 * Waits until every action handed in has finished, then releases the threads. If the waiting
	 * thread is interrupted it stops waiting, keeping its interrupt status.
	 */
	public void waitUntilExecuted() {
		this.executor.shutdown();
		try {
			while (!this.executor.awaitTermination(1, TimeUnit.MINUTES)) {
				Logger.info(AsynchronousActionManager.class, "still waiting for actions to finish");
			}
		} catch (InterruptedException e) {
			Logger.warn(AsynchronousActionManager.class, "interrupted while waiting for actions", e);
			Thread.currentThread().interrupt();
		}
	}
}
