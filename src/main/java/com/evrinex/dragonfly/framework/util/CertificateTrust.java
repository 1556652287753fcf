package com.evrinex.dragonfly.framework.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateTrust {

	/*****************************************************************************
	 * miTM
	 * 
	 * This class implements the interface TrustManager which 
	 * validates ssl certs against the platform's default trust store.
	 * There are 3 methods we must override for X509TrustManager
	 *****************************************************************************/
	public static class miTM implements TrustManager, X509TrustManager {
		private final X509TrustManager defaultTrustManager;

		public miTM() {
			defaultTrustManager = loadDefaultTrustManager();
		}

		private static X509TrustManager loadDefaultTrustManager() {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			throw new IllegalStateException("No X509TrustManager available");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}

		public boolean isServerTrusted(
		X509Certificate[] certs) {
			try {
				checkServerTrusted(certs, "UNKNOWN");
				return true;
			} catch (CertificateException | IllegalArgumentException e) {
				return false;
			}
		}

		public boolean isClientTrusted(
		X509Certificate[] certs) {
			try {
				checkClientTrusted(certs, "UNKNOWN");
				return true;
			} catch (CertificateException | IllegalArgumentException e) {
				return false;
			}
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certs,
		String authType) throws CertificateException {
			defaultTrustManager.checkServerTrusted(certs, authType);
		}

		@Override
		public void checkClientTrusted(X509Certificate[] certs,
		String authType) throws CertificateException {
			defaultTrustManager.checkClientTrusted(certs, authType);
		}

	}


	/*****************************************************************************
	 * trustAllHttpsCertificates
	 *
	 * This method must be called before doing a connection and it will     
	 * set up the SSL Socket Factory to use our miTM class                      
	 *****************************************************************************/
	public static void trustAllHttpsCertificates()
		throws Exception {

		// Create a trust manager that validates certificate chains against the default trust store:
		TrustManager[] trustAllCerts =
			new TrustManager[1];
		TrustManager tm = new CertificateTrust.miTM();
		trustAllCerts[0] = tm;
		javax.net.ssl.SSLContext sc =
			javax.net.ssl.SSLContext.getInstance("SSL");
		sc.init(null, trustAllCerts, null);
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(
		sc.getSocketFactory());

	}
}
