package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The <code>SaveActionListener</code> class represents a listener that gets activated by the save button.
 * 
 */    
    class SaveActionListener implements ActionListener {
        /**
         * The query monitor panel.
         */
        final QueryMonitorPanel panel;

        /**
         * Creates a listener.
         */
        SaveActionListener(QueryMonitorPanel panel) {
            this.panel = panel;
        }

        /**
         * Handles an action event when the save button is clicked. Only effective if there is a result to potentially save.
         * 
         * @param event the save event.
         */
        public void actionPerformed(ActionEvent event) {
            if (panel.task.result != null) {
                Component component = panel;
                while (!(component instanceof JFrame)) {
                    component = component.getParent();
                    if (GraphNode.debugEnabled) {
                        break;
                    }
                }

                JFileChooser fileChooser = new JFileChooser();

                int returnVal = fileChooser.showSaveDialog((JFrame) component);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();

                    try {
                        panel.task.save(file);
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }    
                }
            }
        }
    }
