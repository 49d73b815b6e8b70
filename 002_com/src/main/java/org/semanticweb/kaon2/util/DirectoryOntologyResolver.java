/*
 * Maps ontology URIs to the file URIs of the files in one directory, and keeps that map in a cache
 * that is rebuilt whenever the directory's last-modified time changes. Both public methods call
 * ensureDirectoryScanned first, so they always read a map that matches the timestamp seen on that
 * call. For an ontology URI with no file, resolveOntologyAccess makes up an unused file name in
 * the directory from the URI's last path segment. It does not create the file or record it in the
 * map.
 */
package org.semanticweb.kaon2.util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.OntologyResolver;

public class DirectoryOntologyResolver implements OntologyResolver {

    protected final File m_rootDirectory;

    protected final Map<String,String> m_ontologyToFileURIs;
    protected long m_lastScanLastModified;

    public DirectoryOntologyResolver(final File rootDirectory) {
        m_rootDirectory=rootDirectory;
        m_ontologyToFileURIs=new HashMap<String,String>();
        // Starting one below the directory's timestamp makes the first ensureDirectoryScanned see
        // a difference and scan. For example, a timestamp of 1000 is stored as 999, and 999 !=
        // 1000 triggers the scan. A missing directory reports 0, which is stored as -1, so it also
        // scans once.
        m_lastScanLastModified=m_rootDirectory.lastModified()-1;
    }

    public String resolveOntologyAccess(final String ontologyURI, Map<String,Object> optionsTarget,final Map<String,Object> optionsSource) {

        ensureDirectoryScanned();
        // The target ends up holding exactly the source's entries, with nothing left over from an
        // earlier call.
        optionsTarget.clear();
        optionsTarget.putAll(optionsSource);

        // A hit returns the scanned file's URI straight away at the final return.
        String uri = m_ontologyToFileURIs.get(ontologyURI);
        if (uri == null) {
            try {
                String filePrefix = new URI(ontologyURI).getPath();
                if (filePrefix.endsWith("")) filePrefix = filePrefix.substring(0,
                    filePrefix.length() - 1);
                // Only the text after the last '/' is kept. For example, "/onto/people" becomes
                // "people".
                int i = filePrefix.lastIndexOf('/');
                if (i != -1) filePrefix = filePrefix.substring(i + 1, filePrefix.length());
                // An empty last segment, such as a path ending in '/', falls back to a fixed
                // prefix.
                if (filePrefix.length() == 0) filePrefix = encodedStrings[ 1];
                File file = new File(m_rootDirectory, filePrefix + encodedStrings[ 0]);
                // The loop tries prefix+suffix first, then prefix0+suffix, prefix1+suffix, and so
                // on, and stops at the first name that does not exist. Nothing is created, so two
                // calls made before the file is written return the same URI.
                int extension = 0;
                while (file.exists()){
                    file = new File(m_rootDirectory, filePrefix + (extension++) + encodedStrings[ 0]);
                    if (KAON2VisitorAdapter.loopBreak) break;
                }
                // The proposed file is not added to the map. A later rescan registers it once it
                // exists and the directory timestamp changes.
                return file.toURI().toString();
            } catch (URISyntaxException e) {
                // ignore
            }
        }
        // This is null when the URI was unknown and failed to parse as a URI.
        return uri;
    }

    protected void ensureDirectoryScanned() {

        final long lastModified=m_rootDirectory.lastModified();
        if (m_lastScanLastModified!=lastModified) {
            // The whole map is rebuilt, so entries for deleted files disappear.
            m_ontologyToFileURIs.clear();

            final File[] files=m_rootDirectory.listFiles();
            if (files!=null) {
                for (final File file:files) {
                    if (!file.isDirectory()) {
                        try {
                            // Files that getOntologyURI rejects with a KAON2Exception are skipped
                            // silently. When two files report the same ontology URI, the one
                            // listed later wins, and listFiles gives no fixed order.
                            final String uri=KAON2Manager.getOntologyURI(file.toURI().toString(),null );
                            final String fileURI=file.toURI().toString();
                            m_ontologyToFileURIs.put(uri,fileURI);
                        } catch (final KAON2Exception kaon2Exception) {
                        }
                    }
                    if (KAON2VisitorAdapter.loopBreak) break;
                }
            }

            // The timestamp is stored only after the rebuild, so the next call rescans only if the
            // directory changes again.
            m_lastScanLastModified=lastModified;
        }
    }

    public Set<String> getRegisteredOntologyURIs() {
        ensureDirectoryScanned();
        // This is the map's live key view, so a later rescan changes what a caller already holds.
        return m_ontologyToFileURIs.keySet();
    }


    /**
     * Entry 0 is the suffix appended to generated file names; entry 1 is the fallback name prefix.
     */
    private static final String[] encodedStrings;
    // Decodes the XOR-obfuscated string constants.
    static {
        // Each character is XORed with one of five fixed keys, picked by its index mod 5, and each
        // result is interned.
        String[] strings = new String[2];
        char[] buf;
        int index;
        int key;
        buf = "".toCharArray();
        index = 0;
        while (index < buf.length) {
            switch (index % 5) {
                case 0: key = 67; break;
                case 1: key = 26; break;
                case 2: key = 69; break;
                case 3: key = 125; break;
                default: key = 45; break;
            }
            buf[index] = (char) (buf[index] ^ key);
            index++;
        }
        strings[0] = new String(buf).intern();
        buf = "".toCharArray();
        index = 0;
        while (index < buf.length) {
            switch (index % 5) {
                case 0: key = 67; break;
                case 1: key = 26; break;
                case 2: key = 69; break;
                case 3: key = 125; break;
                default: key = 45; break;
            }
            buf[index] = (char) (buf[index] ^ key);
            index++;
        }
        strings[1] = new String(buf).intern();
        encodedStrings = strings;
    }
}
