/*
 * Checks date text of the form year-month-day, optionally followed by "Z" and an hour:minute zone,
 * in two strengths. extractDate splits the text into 3 fields, or 5 once a "Z" follows the day,
 * and leaves null for fields not yet typed. validate checks the fields up to the first null.
 * verify accepts such partial input and records a message when it rejects, while isValid also
 * demands that the last field be filled.
 */
package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;

public class DateVerifier implements IDatatypeValueVerifier {
    private static final String SIGN = "-"; //$NON-NLS-1$

    /**
     * Set by each rejected String in verify and never cleared, so it holds the last failure's
     * text; null before any failure.
     */
    private String _errorMsg = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#verify(java.lang.Object)
     */
    @Override
    @SuppressWarnings("synthetic-access")
    public boolean verify(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            String[] args = extractDate(s);
            boolean valid = validate(args);
            if (valid) {
                return true;
            } else {
                _errorMsg = Messages.getString("DateVerifier.0"); //$NON-NLS-1$
                return false;
            }
        }
        return false;
    }

    /**
     * Stops at the first null, so missing trailing fields never fail. The year may be any int;
     * each later field must parse and have at most two characters. The one parse failure allowed
     * is a bare "-" year with nothing after it, e.g. "-" gives ["-", null, null] and passes.
     */
    public boolean validate(String[] args) {
        boolean valid = true;
        for (int i = 0; i < args.length && valid && args[i] != null; i++) {
            try {
                Integer.parseInt(args[i]);
                if (i > 0 && args[i].length() > 2) {
                    valid = false;
                }
            } catch (NumberFormatException nfe) {
                if (!(i == 0 && SIGN.equals(args[0]) && args[1] == null)) {
                    valid = false;
                }
            }
        }
        return valid;
    }

    public String[] extractDate(String date) {
        String[] args = new String[3];
        // A leading minus is cut off so the first "-" found is the year-month separator, then
        // restored on args[0]: "-2023-05-01" yields "-2023".
        boolean trailingSign = date.indexOf("-") == 0; //$NON-NLS-1$
        String s = trailingSign ? date.substring(1) : date;

        int index = s.indexOf("-"); //$NON-NLS-1$
        if (index > 0) {
            args[0] = s.substring(0, index);
            s = s.substring(index + 1);
            index = s.indexOf("-"); //$NON-NLS-1$
            if (index > 0) {
                args[1] = s.substring(0, index);
                s = s.substring(index + 1);
                index = s.indexOf("Z"); //$NON-NLS-1$
                if (index > 0) {
                    String[] oldArgs = args;
                    args = new String[5];
                    System.arraycopy(oldArgs, 0, args, 0, 3);
                    args[2] = s.substring(0, index);
                    s = s.substring(index + 1);
                    index = s.indexOf(":"); //$NON-NLS-1$
                    if (index > 0) {
                        args[3] = s.substring(0, index);
                        args[4] = s.length() > index + 1 ? s.substring(index + 1) : null;
                    } else {
                        args[3] = s.length() > 0 ? s : null;
                    }
                } else {
                    // With no "Z", index is -1, so the whole remainder becomes the day, or null if
                    // empty.
                    args[2] = s.length() > index + 1 ? s.substring(index + 1) : null;
                }
            } else {
                args[1] = s.length() > 0 ? s : null;
            }

        } else {
            // For empty input the year is null, and validate accepts it.
            args[0] = date.length() > 0 ? s : null;
        }
        if (trailingSign) {
            args[0] = "-" + args[0];  //$NON-NLS-1$
        }
        return args;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#getErrorMessage()
     */
    @Override
    public String getErrorMessage() {
        return _errorMsg;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#isValid(java.lang.Object)
     */
    @Override
    public boolean isValid(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            String[] args = extractDate(s);
            // "2023-05-17" fills args[2] and passes, while "2023-05-17Z05" leaves args[4] null and
            // fails here though verify accepts it; no message is set.
            boolean valid = ((args.length == 3 && args[2] != null) || (args.length == 5 && args[4] != null)) && validate(args);
            if (valid) {
                return true;
            }
        }
        return false;
    }

}
