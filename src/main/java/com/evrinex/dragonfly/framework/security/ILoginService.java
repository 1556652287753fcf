/*
 * The contract that LoginServiceFactory hands out for account operations. login, logout, register
 * and updateAccount take request objects and return responses, while updatePhoto takes the user
 * and servlet pair directly.
 */
package com.evrinex.dragonfly.framework.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ILoginService 
{

	LoginResponse login(LoginRequest request) throws SecurityException;

	LogoutResponse logout(LogoutRequest request) throws SecurityException;

	RegisterResponse register(RegisterRequest request) throws SecurityException;

	UpdateAccountResponse updateAccount(UpdateAccountRequest request) throws SecurityException;

	void updatePhoto(User currUser, String imgKey,HttpServletRequest request, HttpServletResponse response) throws Exception;

}
