package com.galvaro.collab.client;

/**
 * Hands the remote ontologies the connection to the server and the manager they belong to.
 */
interface ConnectionProvider {

    CollabKAON2Connection getConnection();

    /**
     * CollabConnection returns itself here.
     */
    CollabConnection getManager();
}
