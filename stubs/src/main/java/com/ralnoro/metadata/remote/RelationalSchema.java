/*
 * Stand-in for the metadata server's remote object model (stubs/): a relational schema (libraries, database schemas).
 */
package com.ralnoro.metadata.remote;

public interface RelationalSchema extends PrimaryType
{
}
