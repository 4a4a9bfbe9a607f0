/*
 * Stand-in for the product's mid-tier server (stubs/): the rules for the channel codes of responses. A
 * response has at most one code per channel; a code (response channel code) may be used by only one
 * channel of the response and, in a channel, by only one response. The channel codes string of a response
 * is "channel=code" pairs joined with ";".
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

public class ResponseChannelHelper
{
    private ResponseChannelHelper()
    {
    }

    public static boolean isChannelCodesStringDefined(ResponseListItemDO response)
    {
        return response != null && response.getChannelCodesString() != null
            && response.getChannelCodesString().trim().length() > 0;
    }

    /** Rewrites the channel codes string of the response from its channel code list. */
    public static void regenerateChannelCodesString(ResponseListItemDO response)
    {
        if (response == null)
        {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (response.getChannelCodeList() != null)
        {
            for (ResponseChannelCode code : response.getChannelCodeList())
            {
                if (code == null)
                {
                    continue;
                }
                if (text.length() > 0)
                {
                    text.append(';');
                }
                text.append(code.getChannel() == null ? "" : code.getChannel()).append('=')
                    .append(code.getCode() == null ? "" : code.getCode());
            }
        }
        response.setChannelCodesString(text.toString());
    }

    /**
     * Checks the channel codes of the response against themselves and against those of the other responses
     * (responses with another id): a blank code, a code the response uses in two channels, a code another
     * response uses in the same channel. With fix, the offending codes are blanked (and the channel codes
     * string rewritten). Returns the corrections, one per finding.
     */
    public static List<ResponseChannelCodeCorrection> verifyResponseChannelCodes(List<ResponseListItemDO> allResponses,
        ResponseListItemDO response, boolean fix)
    {
        List<ResponseChannelCodeCorrection> corrections = new ArrayList<ResponseChannelCodeCorrection>();
        if (response == null || response.getChannelCodeList() == null)
        {
            return corrections;
        }
        String thisName = response.getName();
        List<String> seen = new ArrayList<String>();
        boolean changed = false;
        for (ResponseChannelCode code : response.getChannelCodeList())
        {
            if (code == null)
            {
                continue;
            }
            String value = code.getCode();
            if (value == null || value.trim().length() == 0)
            {
                corrections.add(new ResponseChannelCodeCorrection("blank channel code", thisName, null, value,
                    code.getChannel(), false));
                continue;
            }
            if (seen.contains(value))
            {
                corrections.add(new ResponseChannelCodeCorrection("duplicate code this response", thisName, null,
                    value, code.getChannel(), fix));
                if (fix)
                {
                    code.setCode(null);
                    changed = true;
                }
                continue;
            }
            seen.add(value);
            ResponseListItemDO other = findOtherUser(allResponses, response, code);
            if (other != null)
            {
                corrections.add(new ResponseChannelCodeCorrection("duplicate code channel code pair", thisName,
                    other.getName(), value, code.getChannel(), fix));
                if (fix)
                {
                    code.setCode(null);
                    changed = true;
                }
            }
        }
        if (changed || !isChannelCodesStringDefined(response))
        {
            regenerateChannelCodesString(response);
        }
        return corrections;
    }

    /** Another response (another id) with the same code in the same channel, or null. */
    private static ResponseListItemDO findOtherUser(List<ResponseListItemDO> allResponses, ResponseListItemDO response,
        ResponseChannelCode code)
    {
        if (allResponses == null)
        {
            return null;
        }
        for (ResponseListItemDO other : allResponses)
        {
            if (other == null || other == response || CmStore.equal(CmStore.guid(other.getID()), CmStore.guid(response.getID())))
            {
                continue;
            }
            for (ResponseChannelCode otherCode : codesOf(other))
            {
                if (code.getCode().equals(otherCode.getCode())
                    && (code.getChannel() == null ? otherCode.getChannel() == null
                        : code.getChannel().equalsIgnoreCase(otherCode.getChannel())))
                {
                    return other;
                }
            }
        }
        return null;
    }

    /** The channel codes of the response: its list, else those of its channel codes string. */
    private static List<ResponseChannelCode> codesOf(ResponseListItemDO response)
    {
        if (response.getChannelCodeList() != null && !response.getChannelCodeList().isEmpty())
        {
            return response.getChannelCodeList();
        }
        List<ResponseChannelCode> codes = new ArrayList<ResponseChannelCode>();
        if (isChannelCodesStringDefined(response))
        {
            for (String pair : response.getChannelCodesString().split(";"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    codes.add(new ResponseChannelCode(pair.substring(0, eq), pair.substring(eq + 1)));
                }
            }
        }
        return codes;
    }
}
