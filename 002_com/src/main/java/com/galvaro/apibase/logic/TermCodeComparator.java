package com.galvaro.apibase.logic;

import java.util.Comparator;

public class TermCodeComparator implements Comparator<AbstractTerm>
{

    /**
     * the code of the term is used to compare this values.
     */
    public int compare(AbstractTerm t1, AbstractTerm t2)
    {
        if (t1.getCode()==t2.getCode()) return 0;
        if (t1.getCode()<t2.getCode()) return -1;
        else return 1;
    }

}
