/*
 * Checks time text hour:minute:second, optionally followed by "Z" and an hour:minute zone.
 * extractTime cuts the text at ":", ":", "Z", ":" into 3 slots, or 5 once a "Z" follows the
 * seconds, and leaves null where input ends. validate checks the filled slots. verify accepts
 * partial input and stores a message when it rejects, and isValid also requires the last slot of
 * the layout.
 */
package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;

public class TimeVerifier implements IDatatypeValueVerifier {

    /**
     * Holds the message from the most recent rejection by verify; null until one occurs and never
     * cleared afterwards.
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
            String args[] = extractTime(s);
            boolean valid = validate(args);
            if (valid) {
                return true;
            } else {

                _errorMsg = Messages.getString("TimeVerifier.0"); //$NON-NLS-1$
                return false;
            }
        }
        return false;
    }

    /**
     * Unlike the date checks, no sign is tolerated: every slot up to the first null must parse as
     * an int and be at most two characters. "10:3" gives ["10", "3", null] and passes, but
     * "100:00" fails.
     */
    public boolean validate(String args[]) {
        boolean valid = true;
        for (int i = 0; i < args.length && valid && args[i] != null; i++) {
            try {
                Integer.parseInt(args[i]);
                if (args[i].length() > 2) {
                    valid = false;
                }
            } catch (NumberFormatException nfe) {
                valid = false;
            }
        }
        return valid;
    }

    public String[] extractTime(String s) {
        String[] args = new String[3];
        int index = s.indexOf(":"); //$NON-NLS-1$
        if (index > 0) {
            args[0] = s.substring(0, index);
            s = s.substring(index + 1);
            index = s.indexOf(":"); //$NON-NLS-1$
            if (index > 0) {
                args[1] = s.substring(0, index);
                s = s.substring(index + 1);
                // The 5-slot layout is chosen only when "Z" appears after at least one seconds
                // character.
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
                    // Without a "Z" index is -1, so the remainder becomes the seconds, or null if
                    // nothing was typed after the second ":".
                    args[2] = s.length() > index + 1 ? s.substring(index + 1) : null;
                }
            } else {
                args[1] = s.length() > 0 ? s : null;
            }

        } else {
            args[0] = s.length() > 0 ? s : null;
        }
        return args;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#getErrorMessage()
     */
    @SuppressWarnings("synthetic-access") //$NON-NLS-1$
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
            String args[] = extractTime(s);
            // "10:30:45" fills args[2] and is complete, while "10:30:45Z02" leaves args[4] null
            // and fails here even though verify accepts it.
            boolean valid = ((args.length == 3 && args[2] != null) || (args.length == 5 && args[4] != null)) && validate(args);
            if (valid) {
                return true;
            }
        }
        return false;
    }

}
