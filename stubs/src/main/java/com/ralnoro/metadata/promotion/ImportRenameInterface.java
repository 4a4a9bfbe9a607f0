/*
 * Stand-in for the management console's package (promotion) framework (stubs/): an import item that
 * decides the name its new object gets.
 */
package com.ralnoro.metadata.promotion;

public interface ImportRenameInterface
{
    String generateNewName(String name);
}
