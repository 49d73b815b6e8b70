/*
 * A column definition that also carries a URI prefix; IndividualCursor maps such columns to
 * individuals by adding or removing this prefix.
 */
package org.semanticweb.kaon2.dbapi;

import org.semanticweb.kaon2.datalog.jdbc.ColumnDef;

public class UriPrefixBinding extends ColumnDef {
    
    protected final String prefix;
    
    public UriPrefixBinding(String columnName, int type, boolean nullable, String prefix) {
        super(columnName, type, nullable);
        this.prefix = prefix;
    }
    
    public String getPrefix() {
        return prefix;
    }
    
    /**
     * A renamed copy keeps the prefix, so the column stays mapped through that prefix.
     */
    @Override
    public ColumnDef withName(String columnName, boolean nullable) {
        return new UriPrefixBinding(columnName, this.type, nullable, this.prefix);
    }

}
