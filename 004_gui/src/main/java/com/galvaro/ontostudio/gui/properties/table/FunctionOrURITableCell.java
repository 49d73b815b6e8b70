/*
 * Extends the URI cell so that an identifier whose local name parses as a term with arguments
 * keeps its function symbol and argument terms, and is displayed as symbol(arg1,arg2,...). initId
 * runs the parent parsing first and then reparses the local name the parent produced. setString
 * qualifies the input, stores it and reruns initId. toString falls back to the parent rendering
 * whenever no arguments were found.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.api.StringRepresentation;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.table.model.impl.TableRow;
import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Table cell holding either a URI or a functional term; functional terms are
 * rendered as function symbol followed by their arguments.
 * 
 */
public class FunctionOrURITableCell extends URITableCell {


    /**
     * These fields must have no initializers. The parent constructor calls the overridden initId
     * before this class's field initializers run, so an initializer would overwrite the parsed
     * values.
     */
    private String _functionLocal;
    private Term _arguments[];
    
    public FunctionOrURITableCell(TableRow row, String identifier,
            Namespaces namespaces, boolean enabled) {
        super(row, identifier, namespaces, enabled);
    }
    
    public FunctionOrURITableCell(TableRow row, String identifier,
            Namespaces namespaces, boolean enabled, boolean changeable) {
        super(row, identifier, namespaces, enabled, changeable);
    }



    @Override
    protected void initId(String identifier) {
        super.initId(identifier);
        // Reset first, so a cell that setString moves to a plain URI does not keep the previous
        // function's symbol and arguments.
        _functionLocal= null;
        _arguments= null;
        try {
            // Parses _local, the local name just computed by the parent, and not the full
            // identifier. An arity above zero is what makes the cast to FunctionalTerm hold; with
            // arity zero both fields stay null and the cell renders as a plain URI.
            Term t= DatamodelPlugin.createTerm(_local);
            if (t.getArity() > 0) {
                _functionLocal= ((FunctionalTerm) t).getFunctionSymbol().toString();
                _arguments= t.getArguments();
            }
        } catch (KAON2Exception e) {
            // A local name that does not parse just leaves the function fields null; other
            // exceptions are logged instead.
            return;
        } catch (Exception e1) {
            GuiPlugin.logError(e1);
        }
    }

    @Override
    public void setString(String value) {
        String defaultNamespace = _namespaces.getDefaultNamespace();
        if (value != null && defaultNamespace != null && value.length() > 0) {
            try {
                // Qualifies the input against the whole Namespaces through IDUtils, not only the
                // default namespace as the parent does. On ControlException the input is stored as
                // typed.
                value = IDUtils.guessQualifiedIdentifier(value, _namespaces);
            } catch (ControlException e) {
            }
        }
        setValue(value);
        // Reparses the stored value so the symbol and argument fields match it.
        initId(value);

    }

    @Override
    public String toString() {
        if (_arguments == null || _arguments.length == 0)
            return super.toString();


        if((getId() == null) || (getId().length() == 0))
            return "";

        if(_local == null)
            return getId();

        // For an id whose local name parses to f with arguments a and b, this yields f(a,b).
        return functionToString();
            
    }




    
    private String functionToString() {
        //create a string representing the function;
        StringBuffer function = new StringBuffer();
        
        
        // append function symbol
        if(showNamespaces()){
            // The symbol is prefixed with _namespace, which the parent took from the whole term.
            function.append(IDUtils.constructIdentifier(_namespace, StringUtil.unSingleQuote(_functionLocal)
                    .toString()));
        } else {
            function.append(StringUtil.unSingleQuote(_functionLocal).toString());
        }
        function.append("(");
            
        // append the arguments
        for (int i = 0; i < _arguments.length; i++) {
            // Arguments are joined with a bare comma and no space.
            if (i > 0)
                function.append(",");
            // With namespaces shown, each argument uses its own toString; otherwise toFLogic
            // appends it into the buffer using the cell's Namespaces.
            if (showNamespaces()) {
                function.append(_arguments[i].toString());
            } else {
                StringRepresentation.toFLogic(function, _namespaces, _arguments[i], true);
            }
        }
        function.append(")");
        return function.toString();
    }

}
