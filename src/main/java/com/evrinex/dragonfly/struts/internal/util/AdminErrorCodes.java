/*
 * Turns numeric admin error codes into English messages. The String overload returns "" for input
 * StringUtil.isEmpty accepts, and otherwise parses the text as an int before looking it up.
 */
package com.evrinex.dragonfly.struts.internal.util;

import com.evrinex.dragonfly.framework.util.StringUtil;

public class AdminErrorCodes {

	public final static int USERNAME_OR_PASSWORD_IS_EMPTY = 1;

	public final static int VERIFICATIONCODE_IS_INVALID = 2;

	public final static int  NOT_IN_ADMINLIST = 3;

	public final static int PASSWORD_IS_NOT_CORRECT = 4;

	public final static int TYPE_NOT_SUPPORT = 5;

	public final static int GETREQUEST_IS_INVALID = 6;

	public static String getErrMsg ( int iError ) {
		switch ( iError ) {
		case USERNAME_OR_PASSWORD_IS_EMPTY:
			return "User name or password is empty";
		case VERIFICATIONCODE_IS_INVALID:
			return "Verification code is not correct";
		case NOT_IN_ADMINLIST:
			return "You are not in the admin list";
		case PASSWORD_IS_NOT_CORRECT:
			return "Password is not correct";
		case TYPE_NOT_SUPPORT:
			return "Admin Type is not supported";
		case GETREQUEST_IS_INVALID:
			return "Get request method is not valid";
		// Any code outside 1 to 6, such as 0 or 7, falls here.
		default:
			return "Unknown error";
		}
	}

	public static String getErrMsg ( String error ) {

		if ( StringUtil.isEmpty ( error ) )
			return "";

		// Text that is not a decimal int, such as "abc", throws NumberFormatException to the
		// caller. For example, "4" yields "Password is not correct".
		int iError = Integer.parseInt ( error );
		return getErrMsg ( iError );
	}
}
