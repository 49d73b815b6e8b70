/*
 * Checks the datamodel plug-in and its module container. Starting the plug-in without a licence
 * must throw from within the error-and-exit path, and the F-Logic component must not be licensed.
 * The container test builds a RAM-stored F-Logic ontology manager and creates a module. It adds a
 * concept hierarchy, an attribute and an instance in one transaction and reads each back. It then
 * renames dog to hound and removes hound, committing before each round of reads. The helpers build
 * names in one namespace, demand exactly one matching statement, and search a stack trace for a
 * method name.
 */
package com.galvaro.ontostudio.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.config.IConfig;
import com.galvaro.license.LicenseCheckerMediator;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.datamodel.statements.Concept;
import com.galvaro.ontostudio.datamodel.statements.DirectInstanceOf;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;
import com.galvaro.ontostudio.datamodel.statements.InstanceProperty;

import java.util.Properties;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The datamodel's jobs, behind the licence check: a container over an in-memory ontology manager
 * creates a module, concepts, an attribute, an instance, renames and deletes, and reads each
 * change back through its statements.
 */
public class ModuleContainerTest {

    /** Without a licence the plug-in does not start: it goes to the error that closes the program. */
    @Test
    public void licenceCheckRefusesStart() throws Exception {
        try {
            // Started with a null bundle context; the test expects a RuntimeException rather than
            // a normal return.
            DatamodelPlugin.getDefault().start(null);
            fail("started without a licence");
        } catch (RuntimeException e) {
            // no workbench here, so the refusal ends where the error dialog would open
            assertTrue(e.toString(), calledFrom(e, "displayErrorAndExitWithoutSave"));
        }
        // The component key is the lowercase name of the F-Logic language value.
        assertFalse(LicenseCheckerMediator.instance().isValidComponent(IConfig.OntologyLanguage.F_LOGIC.toString().toLowerCase()));
    }

    @Test
    public void containerJobs() throws Exception {
        Properties properties = new Properties();
        properties.put("Storage", DatamodelTypes.getInternalName("RAM"));
        properties.put("OntologyLanguage", IConfig.OntologyLanguage.F_LOGIC.toString());
        ModuleContainer container = new ModuleContainer(KAON2Manager.newOntologyManager(properties));

        // A term is written as a quoted namespace, then "#", then the local name.
        Term module = container.createTerm("\"http://test.example/zoo#\"#zoo");
        container.createModule(module);
        assertTrue(container.existsModule(module));

        Term animal = term(container, "animal");
        Term dog = term(container, "dog");
        Term name = term(container, "name");
        Term rex = term(container, "rex");
        // All five statements are added between transactionBegin and transactionCommit, and the
        // reads below come after the commit.
        container.transactionBegin();
        container.addStatement(new Concept(animal, module));
        container.addStatement(new DirectSubclassOf(dog, animal, module));
        Term string = container.createTerm("\"http://www.w3.org/2001/XMLSchema#\"#string");
        container.addStatement(new DirectPropertyType(animal, name, string,
                container.createTerm("0"), container.createTerm("1"), module));
        container.addStatement(new DirectInstanceOf(rex, dog, module));
        container.addStatement(new InstanceProperty(rex, name, container.createTerm("\"Rex\""), module));
        container.transactionCommit();

        // A Concept pattern with a variable matches concept statements; only animal was added as a
        // Concept, so dog, added through DirectSubclassOf, must not appear.
        assertArgs(container.getResults(new Concept(container.createVariable("X"), module), null), 0, animal);
        assertArgs(container.getDirectSubConcepts(animal, module, null), 0, dog);
        Statement[] types = container.getDirectPropertyTypes(animal, module);
        // For a property type the attribute sits at argument index 1, and the range is read
        // through the typed getter.
        assertArgs(types, 1, name);
        assertEquals(string, ((DirectPropertyType) types[0]).getRange());
        assertArgs(container.getDirectInstances(dog, module, null), 0, rex);
        Statement[] values = container.getProperties(rex, module);
        assertArgs(values, 1, name);
        assertEquals(container.createTerm("\"Rex\""), ((InstanceProperty) values[0]).getValue());

        Term hound = term(container, "hound");
        // The rename is followed by transactionCommit before any read, as are the removal at 215
        // and the adds above.
        container.renameTerm(dog, hound, null);
        container.transactionCommit();
        // Both the subclass link and the instance membership follow the new name, and the old term
        // no longer exists in the module.
        assertArgs(container.getDirectSubConcepts(animal, module, null), 0, hound);
        assertArgs(container.getDirectInstances(hound, module, null), 0, rex);
        assertFalse(container.existsTerm(dog, module));

        // Removing hound drops its subclass link and its instance list, while animal stays a
        // concept.
        container.removeConcept(hound, module);
        container.transactionCommit();
        assertEquals(0, container.getDirectSubConcepts(animal, module, null).length);
        assertEquals(0, container.getDirectInstances(hound, module, null).length);
        assertFalse(container.existsTerm(hound, module));
        assertArgs(container.getResults(new Concept(container.createVariable("X"), module), null), 0, animal);
    }

    private static Term term(ModuleContainer container, String local) throws Exception {
        return container.createTerm("\"http://test.example/zoo#\"#" + local);
    }

    /** Asserts one statement whose argument at the index is the term. */
    private static void assertArgs(Statement[] result, int index, Term expected) {
        // The message prints the whole array, so a wrong count shows which statements came back.
        assertEquals(java.util.Arrays.toString(result), 1, result.length);
        assertEquals(expected, result[0].getArguments()[index]);
    }

    /**
     * Looks only at the throwable's own stack frames, not at its causes; true on the first frame
     * whose method name matches.
     */
    private static boolean calledFrom(Throwable t, String method) {
        for (StackTraceElement element : t.getStackTrace()) {
            if (element.getMethodName().equals(method)) {
                return true;
            }
        }
        return false;
    }
}
