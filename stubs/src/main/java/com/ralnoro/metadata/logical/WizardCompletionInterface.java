/*
 * Stand-in for the management console's logical-type framework (stubs/): the "New object" wizard handed to
 * ObjectFactoryInterface.create (the plug-in offers no such wizard).
 */
package com.ralnoro.metadata.logical;

public interface WizardCompletionInterface
{
}
