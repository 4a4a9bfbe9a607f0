package com.ralnoro.analytics.crm.persistence.logicalobject.definition.metadatagen;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;

/**
 * This class defines the Metadata Profile type.
 * Its Java class sets two important items: the ExportListener and ImportListener classes that handle promotion.
 */
@Deprecated
public class CIMetadataGenerationDefinitionType
    extends CIDefinitionType
    implements TransportableTypeInterface
{
    /**
     * One instance per JVM, created and checked only inside the synchronized getInstance.
     */
    private static CIMetadataGenerationDefinitionType _theInstance = null;
    private static String ICON_NAME = "meta";

    /**
     * Returns the single instance of this type, creating it on first use and refreshing it
     * from the type descriptor afterwards.
     */
    public static synchronized TypeInterface getInstance(
        Factory factory,
        TypeDescriptorInterface typeDescriptorInterface )
        throws RemoteException, LogicalTypeException
    {
        // A null factory is rejected even when an instance already exists.
        if ( factory == null )
        {
            throw new IllegalArgumentException( "Logic error: factory should not be null." );
        }

        if ( _theInstance == null )
        {
            // The first call fixes the factory that all later calls must pass.
            _theInstance =
                newCIType(
                    CIMetadataGenerationDefinitionType.class,
                    factory,
                    typeDescriptorInterface );
        }
        else if ( factory != _theInstance._factory )
        {
            // The singleton stays bound to its first factory; a different factory fails rather
            // than replacing the instance.
            throw new IllegalArgumentException( "Only one factory instance is supported." );
        }
        else
        {
            // If already instantiated, still update the value in case it has changed.
            (_theInstance).refresh( typeDescriptorInterface );
        }

        return _theInstance;
    }

    /**
     * The constructor sets the default icon name for metadata profile objects.
     */
    public CIMetadataGenerationDefinitionType( Factory factory, TypeDescriptorInterface tdi )
        throws RemoteException, LogicalTypeException
    {
        super( factory, tdi );
        // Runs after the superclass constructor, so "meta" is the icon name in effect once
        // construction ends.
        setDefaultIconName( ICON_NAME );
    }

    /**
     * Provides the export listener for this custom object type, creating it on first use.
     */
    public Object getExportListener()
    {
        // Created once and reused for every later export.
        if ( _exportListener == null )
        {
            _exportListener = newExportListener( CIMetadataGenerationDefinitionExportListener.class );
        }

        return _exportListener;
    }

    /**
     * Provides the import listener for this custom object type, creating it on first use.
     */
    @Override
    public Object getImportListener()
    {
        if ( _importListener == null )
        {
            // Created once and reused for every later import.
            _importListener = newImportListener( CIMetadataGenerationDefinitionImportListener.class );
        }
        return _importListener;
    }
}
