/*
 * Stand-in for the platform's information services (stubs/): labels, descriptions and icons of public types.
 */
package com.ralnoro.services.information.publicobject;

import java.util.Locale;

import javax.swing.Icon;

public interface PublicTypeInfoInterface
{
    String getLabel(String publicType, Locale locale);

    String getDescription(String publicType, Locale locale);

    Icon getIcon(String publicType);
}
