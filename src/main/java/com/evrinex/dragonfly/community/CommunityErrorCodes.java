/*
 * Holds integer codes for CommunityException, with zero meaning no error.
 */
package com.evrinex.dragonfly.community;

public class CommunityErrorCodes {

    public final static int NO_ERROR = 0x0;
}
