// Stand-in for javax.wvcm.ProviderFactory of the WebDAV Versioning and Configuration Management
// API (JSR 147), which no registry serves: only the credential callback types the program implements.
package javax.wvcm;

/**
 * Creates providers; here only the callback through which a provider asks for credentials.
 */
public final class ProviderFactory {

	private ProviderFactory() {
	}

	/**
	 * Asked by a provider for the credentials of a realm.
	 */
	public interface Callback {

		/**
		 * Returns the credentials for the given realm.
		 *
		 * @param realm the realm asking for credentials
		 * @param attempt the number of the attempt, starting with 0
		 * @return the credentials
		 */
		Authentication getAuthentication(String realm, Integer attempt);

		/**
		 * A login name with its password.
		 */
		interface Authentication {

			String loginName();

			String password();
		}
	}
}
