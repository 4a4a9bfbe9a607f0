/*
 * Stand-in for the console's utilities (stubs/): the version (major.minor) of an object's usage,
 * with which logical objects state the oldest and current versions they handle.
 */
package com.ralnoro.util;

public class UsageVersion implements Comparable<UsageVersion>
{
	private final int m_iMajor;
	private final int m_iMinor;

	public UsageVersion(int iMajor, int iMinor)
	{
		m_iMajor = iMajor;
		m_iMinor = iMinor;
	}

	public int getMajor()
	{
		return m_iMajor;
	}

	public int getMinor()
	{
		return m_iMinor;
	}

	public int compareTo(UsageVersion other)
	{
		if (m_iMajor != other.m_iMajor)
		{
			return m_iMajor < other.m_iMajor ? -1 : 1;
		}
		return m_iMinor == other.m_iMinor ? 0 : (m_iMinor < other.m_iMinor ? -1 : 1);
	}

	/** Whether this version lies between the oldest and the current version (both included). */
	public boolean isWithin(UsageVersion oldest, UsageVersion current)
	{
		return compareTo(oldest) >= 0 && compareTo(current) <= 0;
	}

	public boolean equals(Object o)
	{
		return o instanceof UsageVersion && compareTo((UsageVersion) o) == 0;
	}

	public int hashCode()
	{
		return m_iMajor * 31 + m_iMinor;
	}

	public String toString()
	{
		return m_iMajor + "." + m_iMinor;
	}
}
