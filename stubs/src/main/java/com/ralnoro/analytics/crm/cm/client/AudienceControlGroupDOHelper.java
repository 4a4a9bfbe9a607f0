/*
 * Stand-in for the product's mid-tier server (stubs/): names and codes of audience control groups made
 * from the business context's format.
 */
package com.ralnoro.analytics.crm.cm.client;

public class AudienceControlGroupDOHelper
{
    private AudienceControlGroupDOHelper()
    {
    }

    /**
     * The control group name or code for the base (the cell's node name or code) and number: in the format
     * "{0}" stands for the base and "{1}" for the number, a run of '#' for the number padded with zeros to
     * the run's width; a format with none of these is appended to the base, followed by the number; no
     * format gives the base followed by the number.
     */
    public static String generateAudienceControlGroupNameOrCode(String format, String base, int number)
    {
        String b = base == null ? "" : base;
        if (format == null || format.length() == 0)
        {
            return b + number;
        }
        boolean placed = false;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < format.length())
        {
            char c = format.charAt(i);
            if (format.startsWith("{0}", i))
            {
                out.append(b);
                placed = true;
                i += 3;
            }
            else if (format.startsWith("{1}", i))
            {
                out.append(number);
                placed = true;
                i += 3;
            }
            else if (c == '#')
            {
                int width = 0;
                while (i < format.length() && format.charAt(i) == '#')
                {
                    width++;
                    i++;
                }
                String digits = String.valueOf(number);
                for (int k = digits.length(); k < width; k++)
                {
                    out.append('0');
                }
                out.append(digits);
                placed = true;
            }
            else
            {
                out.append(c);
                i++;
            }
        }
        return placed ? out.toString() : b + format + number;
    }
}
