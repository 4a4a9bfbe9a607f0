/*
 * Stand-in for the management console's text input dialog (stubs/): a real modal Swing dialog with a text
 * field, OK and Cancel. The answer may be queued beforehand with UtilGui.queueAnswer(String) (null for
 * Cancel); headless with no queued answer it is not shown and Cancel (null) is the answer.
 */
package com.ralnoro.metadata.logical.visuals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextInputDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private final JTextField _field;
    private String _answer;

    protected TextInputDialog(Frame owner, String title, String prompt, int columns, String initialValue)
    {
        super(owner, title, true);
        _field = new JTextField(initialValue == null ? "" : initialValue, columns <= 0 ? 30 : columns);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _answer = _field.getText();
                dispose();
            }
        });
        _field.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _answer = _field.getText();
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _answer = null;
                dispose();
            }
        });
        JPanel center = new JPanel(new BorderLayout(0, 6));
        center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        center.add(new JLabel(prompt == null ? "" : prompt), BorderLayout.NORTH);
        center.add(_field, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The text entered, or null when cancelled. */
    public String getAnswer()
    {
        return _answer;
    }

    /** Asks for a text; the entered text, or null when cancelled. */
    public static String showInputDialog(Frame owner, String title, String prompt, int columns, String initialValue)
    {
        synchronized (UtilGui.class)
        {
            UtilGui.recordMessage(title == null ? prompt : title + ": " + prompt);
            if (UtilGui.hasQueuedAnswer())
                return (String) UtilGui.takeAnswer(String.class);
            if (GraphicsEnvironment.isHeadless())
                return null;
        }
        TextInputDialog dialog = new TextInputDialog(owner, title, prompt, columns, initialValue);
        dialog.setVisible(true);
        return dialog.getAnswer();
    }
}
