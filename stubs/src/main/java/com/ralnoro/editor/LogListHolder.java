/*
 * Stand-in for the management console's SAS log support (stubs/): the lines of a SAS log and their line
 * types, held in the workspace server's log holders (filled by ILanguageService.FlushLogLines after
 * this object is made; read when asked).
 */
package com.ralnoro.editor;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public class LogListHolder
{
	private final StringSeqHolder m_lines;
	private final CarriageControlSeqHolder m_carriageControls;
	private final LineTypeSeqHolder m_lineTypes;

	public LogListHolder(StringSeqHolder lines, CarriageControlSeqHolder carriageControls, LineTypeSeqHolder lineTypes)
	{
		m_lines = lines;
		m_carriageControls = carriageControls;
		m_lineTypes = lineTypes;
	}

	/** The log's lines. */
	public String[] getLineArray()
	{
		return m_lines == null || m_lines.value == null ? new String[0] : m_lines.value;
	}

	/** The type of each line (same length as the lines). */
	public LineType[] getLineTypes()
	{
		String[] lines = getLineArray();
		LineType[] types = m_lineTypes == null || m_lineTypes.value == null ? new LineType[0] : m_lineTypes.value;
		if (types.length < lines.length)
		{
			LineType[] padded = new LineType[lines.length];
			System.arraycopy(types, 0, padded, 0, types.length);
			for (int i = types.length; i < padded.length; i++)
			{
				padded[i] = LineType.LineTypeNormal;
			}
			types = padded;
		}
		return types;
	}

	public CarriageControlSeqHolder getCarriageControls()
	{
		return m_carriageControls;
	}

	public int getLineCount()
	{
		return getLineArray().length;
	}

	/** The log as text, one line per line. */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		String[] lines = getLineArray();
		for (int i = 0; i < lines.length; i++)
		{
			sb.append(lines[i]).append('\n');
		}
		return sb.toString();
	}
}
