package com.galvaro.collab.client;

import com.galvaro.config.Config;

import java.util.Properties;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyManager;

/**
 * Opens ontology managers on a collaboration server. The settings name the server's host and
 * command port and the user to sign in as.
 */
public class CollabClient {

    public static final String HOST_KEY = "collab.host";

    public static final String PORT_KEY = "collab.port";

    public static final String USER_KEY = "collab.user";

    public static final String PASSWORD_KEY = "collab.password";

    /**
     * Without settings for them, the server is looked for on this machine at the default command
     * port.
     */
    public static OntologyManager newConnection(final Properties params) throws KAON2Exception {
        // Without settings, the host is localhost and the port is Config.CommandPort_DEFAULT. A
        // port that is not an integer throws NumberFormatException. A missing user or password is
        // passed on as null.
        final String host = params.getProperty(HOST_KEY, "localhost");
        final int port = Integer.parseInt(params.getProperty(PORT_KEY, Integer.toString(Config.CommandPort_DEFAULT)));
        return new CollabConnection(new CollabKAON2Connection(host, port, params.getProperty(USER_KEY), params.getProperty(PASSWORD_KEY)));
    }
}
