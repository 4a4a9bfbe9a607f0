/*
 * Stand-in for the management console's package wizard utilities (stubs/): message and confirmation
 * dialogs, real Swing dialogs that follow UtilGui's rules (queued answers, kept messages, headless: no
 * dialog and the cancel answer).
 */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.visuals.UtilGui;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public final class VisualsUtil
{
    private VisualsUtil()
    {
    }

    /** Shows a message (JOptionPane message type). */
    public static void displayMessageDialog(String title, String message, int messageType)
    {
        if (UtilGui.recordMessage(title == null ? message : title + ": " + message))
            JOptionPane.showMessageDialog(null, message, title, messageType);
    }

    /**
     * Asks whether to continue; true for Yes. A queued Integer answers (0 Yes, anything else No); headless
     * with no queued answer it is No.
     */
    public static boolean displayConfirmDialog(String title, String message)
    {
        synchronized (UtilGui.class)
        {
            UtilGui.recordMessage(title == null ? message : title + ": " + message);
            if (UtilGui.hasQueuedAnswer())
                return ((Integer) UtilGui.takeAnswer(Integer.class)).intValue() == 0;
            if (GraphicsEnvironment.isHeadless())
                return false;
        }
        return JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
    }
}
