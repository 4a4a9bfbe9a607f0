package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import javax.swing.JToolTip;

/**
 * Tool tip that shows each line of its text on a line of its own (a plain tool tip shows a single line).
 */
public class MultiLineToolTip extends JToolTip
{
    private static final long serialVersionUID = 1L;

    /**
     * Sets the text; line breaks in it start new lines of the tip.
     */
    public void setTipText(String tipText)
    {
        // Text without a line feed goes through as plain text, neither wrapped in HTML nor
        // escaped.
        if (null == tipText || tipText.indexOf('\n') < 0)
        {
            super.setTipText(tipText);
            return;
        }
        StringBuilder html = new StringBuilder("<html>");
        // Both "\r\n" and "\n" break lines; split drops trailing empty lines.
        String[] lines = tipText.split("\r?\n");
        for (int i = 0; i < lines.length; i++)
        {
            if (i > 0)
                html.append("<br>");
            // The ampersand is escaped first; otherwise the "&" of "&lt;" would be escaped again.
            html.append(lines[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        html.append("</html>");
        super.setTipText(html.toString());
    }
}
