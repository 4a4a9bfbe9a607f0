/*
 * Defines the path-or-library substitution offered when export definitions are imported, so a user
 * can map the source export location to one on the target server. A substitution is never
 * required. validate records a changed value with LOHelper against the import operation, then
 * checks on that operation's server whether the target path or library exists. When it does not,
 * the response gets a warning with code 1 if the value is unchanged, or an error with code 2 if a
 * new value was entered. The same message is written to the import log. getPanelName ties this
 * type to its panel by class name.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.export;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.SubstitutionInterface;
import com.ralnoro.metadata.promotion.SubstitutionTypeInterface;
import com.ralnoro.metadata.promotion.ValidationResponse;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;

import java.rmi.RemoteException;
import java.util.Objects;

public class CIExportDefinitionPathLibSubstitutionType implements
        SubstitutionTypeInterface, CILogicalObjectResources.ResourceConstInterface
{
    private static final String TYPE_NAME = "CIExportDefinition.PathOrLibname";

    public String getSubstitutionTypeName()
    {
        return TYPE_NAME;
    }
    
    /**
     * A substitution is never required.
     */
    public boolean isSubstitutionRequired( SubstitutionInterface substitution )
    {
        return false;
    }
    
    public void validate( ValidationResponse response, ImportOperationInterface importOperation,
            SubstitutionInterface substitution) throws MdException, RemoteException
    {
        // A null substitution is accepted and leaves the response untouched.
        if ( null != substitution )
        {
            String sourceValue = substitution.getSourceValue();
            String targetValue = substitution.getTargetValue();            
            // Null-safe comparison: only a real change is recorded, so two nulls or two equal
            // strings record nothing.
            if ( !Objects.equals( sourceValue, targetValue ) ) {
                LOHelper.putExportDefinitionPathLibSubstitution( importOperation, substitution );
            }
            
            // Check if the path or library actually exists in the server
            ServerInterface server = null;
            boolean pathExists = false;
            try 
            {
                server = importOperation.getServer();
                // The target is checked even when it equals the source, so an unchanged value that
                // no longer exists can still be flagged.
                pathExists = LOHelper.exportPathExists( server, targetValue );
            }
            catch ( ServiceException se )
            {
                // Service and application errors are wrapped in MdException, since validate
                // declares only MdException and RemoteException.
                throw new MdException( se );
            }
            catch ( ApplicationException ae )
            {
                throw new MdException( ae );
            }
            
            if ( ! pathExists )
            {
                String testSource = sourceValue;
                String testTarget = targetValue;
                // Nulls become empty strings so the comparison and message formatting never
                // receive null. As a result, a null source and an empty target count as equal.
                if ( testSource == null )
                {
                    testSource = "";
                }
                if ( testTarget == null )
                {
                    testTarget = "";
                }
                
                Log logger = importOperation.getLogger();                
                // For example, source A and target A give a warning with code 1, while source A
                // and target B give an error with code 2.
                boolean pathsEqual = testSource.equals( testTarget );
                
                if ( pathsEqual )
                {
                    // previous value now no longer valid
                    String warnMsg = CILogicalObjectResources.getResource(
                            "CIDEFIL.CurrentExportPathNotValid.fmt.txt", 
                            new String[] { testTarget } );
                    
                    // write the message and return code to user validation confirmation panel
                    response.setMessage( warnMsg );
                    response.setReturnCode( 1 );
                    logger.warn( warnMsg );
                }
                else
                {
                    // user-entered value not valid for potential replacement
                    String errMsg = CILogicalObjectResources.getResource( 
                            "CIDEFIL.NewExportPathNotValid.fmt.txt",
                            new String[] { testTarget } );
                    
                    // write the message and return code to user validation confirmation panel
                    response.setMessage( errMsg );
                    response.setReturnCode( 2 );
                    logger.error( errMsg );
                }
            }
        }
    }
    
    public String getLocalizedTypeName()
    {
        return CILogicalObjectResources.getResource("CISUBPANEL.ExportPathLib.TypeName.txt"); 
    }
    
    public String getPanelName()
    {
        // Returns the panel's fully qualified class name, so renaming or moving the panel class
        // changes this value.
        return CIExportDefinitionPathLibSubstitutionPanel.class.getName();
    }

}
