/*
 * Answers every authentication request with the same login name and password, wrapped once in a
 * BasicAuthentication; realm and attempt are ignored, so retries get identical credentials.
 */
package com.galvaro.files;

import javax.wvcm.ProviderFactory;
import javax.wvcm.ProviderFactory.Callback.Authentication;

class CredentialCallback implements ProviderFactory.Callback {

	private Authentication authentication;

	public CredentialCallback(String loginName, String password) {
		this.authentication = new BasicAuthentication(this, loginName, password);
	}
	
	public Authentication getAuthentication(String realm, Integer attempt) {
		return authentication;
	}

}
