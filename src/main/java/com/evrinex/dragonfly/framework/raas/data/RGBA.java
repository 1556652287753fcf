/*
 * Holds a mutable colour as four int channels, set through the constructor or setters and read
 * back through the getters.
 */
package com.evrinex.dragonfly.framework.raas.data;

/**
 * A light colour: red, green, blue and alpha, each 0..255.
 */
public class RGBA {
	private int r;
	private int g;
	private int b;
	private int a;

	/**
	 * Leaves every channel at 0 until the setters fill it.
	 */
	public RGBA() {
	}

	/**
	 * Stores each channel as given; nothing here clamps values into 0..255.
	 */
	public RGBA(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

	public int getA() {
		return a;
	}

	public void setA(int a) {
		this.a = a;
	}
}
