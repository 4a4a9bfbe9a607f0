/*
 * Stand-in for the metadata server's remote object model (stubs/): a classifier map (stored processes).
 */
package com.ralnoro.metadata.remote;

public interface ClassifierMap extends Transformation
{
}
