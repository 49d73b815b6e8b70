/*
 * Builds the three remote service proxies for one server address and opens a session with the
 * given credentials while it is constructed. Afterwards, everything a session needs, including its
 * single marshaller, is read through the getters.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabFLogicOntologySource;
import com.galvaro.collab.common.CollabOntologyManager;
import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * The link to a collaboration server: the session opened there and the server's three
 * services, reached by Spring RMI remoting under the names of their interfaces. A server that
 * cannot be reached gives a Spring RemoteAccessException.
 */
public class CollabKAON2Connection {

    private final CollabOntologyManager ontologyManagerSource;

    private final CollabOntologySource ontologySource;

    private final CollabFLogicOntologySource flogicOntologySource;

    /**
     * One marshaller per connection, shared by the manager and all of its ontologies.
     */
    private final Marshaller marshaller = new Marshaller(KAON2Manager.factory(), false);

    private final long sessionId;

    public CollabKAON2Connection(final String host, final int port, final String user, final String password) throws KAON2Exception {
        ontologyManagerSource = lookup(CollabOntologyManager.class, host, port);
        ontologySource = lookup(CollabOntologySource.class, host, port);
        flogicOntologySource = lookup(CollabFLogicOntologySource.class, host, port);
        // The services are looked up before signing in, because the session is opened through the
        // manager service. The resulting id is sent with every later call.
        sessionId = ontologyManagerSource.openSession(user, password, null);
    }

    private static <T> T lookup(final Class<T> serviceInterface, final String host, final int port) {
        final RmiProxyFactoryBean factory = new RmiProxyFactoryBean();
        factory.setServiceInterface(serviceInterface);
        factory.setServiceUrl("rmi://" + host + ":" + port + "/" + serviceInterface.getSimpleName());
        // Spring builds the proxy in afterPropertiesSet, so getObject returns it only after this
        // call.
        factory.afterPropertiesSet();
        return serviceInterface.cast(factory.getObject());
    }

    public CollabOntologyManager getOntologyManagerSource() {
        return ontologyManagerSource;
    }

    public CollabOntologySource getOntologySource() {
        return ontologySource;
    }

    public CollabFLogicOntologySource getFlogicOntologySource() {
        return flogicOntologySource;
    }

    public Marshaller getMarshaller() {
        return marshaller;
    }

    public long getSessionId() {
        return sessionId;
    }
}
