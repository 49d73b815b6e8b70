/*
 * Checks date-time text year-month-dayThour:minute:second, optionally followed by "Z" and an
 * hour:minute zone, for partial and for complete input. extractDatetime walks the separators "-",
 * "-", "T", ":", ":", "Z", ":" in order and fills 6 slots, or 8 once a "Z" follows the seconds,
 * stopping with null slots where input ends. validate checks the filled slots. verify accepts such
 * prefixes and records a message when it rejects, and isValid also requires the final slot of the
 * chosen layout.
 */
package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;

public class DatetimeVerifier implements IDatatypeValueVerifier {
    private static final String SIGN = "-"; //$NON-NLS-1$

    /**
     * Written only when verify rejects a String and never reset, so it reports the latest failure;
     * null until then.
     */
    private String _errorMsg = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#verify(java.lang.Object)
     */
    @Override
    @SuppressWarnings("synthetic-access") //$NON-NLS-1$
    public boolean verify(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            String[] args = extractDatetime(s);
            boolean valid = validate(args);
            if (valid) {
                return true;
            } else {
                _errorMsg = Messages.getString("DatetimeVerifier.0"); //$NON-NLS-1$
                return false;
            }
        }
        return false;
    }

    /**
     * Checks slots until the first null, so unfinished input is not penalised. Slot 0 (the year)
     * may be any int; every later slot must parse as an int and be at most two characters long, so
     * "45.5" seconds fail. A parse failure is tolerated only for a year of just "-" followed by
     * nothing, as when the user has typed only the sign.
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

    public String[] extractDatetime(String date) {
        String[] args = new String[6];
        // Stripping a leading minus keeps the year's sign from being taken as the year-month
        // separator; it is put back on args[0] at the end.
        boolean trailingSign = date.indexOf("-") == 0; //$NON-NLS-1$
        String s = trailingSign ? date.substring(1) : date;

        // extract the year from the date value
        int index = s.indexOf("-"); //$NON-NLS-1$
        if (index > 0) {
            args[0] = s.substring(0, index);
            s = s.substring(index + 1);
            // extract the month from the date value
            index = s.indexOf("-"); //$NON-NLS-1$
            if (index > 0) {
                args[1] = s.substring(0, index);
                s = s.substring(index + 1);
                // extract the day from the date value
                index = s.indexOf("T"); //$NON-NLS-1$
                if (index > 0) {
                    args[2] = s.substring(0, index);
                    s = s.substring(index + 1);
                    // extract the hour from the date value
                    index = s.indexOf(":"); //$NON-NLS-1$
                    if (index > 0) {
                        args[3] = s.substring(0, index);
                        s = s.substring(index + 1);
                        // extract the minute from the date value
                        index = s.indexOf(":"); //$NON-NLS-1$
                        if (index > 0) {
                            args[4] = s.substring(0, index);
                            s = s.substring(index + 1);
                            // extract the second from the date value
                            index = s.indexOf("Z"); //$NON-NLS-1$
                            // A "Z" at position 0 does not count, so at least one seconds
                            // character must come before the zone.
                            if (index > 0) {
                                String[] oldArgs = args;
                                args = new String[8];
                                System.arraycopy(oldArgs, 0, args, 0, 6);
                                args[5] = s.substring(0, index);
                                s = s.substring(index + 1);
                                // extract the hour from the time zone value
                                index = s.indexOf(":"); //$NON-NLS-1$
                                if (index > 0) {
                                    args[6] = s.substring(0, index);
                                    // extract the minute from the time zone value
                                    args[7] = s.length() > index + 1 ? s.substring(index + 1) : null;
                                } else {
                                    args[6] = s.length() > 0 ? s : null;
                                }
                            } else {
                                // When no "Z" exists index is -1, so the remainder is the seconds,
                                // or null if nothing follows the last ":".
                                args[5] = s.length() > index + 1 ? s.substring(index + 1) : null;
                            }
                        } else {
                            args[4] = s.length() > 0 ? s : null;
                        }
                    } else {
                        args[3] = s.length() > 0 ? s : null;
                    }
                } else {
                    args[2] = s.length() > 0 ? s : null;
                }
            } else {
                args[1] = s.length() > 0 ? s : null;
            }
        } else {
            // No "-" after the optional sign: the text is all year, and empty input leaves null,
            // which validate accepts.
            args[0] = date.length() > 0 ? s : null;
        }
        if (trailingSign) {
            args[0] = "-" + args[0]; //$NON-NLS-1$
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
            String[] args = extractDatetime(s);
            // For "2023-05-17T10:30:45" slot 5 holds "45", so the text counts as complete.
            // "2023-05-17T10:30:45Z01" yields 8 slots with args[7] null and fails, though verify
            // would accept it. The error message is left untouched.
            boolean valid = ((args.length == 6 && args[5] != null) || (args.length == 8 && args[7] != null)) && validate(args);
            if (valid) {
                return true;
            }
        }
        return false;
    }
}
