/*
 * Stand-in for the management console's logical-type framework (stubs/): the one factory of logical types.
 * It reads every registration list META-INF/ralnoro/logical-types.properties on the class path (lines
 * "<PublicType>=<type class>", plus "PublicTypeInfoInterface=<class>" naming the plug-in's public type
 * descriptor), and creates each type through its class's static getInstance(Factory, TypeDescriptorInterface);
 * getTypeInterface(publicType) hands out that instance (the console's generic type for a public type that no
 * plug-in registered).
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.publicobject.PublicTypeInfoInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class Factory
{
    /** The registration lists read from the class path. */
    public static final String REGISTRATION_RESOURCE = "META-INF/ralnoro/logical-types.properties";

    /** The key of the registration line that names the public type descriptor class. */
    public static final String TYPE_INFO_KEY = "PublicTypeInfoInterface";

    private static Factory _instance;

    private final Map<String, TypeInterface> _types = new LinkedHashMap<String, TypeInterface>();
    private final Map<String, TypeInterface> _genericTypes = new LinkedHashMap<String, TypeInterface>();
    private final List<String> _loadErrors = new ArrayList<String>();
    private PublicTypeInfoInterface _typeInfo;
    private Frame _frame;

    protected Factory()
    {
    }

    /** The one factory; on first use it registers the types of every registration list. */
    public static synchronized Factory getInstance()
    {
        if (_instance == null)
        {
            _instance = new Factory();
            _instance.loadRegistrations();
        }
        return _instance;
    }

    private ClassLoader getLoader()
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : Factory.class.getClassLoader();
    }

    private void loadRegistrations()
    {
        final Map<String, String> lines = new LinkedHashMap<String, String>();
        try
        {
            Enumeration<URL> resources = getLoader().getResources(REGISTRATION_RESOURCE);
            while (resources.hasMoreElements())
            {
                URL url = resources.nextElement();
                Properties p = new Properties()
                {
                    private static final long serialVersionUID = 1L;

                    public synchronized Object put(Object key, Object value)
                    {
                        lines.put(key.toString().trim(), value.toString().trim());
                        return super.put(key, value);
                    }
                };
                InputStream in = url.openStream();
                try
                {
                    p.load(in);
                }
                finally
                {
                    in.close();
                }
            }
        }
        catch (IOException e)
        {
            loadError("Cannot read " + REGISTRATION_RESOURCE + ": " + e.getMessage());
        }
        String typeInfoClass = lines.remove(TYPE_INFO_KEY);
        if (typeInfoClass != null)
        {
            try
            {
                _typeInfo = (PublicTypeInfoInterface) Class.forName(typeInfoClass, true, getLoader()).newInstance();
            }
            catch (Exception e)
            {
                loadError(TYPE_INFO_KEY + "=" + typeInfoClass + ": " + e);
            }
        }
        for (Map.Entry<String, String> line : lines.entrySet())
        {
            try
            {
                register(line.getKey(), line.getValue());
            }
            catch (LogicalTypeException e)
            {
                loadError(e.getMessage());
            }
        }
    }

    private void loadError(String message)
    {
        _loadErrors.add(message);
        System.err.println("Logical type registration: " + message);
    }

    /**
     * Registers the type class for the public type: calls the class's static
     * getInstance(Factory, TypeDescriptorInterface) with a descriptor of the public type.
     */
    public synchronized TypeInterface register(String publicType, String className) throws LogicalTypeException
    {
        Object type;
        try
        {
            Class<?> c = Class.forName(className, true, getLoader());
            Method getInstance = c.getMethod("getInstance", Factory.class, TypeDescriptorInterface.class);
            TypeDescriptorInterface tdi = TypeDescription.newDescriptor(publicType, getLabel(publicType),
                getDescription(publicType));
            type = getInstance.invoke(null, this, tdi);
        }
        catch (InvocationTargetException e)
        {
            LogicalTypeException lte = new LogicalTypeException(publicType + "=" + className + ": "
                + e.getTargetException());
            lte.initCause(e.getTargetException());
            throw lte;
        }
        catch (Exception e)
        {
            LogicalTypeException lte = new LogicalTypeException(publicType + "=" + className + ": " + e);
            lte.initCause(e);
            throw lte;
        }
        if (!(type instanceof TypeInterface))
            throw new LogicalTypeException(publicType + "=" + className + ": getInstance gave no logical type ("
                + type + ").");
        _types.put(publicType, (TypeInterface) type);
        return (TypeInterface) type;
    }

    private String getLabel(String publicType)
    {
        try
        {
            return _typeInfo == null ? null : _typeInfo.getLabel(publicType, Locale.getDefault());
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    private String getDescription(String publicType)
    {
        try
        {
            return _typeInfo == null ? null : _typeInfo.getDescription(publicType, Locale.getDefault());
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /**
     * The logical type registered for the public type; for a public type that no plug-in registered, the
     * console's generic type (plain objects, no actions). Refused for no public type, and for a public type
     * whose registration failed.
     */
    public synchronized TypeInterface getTypeInterface(String publicType) throws RemoteException, LogicalTypeException
    {
        TypeInterface type = _types.get(publicType);
        if (type == null)
        {
            StringBuilder message = new StringBuilder("No logical type is registered for the public type ")
                .append(publicType).append('.');
            boolean failed = false;
            for (String error : _loadErrors)
            {
                if (publicType != null && error.startsWith(publicType + "="))
                {
                    message.append(' ').append(error);
                    failed = true;
                }
            }
            if (publicType == null || publicType.length() == 0 || failed)
                throw new LogicalTypeException(message.toString());
            type = _genericTypes.get(publicType);
            if (type == null)
            {
                // another product's type has no label in the plug-in's resources (they give back the key)
                String label = getLabel(publicType);
                if (label == null || label.equals(publicType + ".name.txt"))
                    label = publicType;
                type = new GenericType(this, TypeDescription.newDescriptor(publicType, label,
                    getDescription(publicType)));
                _genericTypes.put(publicType, type);
            }
        }
        return type;
    }

    /** The logical type registered for the public type, or null when there is none. */
    public synchronized TypeInterface findTypeInterface(String publicType)
    {
        return _types.get(publicType);
    }

    /** The registered public types, in registration order. */
    public synchronized List<String> getPublicTypes()
    {
        return new ArrayList<String>(_types.keySet());
    }

    /** The problems met while reading the registration lists. */
    public synchronized List<String> getLoadErrors()
    {
        return Collections.unmodifiableList(new ArrayList<String>(_loadErrors));
    }

    /** The plug-in's public type descriptor (labels, descriptions, icons), or null when none is registered. */
    public PublicTypeInfoInterface getPublicTypeInfo()
    {
        return _typeInfo;
    }

    /** The metadata server of the signed-in console user. */
    public MetadataServerInterface getMetadataServerInterface() throws ServiceException, RemoteException
    {
        UserContext uc = UserContext.getDefault();
        if (uc == null)
            throw new ServiceException("No user is signed in to the console.");
        return (MetadataServerInterface) uc.getAuthServer();
    }

    /** The console's main window; null when there is none (headless). */
    public Frame getFrame()
    {
        if (_frame != null)
            return _frame;
        if (GraphicsEnvironment.isHeadless())
            return null;
        return Workspace.getWorkspace();
    }

    public void setFrame(Frame frame)
    {
        _frame = frame;
    }
}
