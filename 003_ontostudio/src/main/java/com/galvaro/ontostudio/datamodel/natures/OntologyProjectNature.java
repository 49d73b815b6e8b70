package com.galvaro.ontostudio.datamodel.natures;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Nature of an ontology project. The identifiers of the project's ontologies are kept in the
 * project file <code>.ontologies</code>, one per line; the navigator follows changes of it.
 */
public class OntologyProjectNature implements IProjectNature {

    private static final String ONTOLOGIES_FILE = ".ontologies"; //$NON-NLS-1$

    private IProject _project;

    /**
     * Nothing to set up or take down when the nature is added or removed.
     */
    public void configure() throws CoreException {
    }

    public void deconfigure() throws CoreException {
    }

    public IProject getProject() {
        return _project;
    }

    public void setProject(IProject project) {
        _project = project;
    }

    /**
     * Stores the ontologies of the project.
     * @param ontologies the ontology identifiers
     * @param overwrite true to replace the stored ontologies, false to add to them
     */
    public void setProjectPreferences(String[] ontologies, boolean overwrite) throws CoreException {
        // With overwrite false, the stored ontologies are written first, in their stored order.
        List<String> list = new ArrayList<String>();
        if (!overwrite) {
            list.addAll(Arrays.asList(getOntologies()));
        }
        StringBuilder content = new StringBuilder();
        for (String ontology : list) {
            content.append(ontology).append('\n');
        }
        // New identifiers are appended unless already listed, so duplicates in the argument
        // collapse too. Example: stored [a, b] plus [b, c] writes "a\nb\nc\n".
        for (String ontology : ontologies) {
            if (!list.contains(ontology)) {
                list.add(ontology);
                content.append(ontology).append('\n');
            }
        }
        // UTF-8, matching how getOntologies reads the file.
        InputStream stream = new ByteArrayInputStream(content.toString().getBytes(StandardCharsets.UTF_8));
        IFile file = _project.getFile(ONTOLOGIES_FILE);
        if (file.exists()) {
            // FORCE writes even when the file is out of sync with the file system.
            file.setContents(stream, IResource.FORCE, null);
        } else {
            // An empty list still creates the file, with no lines.
            file.create(stream, true, null);
        }
    }

    public void addOntology(String ontology) throws CoreException {
        setProjectPreferences(new String[] { ontology }, false);
    }

    public void removeOntology(String ontology) throws CoreException {
        List<String> list = new ArrayList<String>(Arrays.asList(getOntologies()));
        // Removes one occurrence. The file holds no duplicates when written here, and an unknown
        // identifier leaves the content unchanged.
        list.remove(ontology);
        setProjectPreferences(list.toArray(new String[0]), true);
    }

    /**
     * @return the identifiers of the project's ontologies, in the order they were added
     */
    public String[] getOntologies() throws CoreException {
        IFile file = _project.getFile(ONTOLOGIES_FILE);
        // Refreshes first so that edits made outside the workspace are read.
        if (!file.isSynchronized(IResource.DEPTH_ZERO)) {
            file.refreshLocal(IResource.DEPTH_ZERO, null);
        }
        List<String> list = new ArrayList<String>();
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getContents(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped. readLine also drops a trailing carriage return.
                    if (line.length() > 0) {
                        list.add(line);
                    }
                }
            } catch (IOException e) {
                // Read errors are passed on as CoreException, with the IOException as cause.
                throw new CoreException(new Status(IStatus.ERROR, getClass().getName(), 0, e.getLocalizedMessage(), e));
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * @return the locations of the files in the project's folder, leaving out the project's own
     *         settings and hidden files
     */
    public URI[] getOntologyFiles() throws CoreException {
        List<URI> list = new ArrayList<URI>();
        for (IResource member : _project.members()) {
            // Only top-level files. Names starting with a dot, such as .ontologies, and
            // settings.prp are left out.
            if (member.getType() == IResource.FILE && !member.getName().startsWith(".") && !member.getName().equals("settings.prp")) { //$NON-NLS-1$ //$NON-NLS-2$
                list.add(member.getLocationURI());
            }
        }
        return list.toArray(new URI[0]);
    }

    /**
     * @return the location of the file with the given name in the project's folder
     */
    public URI getOntologyUri(String fileName) {
        // The file need not exist; getFile only makes a handle.
        return _project.getFile(fileName).getLocationURI();
    }
}
