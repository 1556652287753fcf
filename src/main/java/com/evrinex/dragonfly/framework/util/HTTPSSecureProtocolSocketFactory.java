package com.evrinex.dragonfly.framework.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * The socket factory that commons-httpclient 3 uses for the "https" protocol where the code
 * registers it (<code>Protocol.registerProtocol("https", new Protocol("https", factory, 443))</code>).
 * <p>
 * It opens TLS sockets from the JVM's default SSL context, so server certificates are checked
 * against the platform's default trust store (as CertificateTrust does), and it turns on host
 * name checking (the "HTTPS" endpoint identification), which httpclient 3 does not do by itself.
 */
public class HTTPSSecureProtocolSocketFactory implements SecureProtocolSocketFactory {

	public HTTPSSecureProtocolSocketFactory() {
		super();
	}

	/**
	 * Layers a TLS socket over a socket already connected (e.g. through a proxy).
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
			UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) getSocketFactory().createSocket(socket, host, port, autoClose);
		return checkHostName(sslSocket);
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) getSocketFactory().createSocket(host, port);
		return checkHostName(sslSocket);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException,
			UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) getSocketFactory().createSocket(host, port, localAddress, localPort);
		return checkHostName(sslSocket);
	}

	/**
	 * Opens the socket within the connection timeout of the given parameters (0: no timeout).
	 */
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null");
		}
		int timeout = params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		SSLSocket sslSocket = (SSLSocket) getSocketFactory().createSocket();
		checkHostName(sslSocket);
		SocketAddress localAddr = new InetSocketAddress(localAddress, localPort);
		SocketAddress remoteAddr = new InetSocketAddress(host, port);
		try {
			sslSocket.bind(localAddr);
			sslSocket.connect(remoteAddr, timeout);
		} catch (java.net.SocketTimeoutException e) {
			sslSocket.close();
			throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out after " + timeout
					+ " ms", e);
		} catch (IOException e) {
			sslSocket.close();
			throw e;
		}
		return sslSocket;
	}

	private static SSLSocketFactory getSocketFactory() {
		return (SSLSocketFactory) SSLSocketFactory.getDefault();
	}

	/**
	 * Makes the TLS handshake check that the server certificate names the host connected to.
	 */
	private static SSLSocket checkHostName(SSLSocket sslSocket) {
		SSLParameters sslParameters = sslSocket.getSSLParameters();
		sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
		sslSocket.setSSLParameters(sslParameters);
		return sslSocket;
	}

	/**
	 * All instances are equal, so httpclient treats connections made by any of them as one
	 * protocol and can reuse them (a new instance is registered before every call).
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass().equals(getClass());
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
