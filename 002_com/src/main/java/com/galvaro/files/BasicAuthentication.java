package com.galvaro.files;

import javax.wvcm.ProviderFactory;

class BasicAuthentication implements ProviderFactory.Callback.Authentication {

	/** The loginName */
	private String loginName;
	/** The password. */
	private String password;

	/**
     * Constructor for basic authentication.
     */
	public BasicAuthentication(CredentialCallback callback, String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
	}

	/* (non-Javadoc)
	 * @see javax.wvcm.ProviderFactory.Callback.Authentication#password()
	 */
	public String password() {
		return password;
	}

	/* (non-Javadoc)
	 * @see javax.wvcm.ProviderFactory.Callback.Authentication#loginName()
	 */
	public String loginName() {
		return loginName;
	}
}
