package com.galvaro.extensionalDB;

/**
 * A settable {@link IRestriction}. By default nothing is cut off and nothing
 * sorted.
 */
public class Restriction implements IRestriction {

    /**
     * -1 means unset: no start index, no limit on the number of results and no sort column.
     */
    private int startIndex = -1;
    private int resultNumber = -1;
    private int sortColumn = -1;
    private String startString;
    /**
     * Matching is by prefix unless changed; there is no setter for the type.
     */
    private int stringRestrictionType = STARTS_WITH;
    /**
     * Never set in this class, so it is always null here.
     */
    private String namespaceFilter;

    public Restriction() {
    }

    /**
     * @param startString the string the sort column must start with
     * @param sortColumn the column to sort by and to filter on
     */
    public Restriction(String startString, int sortColumn) {
        // Start index and result number stay -1, so only the string and the sort column restrict.
        this.startString = startString;
        this.sortColumn = sortColumn;
    }

    /**
     * @param startIndex the index of the first result to return
     * @param resultNumber the number of results to return
     * @param sortColumn the column to sort by
     */
    public Restriction(int startIndex, int resultNumber, int sortColumn) {
        // The start string stays null, so nothing is filtered by string.
        this.startIndex = startIndex;
        this.resultNumber = resultNumber;
        this.sortColumn = sortColumn;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getResultNumber() {
        return resultNumber;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(int sortColumn) {
        this.sortColumn = sortColumn;
    }

    public String getStartString() {
        return startString;
    }

    public void setStartString(String startString) {
        this.startString = startString;
    }

    public int getStringRestrictionType() {
        return stringRestrictionType;
    }

    public String getNamespaceFilter() {
        return namespaceFilter;
    }
}
