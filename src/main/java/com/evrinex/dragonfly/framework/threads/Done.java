/*
 * Counts active workers under this object's monitor: workerBegin raises the count and marks a
 * start, workerEnd lowers it, and waitDone or waitBegin block until the count reaches zero or a
 * start occurs. An interrupt returns silently, like a normal wake.
 */
package com.evrinex.dragonfly.framework.threads;

public class Done {
	private int _activeThreads = 0;
	private boolean _started = false;

	public synchronized void waitDone() {
		try {
			while (_activeThreads > 0) {
				wait();
			}
		} catch (InterruptedException ex) {
		}
	}

	public synchronized void waitBegin() {
		try {
			while (!_started) {
				wait();
			}
		} catch (InterruptedException ex) {
		}
	}

	public synchronized void workerBegin() {
		_activeThreads++;
		_started = true;
		notify();
	}

	public synchronized void workerEnd() {
		_activeThreads--;
		notify();
	}

	public synchronized void reset() {
		_activeThreads = 0;
	}
}
