/*
 * Stand-in for the product's mid-tier client API (stubs/): a business context (BC): its id, name, root data
 * folder and the settings that the import reads (code generation and formats, information map URL, the
 * library of the MA tables).
 */
package com.ralnoro.analytics.crm.bctx.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessContextDO extends LockableDO
{
    private static final long serialVersionUID = 1L;

    private static final Pattern DIGITS = Pattern.compile("#+");

    private FolderDO _rootDataFolder;
    private String _informationMapUrl;
    private String _matablesLibref;
    private boolean _autoGenerateCellCodes;
    private String _defaultCellCodeFormat;
    private boolean _retainCodesDuringPaste;
    private boolean _autoGenerateCampaignGroupCodes;
    private boolean _userCanEditCampaignGroupCodes;
    private String _defaultCampaignGroupCodeFormat;
    private boolean _autoGenerateTreatmentCodes;
    private String _defaultTreatmentCodeFormat;
    private String _defaultControlGroupNameFormat;
    private String _defaultControlGroupCodeFormat;

    public BusinessContextDO()
    {
    }

    /**
     * The code for the number in the format: a run of '#' becomes the number padded with zeros to the run's
     * width ("CG######" and 12 give "CG000012"); a format with a java.util.Formatter conversion ("CG%06d")
     * is applied with String.format; no format gives the number itself.
     */
    public static String applyJavaFormatting(String format, long number)
    {
        if (format == null || format.length() == 0)
            return String.valueOf(number);
        if (format.indexOf('%') >= 0)
            return String.format(format, Long.valueOf(number));
        Matcher m = DIGITS.matcher(format);
        StringBuffer out = new StringBuffer();
        boolean found = false;
        while (m.find())
        {
            found = true;
            String digits = String.valueOf(number);
            StringBuilder padded = new StringBuilder();
            for (int i = digits.length(); i < m.group().length(); i++)
                padded.append('0');
            padded.append(digits);
            m.appendReplacement(out, Matcher.quoteReplacement(padded.toString()));
        }
        m.appendTail(out);
        return found ? out.toString() : format + number;
    }

    public FolderDO getRootDataFolder()
    {
        return _rootDataFolder;
    }

    public void setRootDataFolder(FolderDO rootDataFolder)
    {
        _rootDataFolder = rootDataFolder;
    }

    public String getInformationMapUrl()
    {
        return _informationMapUrl;
    }

    public void setInformationMapUrl(String informationMapUrl)
    {
        _informationMapUrl = informationMapUrl;
    }

    public String getMatablesLibref()
    {
        return _matablesLibref;
    }

    public void setMatablesLibref(String matablesLibref)
    {
        _matablesLibref = matablesLibref;
    }

    public boolean isAutoGenerateCellCodes()
    {
        return _autoGenerateCellCodes;
    }

    public void setAutoGenerateCellCodes(boolean autoGenerateCellCodes)
    {
        _autoGenerateCellCodes = autoGenerateCellCodes;
    }

    public String getDefaultCellCodeFormat()
    {
        return _defaultCellCodeFormat;
    }

    public void setDefaultCellCodeFormat(String defaultCellCodeFormat)
    {
        _defaultCellCodeFormat = defaultCellCodeFormat;
    }

    public boolean isRetainCodesDuringPaste()
    {
        return _retainCodesDuringPaste;
    }

    public void setRetainCodesDuringPaste(boolean retainCodesDuringPaste)
    {
        _retainCodesDuringPaste = retainCodesDuringPaste;
    }

    public boolean isAutoGenerateCampaignGroupCodes()
    {
        return _autoGenerateCampaignGroupCodes;
    }

    public void setAutoGenerateCampaignGroupCodes(boolean autoGenerateCampaignGroupCodes)
    {
        _autoGenerateCampaignGroupCodes = autoGenerateCampaignGroupCodes;
    }

    public boolean isUserCanEditCampaignGroupCodes()
    {
        return _userCanEditCampaignGroupCodes;
    }

    public void setUserCanEditCampaignGroupCodes(boolean userCanEditCampaignGroupCodes)
    {
        _userCanEditCampaignGroupCodes = userCanEditCampaignGroupCodes;
    }

    public String getDefaultCampaignGroupCodeFormat()
    {
        return _defaultCampaignGroupCodeFormat;
    }

    public void setDefaultCampaignGroupCodeFormat(String defaultCampaignGroupCodeFormat)
    {
        _defaultCampaignGroupCodeFormat = defaultCampaignGroupCodeFormat;
    }

    public boolean isAutoGenerateTreatmentCodes()
    {
        return _autoGenerateTreatmentCodes;
    }

    public void setAutoGenerateTreatmentCodes(boolean autoGenerateTreatmentCodes)
    {
        _autoGenerateTreatmentCodes = autoGenerateTreatmentCodes;
    }

    public String getDefaultTreatmentCodeFormat()
    {
        return _defaultTreatmentCodeFormat;
    }

    public void setDefaultTreatmentCodeFormat(String defaultTreatmentCodeFormat)
    {
        _defaultTreatmentCodeFormat = defaultTreatmentCodeFormat;
    }

    public String getDefaultControlGroupNameFormat()
    {
        return _defaultControlGroupNameFormat;
    }

    public void setDefaultControlGroupNameFormat(String defaultControlGroupNameFormat)
    {
        _defaultControlGroupNameFormat = defaultControlGroupNameFormat;
    }

    public String getDefaultControlGroupCodeFormat()
    {
        return _defaultControlGroupCodeFormat;
    }

    public void setDefaultControlGroupCodeFormat(String defaultControlGroupCodeFormat)
    {
        _defaultControlGroupCodeFormat = defaultControlGroupCodeFormat;
    }

    public String toString()
    {
        return "BusinessContext[" + getId() + "] " + getName();
    }
}
