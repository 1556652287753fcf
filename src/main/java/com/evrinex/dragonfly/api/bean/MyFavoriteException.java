/*
 * Checked exception with the three usual Exception constructors and no extra state.
 */
package com.evrinex.dragonfly.api.bean;

public class MyFavoriteException extends Exception {

    public MyFavoriteException() {
        super();
    }

    public MyFavoriteException(String arg0) {
        super(arg0);
    }

    public MyFavoriteException(Throwable arg0) {
        super(arg0);
    }
}
