/*
 * Each call builds a new RWLock for the given file name, takes its read or write side, and returns
 * it so the caller can hand it back to releaseLock.
 */
package com.evrinex.dragonfly.framework.threads;

public class FileReadWriteLock {

	static synchronized RWLock createNewLock(String filename) {
		return new RWLock(filename);
	}

	public static RWLock getReadLock(String filename) {
		RWLock lock = createNewLock(filename);
		lock.getReadLock();
		return lock;
	}

	public static RWLock getWriteLock(String filename) {
		RWLock lock = createNewLock(filename);
		lock.getWriteLock();
		return lock;
	}

	public static void releaseLock(RWLock lock) {
		if (lock != null) {
			lock.releaseLock();
		}
	}
}
