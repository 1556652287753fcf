package com.evrinex.dragonfly.framework.threads;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A read or write lock on one file name. Every RWLock made for the same name shares one
 * read/write lock, so readers of a file wait for its writer and the other way round.
 */
public class RWLock {

	private static final ConcurrentHashMap<String, ReentrantReadWriteLock> locks = new ConcurrentHashMap<String, ReentrantReadWriteLock>();

	private final ReentrantReadWriteLock fileLock;
	private Lock held;

	public RWLock(String filename) {
		fileLock = locks.computeIfAbsent(filename, name -> new ReentrantReadWriteLock());
	}

	public void getReadLock() {
		Lock lock = fileLock.readLock();
		lock.lock();
		held = lock;
	}

	public void getWriteLock() {
		Lock lock = fileLock.writeLock();
		lock.lock();
		held = lock;
	}

	public void releaseLock() {
		if (held != null) {
			held.unlock();
			held = null;
		}
	}
}
