package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Icon implementation that uses other icons to stack one icon on top of another.  Used to display icons such as metadata type with a
 * public icon.
 */
public class OverlayIcon implements Icon
{
    /**
     * Icons are painted in list order, so index 0 is at the bottom and later icons are drawn over
     * it.
     */
    private List _icons = new ArrayList();
    
    /**
     * Constructor.
     */
    public OverlayIcon()
    {
    }
    
    /**
     * Constructor.
     */
    public OverlayIcon(Icon icon)
    {
        addIcon(icon);
    }

    /**
     * Constructor
     * 
     * @throws IllegalArgumentException
     *             if the icon list is null.
     */
    public OverlayIcon(List icons)
    {
        if (icons == null) {
            throw new IllegalArgumentException("List is null.");
        }
        
        // The caller's list is used as is, not copied, so later changes to it show in this icon.
        // Unlike addIcon, null entries are not filtered out here.
        _icons = icons;
    }
    
    /**
     * Returns the number of icons in the icon list.
     * 
     * @return icon count.
     */
    public int getIconCount()
    {
        return _icons.size();
    }
    
    /**
     * Returns the icon at the given index.
     * 
     * @param index
     *            of icon.
     * @return icon.
     */
    public Icon getIcon(int index)
    {
        // Throws IndexOutOfBoundsException for a bad index, and ClassCastException if the list
        // holds something other than an Icon.
        return (Icon) _icons.get(index);
    }
    
    /**
     * Appends icon to end of icon list.
     * 
     * @param icon
     */
    public void addIcon(Icon icon)
    {
        if (icon != null) {
            _icons.add(icon);
        }
    }
    
    /**
     * Removes the icon at the given index.
     * 
     * @param index
     *            of icon.
     */
    public Icon removeIcon(int index)
    {
        return (Icon) _icons.remove(index);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Icon#getIconHeight()
     */
    @Override
    public int getIconHeight()
    {
        // The overlay is as large as its largest layer. An empty overlay is 0 x 0.
        int maxHeight = 0;
        for (int i = 0; i < getIconCount(); i++) {
            maxHeight = Math.max(maxHeight, getIcon(i).getIconHeight());
        }
        
        return maxHeight;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Icon#getIconWidth()
     */
    @Override
    public int getIconWidth()
    {
        int maxWidth = 0;
        for (int i = 0; i < getIconCount(); i++) {
            maxWidth = Math.max(maxWidth, getIcon(i).getIconWidth());
        }
        
        return maxWidth;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Icon#paintIcon(java.awt.Component,
     *      java.awt.Graphics, int, int)
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        for (int i = 0; i < getIconCount(); i++) {
            // Every layer is painted at the same x and y, so layers are aligned on their top-left
            // corners.
            getIcon(i).paintIcon(c, g, x, y);
        }
    }

}
