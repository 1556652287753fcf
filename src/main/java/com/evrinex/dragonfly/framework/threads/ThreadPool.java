/*
 * Runs submitted Runnables on a fixed set of daemon WorkerThreads, which all wait on this pool's
 * monitor. assign queues work, getAssignment hands it to a worker, and addUp counts finished
 * tasks. shutdown waits until finished equals accepted, then flags shutdown so idle workers get
 * null and exit.
 */
package com.evrinex.dragonfly.framework.threads;

import com.evrinex.dragonfly.framework.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ThreadPool {

	ArrayList<WorkerThread> threads = new ArrayList<>();
	Collection assignments = new ArrayList(3);
	protected Done done = new Done();
	boolean shutdown = false;

	int poolSize = 0;
	int threadCount = 0;
	int finishedThreads = 0;

	public ThreadPool(int size) {
		for (int i = 0; i < size; ++i) {
			WorkerThread worker = new WorkerThread(this);
			worker.setDaemon(true);
			worker.start();
			threads.add(worker);
		}
	}

	public synchronized void assign(Runnable r) {
		done.workerBegin();
		// Bounds pending work to the number of threads: with 3 workers, a fourth pending Runnable
		// makes the caller wait until a worker removes one.
		while (assignments.size() >= threads.size()) {
			try {
				Logger.info(ThreadPool.class, "Waiting in assign...");
				wait();
			} catch (InterruptedException ex) {
				done.workerEnd();
				return;
			}
		}
		threadCount++;
		assignments.add(r);
		notify();
	}

	public synchronized Runnable getAssignment() {
		try {
			while (!assignments.iterator().hasNext()) {
				// Wakes one thread blocked in assign or shutdown before this worker parks on an
				// empty queue.
				notify();
				if (shutdown) {
					return null;
				}
				Logger.info(ThreadPool.class, "Waiting in getAssignment...");
				wait();
			}

			Runnable r = (Runnable)assignments.iterator().next();
			assignments.remove(r);
			notify();
			return r;
		} catch (InterruptedException ex) {
			done.workerEnd();
			return null;
		}
	}

	public synchronized void shutdown() {
		// threadCount counts accepted tasks and finishedThreads counts runs reported through
		// addUp. Because addUp does not notify, this loop wakes only on notify calls from assign
		// or getAssignment.
		while (finishedThreads < threadCount) {
			Logger.info(ThreadPool.class, String.format("finished: %d----total:%d", finishedThreads, threadCount));
			try {
				Logger.info(ThreadPool.class, "Waiting in shutdown...");
				wait();
			} catch (InterruptedException ex) {
			}
		}

		shutdown = true;
		Iterator iter = threads.iterator();
		while (iter.hasNext()) {
			WorkerThread thread = (WorkerThread)iter.next();
			thread.shutdown(true);
		}
		// Wakes every worker parked in getAssignment so each sees shutdown and returns null.
		notifyAll();
	}

	public synchronized void addUp(){
		finishedThreads++;
		Logger.info(ThreadPool.class, String.format("finished: %d", finishedThreads));
	}

	public void finalize() {
		done.reset();
		if (shutdown) {
			return;
		}

		// Interrupts each worker and adds one begin per thread, then waits for those counts to
		// drain back to zero.
		Iterator iter = threads.iterator();
		while (iter.hasNext()) {
			WorkerThread thread = (WorkerThread)iter.next();
			thread.interrupt();
			done.workerBegin();
		}
		done.waitDone();
	}
}
