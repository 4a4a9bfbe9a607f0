/*
 * Stand-in for the management console's dialog utilities (stubs/): real Swing message and question dialogs.
 * A test answers for the user by queueing answers before it calls the action:
 *   UtilGui.queueAnswer(Integer.valueOf(0))   answers the next question (0 yes, 1 yes to all, 2 no);
 *   UtilGui.queueAnswer("new name")           answers the next TextInputDialog (null = Cancel).
 * A dialog with a queued answer is not shown. Headless with no queued answer, no dialog is shown and the
 * cancel answer is taken (-1 for a question, null for an input). Every message, shown or not, is kept:
 * getLastMessage(), getMessages(), clearMessages().
 */
package com.ralnoro.metadata.logical.visuals;

import java.awt.GraphicsEnvironment;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

public final class UtilGui
{
    /** The answer taken when a question is closed without an answer. */
    public static final int CANCEL_ANSWER = JOptionPane.CLOSED_OPTION;

    private static final LinkedList<Object> _answers = new LinkedList<Object>();
    private static final List<String> _messages = new ArrayList<String>();

    private UtilGui()
    {
    }

    /** Queues the answer of the next dialog that asks (an Integer for a question, a String or null for an input). */
    public static synchronized void queueAnswer(Object answer)
    {
        _answers.addLast(answer);
    }

    public static synchronized void clearAnswers()
    {
        _answers.clear();
    }

    public static synchronized boolean hasQueuedAnswer()
    {
        return !_answers.isEmpty();
    }

    /** Takes the next queued answer; it must be of the expected kind (null counts for a String). */
    public static synchronized Object takeAnswer(Class<?> expected)
    {
        Object answer = _answers.removeFirst();
        if (answer != null && !expected.isInstance(answer))
            throw new IllegalStateException("The queued answer " + answer + " does not answer a dialog that expects a "
                + expected.getSimpleName() + ".");
        return answer;
    }

    /** Keeps the message; whether a real dialog may be shown (not headless, no answers queued). */
    public static synchronized boolean recordMessage(String message)
    {
        _messages.add(message);
        return !GraphicsEnvironment.isHeadless() && _answers.isEmpty();
    }

    /** The last message of a dialog, shown or not; null when there was none. */
    public static synchronized String getLastMessage()
    {
        return _messages.isEmpty() ? null : _messages.get(_messages.size() - 1);
    }

    public static synchronized List<String> getMessages()
    {
        return new ArrayList<String>(_messages);
    }

    public static synchronized void clearMessages()
    {
        _messages.clear();
    }

    public static void displayError(String message)
    {
        if (recordMessage(message))
            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void displayWarning(String message)
    {
        if (recordMessage(message))
            JOptionPane.showMessageDialog(null, message, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    public static void displayInformation(String message)
    {
        if (recordMessage(message))
            JOptionPane.showMessageDialog(null, message, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void displayExceptionError(Throwable t)
    {
        String message = t == null ? "Unknown error" : t.getLocalizedMessage();
        if (message == null)
            message = t.getClass().getName();
        displayError(message);
    }

    public static void displayRemoteException(RemoteException e)
    {
        displayError("The server could not complete the request: "
            + (e.getLocalizedMessage() == null ? e.getClass().getName() : e.getLocalizedMessage()));
    }

    /**
     * Asks a question with the answers Yes, Yes to All and No.
     *
     * @param defaultOption the answer preselected (0 Yes, 1 Yes to All, 2 No)
     * @param messageType the JOptionPane message type (0 error ... 3 question)
     * @return 0 Yes or Yes to All (the callers ask once for all their objects), 2 No, CANCEL_ANSWER when closed
     */
    public static int displayYesYesToAllNoDialog(String message, String title, int defaultOption, int messageType)
    {
        Integer queued = null;
        synchronized (UtilGui.class)
        {
            _messages.add(title == null ? message : title + ": " + message);
            if (!_answers.isEmpty())
                queued = (Integer) takeAnswer(Integer.class);
            else if (GraphicsEnvironment.isHeadless())
                return CANCEL_ANSWER;
        }
        String[] options = {"Yes", "Yes to All", "No"};
        int answer = queued != null ? queued.intValue() : JOptionPane.showOptionDialog(null, message, title,
            JOptionPane.YES_NO_CANCEL_OPTION, messageType < 0 || messageType > 3 ? JOptionPane.QUESTION_MESSAGE
            : messageType, null, options, options[defaultOption < 0 || defaultOption > 2 ? 0 : defaultOption]);
        return answer == 1 ? 0 : answer;
    }

    /** Sets the action's label; an '&' marks the mnemonic letter ("&Rename"). */
    public static void setLabelAndMnemonicOnAction(Action action, String label)
    {
        if (action == null || label == null)
            return;
        int amp = label.indexOf('&');
        if (amp >= 0 && amp + 1 < label.length())
        {
            char mnemonic = label.charAt(amp + 1);
            action.putValue(Action.NAME, label.substring(0, amp) + label.substring(amp + 1));
            action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(mnemonic)));
        }
        else
        {
            action.putValue(Action.NAME, label);
            if (label.length() > 0)
                action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(label.charAt(0))));
        }
    }
}
