/*
 * Runs a pool worker that loops on its owner's getAssignment until it gets null. Any Throwable
 * from a task is logged, so one failing task does not end the thread.
 */
package com.evrinex.dragonfly.framework.threads;

import com.evrinex.dragonfly.framework.util.Logger;

class WorkerThread extends Thread {
	public boolean busy;
	public ThreadPool owner;
	boolean shutdown = false;

	WorkerThread(ThreadPool o) {
		owner = o;
	}

	void shutdown(boolean shutdown) {
		this.shutdown = shutdown;
	}

	public void run() {
		Runnable target = null;

		Logger.info(WorkerThread.class, "Starting worker thread..");
		do {
			target = owner.getAssignment();
			if (target != null) {
				try {
					target.run();
				} catch (Exception ex) {
					Logger.info(WorkerThread.class, "Exception in dispatcher..", ex);
				} catch (Throwable t) {
					Logger.info(WorkerThread.class, "Error in dispatcher.. " + t);
				}
				// Reached after failed tasks too, so the pool's finished count and the done count
				// still track every accepted task.
				owner.addUp();
				owner.done.workerEnd();
			}
		} while (target != null);
		Logger.info(WorkerThread.class, "Exiting worker thread..");
	}
}
