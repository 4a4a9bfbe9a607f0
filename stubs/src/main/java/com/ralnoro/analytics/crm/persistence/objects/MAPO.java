/*
 * Stand-in for the product's persistence layer (stubs/): MAPO, the property tree of a data object (DO).
 * The class name of the DO is the property "_className" (getClassName()); the other properties are the DO's
 * fields by name ("_id", "_name", "_doListToPersist"...), with nested DOs as MAPOs, collections as Lists and
 * maps as Maps; the map and the lists are live. An object's content ("DAVContent") is the text form below.
 *
 * Text form (XML, UTF-8):
 *   <mapo class="com.ralnoro.analytics.crm.flow.client.FlowDO">
 *     <property name="_id"><string>6a1f...</string></property>       or just  <property name="_id">6a1f...</property>
 *     <property name="_count"><int>3</int></property>                 long, short, byte, double, float, boolean,
 *     <property name="_when"><date>1262304000000</date></property>    char, decimal, biginteger, bytes (base64),
 *     <property name="_kind"><enum class="a.b.Kind">ONE</enum></property>   null, serialized (base64)
 *     <property name="_folder"><mapo class="...FolderDO">...</mapo></property>
 *     <property name="_ids"><list><string>a</string><string>b</string></list></property>
 *     <property name="_map"><map><entry><string>k</string><int>1</int></entry></map></property>
 *   </mapo>
 * A MAPO met twice in the tree is written once with id="n" and then as <ref id="n"/>.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

public class MAPO implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The property that holds the class name of the DO. */
    public static final String CLASS_NAME = "_className";

    private final Map<String, Object> _properties = new LinkedHashMap<String, Object>();

    private MAPO()
    {
    }

    /** The property tree of the data object, read from its fields. */
    public MAPO(Object dataObject)
    {
        this(dataObject, new IdentityHashMap<Object, MAPO>());
    }

    private MAPO(Object dataObject, IdentityHashMap<Object, MAPO> done)
    {
        if (dataObject == null)
            throw new IllegalArgumentException("null data object");
        done.put(dataObject, this);
        _properties.put(CLASS_NAME, dataObject.getClass().getName());
        for (Field f : DOFields.fields(dataObject.getClass()))
        {
            if (CLASS_NAME.equals(f.getName()))
                continue;
            try
            {
                _properties.put(f.getName(), toValue(f.get(dataObject), done));
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An empty property tree of the class. */
    public static MAPO newMAPO(String className)
    {
        MAPO mapo = new MAPO();
        mapo._properties.put(CLASS_NAME, className);
        return mapo;
    }

    /** The property tree of the content (the text form, or a serialised MAPO). */
    public static MAPO newInstance(String name, byte[] content) throws ApplicationException
    {
        if (content == null || content.length == 0)
            throw new ApplicationException("No content" + (name == null || name.length() == 0 ? "" : " for " + name));
        if (content.length > 1 && (content[0] & 0xFF) == 0xAC && (content[1] & 0xFF) == 0xED)
        {
            try
            {
                return (MAPO) new ObjectInputStream(new ByteArrayInputStream(content)).readObject();
            }
            catch (Exception e)
            {
                throw new ApplicationException("Cannot read the content " + name + ": " + e, e);
            }
        }
        Element root;
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            root = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(content)).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new ApplicationException("Cannot read the content " + name + ": " + e, e);
        }
        if (!"mapo".equals(root.getTagName()))
            throw new ApplicationException("The content " + name + " is not a MAPO: <" + root.getTagName() + ">");
        return (MAPO) read(root, new HashMap<String, MAPO>());
    }

    public String getClassName()
    {
        return (String) _properties.get(CLASS_NAME);
    }

    public void setClassName(String className)
    {
        _properties.put(CLASS_NAME, className);
    }

    /** The live properties (field name -> value); the key type is the caller's choice (String or Object). */
    @SuppressWarnings("unchecked")
    public <K> Map<K, Object> getProperties()
    {
        return (Map<K, Object>) (Map<?, Object>) _properties;
    }

    public void setId(String id)
    {
        _properties.put("_id", id);
    }

    /**
     * The data object: the class named (or its replacement in the migration map, old class name -> class),
     * its fields set from the properties; properties without a field are left out.
     */
    @SuppressWarnings("rawtypes")
    public Object toDO(Map<String, Class> migrationMap, boolean strict) throws ApplicationException
    {
        return new Converter(migrationMap, strict).toObject(this);
    }

    /** The text form (see above). */
    public byte[] toBytes()
    {
        try
        {
            return toXML().getBytes("UTF-8");
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String toXML()
    {
        IdentityHashMap<MAPO, Integer> seen = new IdentityHashMap<MAPO, Integer>();
        IdentityHashMap<MAPO, Integer> shared = new IdentityHashMap<MAPO, Integer>();
        count(this, seen, shared);
        StringBuilder out = new StringBuilder(1024);
        write(this, out, 0, shared, new IdentityHashMap<MAPO, Boolean>());
        return out.toString();
    }

    public String toString()
    {
        return "MAPO[" + getClassName() + " " + _properties.get("_id") + "]";
    }

    // ---- DO -> property values

    private static Object toValue(Object v, IdentityHashMap<Object, MAPO> done)
    {
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean
            || v instanceof Character || v instanceof Enum || v instanceof MAPO)
            return v;
        if (v instanceof Date)
            return new Date(((Date) v).getTime());
        if (v instanceof byte[])
            return ((byte[]) v).clone();
        if (v instanceof Collection)
        {
            List<Object> list = new ArrayList<Object>();
            for (Object o : (Collection<?>) v)
                list.add(toValue(o, done));
            return list;
        }
        if (v instanceof Map)
        {
            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                map.put(toValue(e.getKey(), done), toValue(e.getValue(), done));
            return map;
        }
        if (v.getClass().isArray())
        {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < Array.getLength(v); i++)
                list.add(toValue(Array.get(v, i), done));
            return list;
        }
        if (isDataObject(v.getClass()))
        {
            MAPO mapo = done.get(v);
            return mapo != null ? mapo : new MAPO(v, done);
        }
        return v instanceof Serializable ? v : v.toString();
    }

    private static boolean isDataObject(Class<?> c)
    {
        String name = c.getName();
        if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("sun.") || c.isEnum()
            || Modifier.isAbstract(c.getModifiers()))
            return false;
        try
        {
            c.getDeclaredConstructor();
            return true;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
    }

    // ---- property values -> DO

    @SuppressWarnings("rawtypes")
    private static final class Converter
    {
        private final Map<String, Class> _migrationMap;
        private final boolean _strict;
        private final IdentityHashMap<MAPO, Object> _done = new IdentityHashMap<MAPO, Object>();

        Converter(Map<String, Class> migrationMap, boolean strict)
        {
            _migrationMap = migrationMap;
            _strict = strict;
        }

        Object toObject(MAPO mapo) throws ApplicationException
        {
            Object done = _done.get(mapo);
            if (done != null)
                return done;
            Class<?> c = classFor(mapo.getClassName());
            Object o;
            try
            {
                o = DOFields.newInstance(c);
            }
            catch (IllegalArgumentException e)
            {
                throw new ApplicationException(e.getMessage(), e);
            }
            _done.put(mapo, o);
            for (Map.Entry<String, Object> e : mapo._properties.entrySet())
            {
                if (CLASS_NAME.equals(e.getKey()))
                    continue;
                Field f = DOFields.field(c, e.getKey());
                if (f == null)
                {
                    if (_strict)
                        throw new ApplicationException(c.getName() + " has no field " + e.getKey());
                    continue;
                }
                Object value = fromValue(e.getValue(), f.getType(), f.getGenericType());
                DOFields.set(o, f.getName(), value);
            }
            return o;
        }

        private Class<?> classFor(String name) throws ApplicationException
        {
            if (name == null)
                throw new ApplicationException("The MAPO has no class name");
            if (_migrationMap != null && _migrationMap.get(name) != null)
                return _migrationMap.get(name);
            try
            {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                return Class.forName(name, true, loader != null ? loader : MAPO.class.getClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                try
                {
                    return Class.forName(name);
                }
                catch (ClassNotFoundException e2)
                {
                    throw new ApplicationException("Unknown data object class " + name, e2);
                }
            }
        }

        @SuppressWarnings("unchecked")
        Object fromValue(Object v, Class<?> type, Type generic) throws ApplicationException
        {
            if (v == null)
                return null;
            if (v instanceof MAPO)
                return toObject((MAPO) v);
            if (v instanceof List && type.isArray())
            {
                List<?> list = (List<?>) v;
                Object array = Array.newInstance(type.getComponentType(), list.size());
                for (int i = 0; i < list.size(); i++)
                    Array.set(array, i, DOFields.convert(fromValue(list.get(i), type.getComponentType(),
                        type.getComponentType()), type.getComponentType()));
                return array;
            }
            if (v instanceof Collection)
            {
                Collection<Object> c = (Collection<Object>) newContainer(type, true);
                Class<?> element = typeArgument(generic, 0);
                for (Object o : (Collection<?>) v)
                    c.add(DOFields.convert(fromValue(o, element, element), element));
                return c;
            }
            if (v instanceof Map)
            {
                Map<Object, Object> m = (Map<Object, Object>) newContainer(type, false);
                Class<?> key = typeArgument(generic, 0);
                Class<?> value = typeArgument(generic, 1);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                    m.put(DOFields.convert(fromValue(e.getKey(), key, key), key),
                        DOFields.convert(fromValue(e.getValue(), value, value), value));
                return m;
            }
            if (v instanceof Date)
                return new Date(((Date) v).getTime());
            return DOFields.convert(v, type);
        }

        private static Object newContainer(Class<?> type, boolean collection)
        {
            if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())
                && (collection ? Collection.class : Map.class).isAssignableFrom(type))
                return DOFields.newInstance(type);
            if (collection)
            {
                if (SortedSet.class.isAssignableFrom(type))
                    return new TreeSet<Object>();
                if (Set.class.isAssignableFrom(type))
                    return new LinkedHashSet<Object>();
                return new ArrayList<Object>();
            }
            return SortedMap.class.isAssignableFrom(type) ? new TreeMap<Object, Object>()
                : new LinkedHashMap<Object, Object>();
        }

        private static Class<?> typeArgument(Type generic, int i)
        {
            if (generic instanceof ParameterizedType)
            {
                Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
                if (i < args.length)
                {
                    Type t = args[i];
                    if (t instanceof ParameterizedType)
                        t = ((ParameterizedType) t).getRawType();
                    if (t instanceof Class)
                        return (Class<?>) t;
                }
            }
            return Object.class;
        }
    }

    // ---- text form

    private static void count(Object v, IdentityHashMap<MAPO, Integer> seen, IdentityHashMap<MAPO, Integer> shared)
    {
        if (v instanceof MAPO)
        {
            MAPO mapo = (MAPO) v;
            if (seen.containsKey(mapo))
            {
                if (!shared.containsKey(mapo))
                    shared.put(mapo, Integer.valueOf(shared.size() + 1));
                return;
            }
            seen.put(mapo, Integer.valueOf(seen.size()));
            for (Object o : mapo._properties.values())
                count(o, seen, shared);
        }
        else if (v instanceof Collection)
        {
            for (Object o : (Collection<?>) v)
                count(o, seen, shared);
        }
        else if (v instanceof Map)
        {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
            {
                count(e.getKey(), seen, shared);
                count(e.getValue(), seen, shared);
            }
        }
    }

    private static void write(Object v, StringBuilder out, int depth, IdentityHashMap<MAPO, Integer> shared,
                              IdentityHashMap<MAPO, Boolean> written)
    {
        indent(out, depth);
        if (v == null)
            out.append("<null/>");
        else if (v instanceof MAPO)
        {
            MAPO mapo = (MAPO) v;
            Integer id = shared.get(mapo);
            if (written.containsKey(mapo))
            {
                out.append("<ref id=\"").append(id).append("\"/>");
                return;
            }
            written.put(mapo, Boolean.TRUE);
            out.append("<mapo class=\"").append(escape(mapo.getClassName())).append('"');
            if (id != null)
                out.append(" id=\"").append(id).append('"');
            out.append('>');
            for (Map.Entry<String, Object> e : mapo._properties.entrySet())
            {
                if (CLASS_NAME.equals(e.getKey()))
                    continue;
                indent(out, depth + 1);
                out.append("<property name=\"").append(escape(e.getKey())).append("\">");
                Object value = e.getValue();
                if (value instanceof MAPO || value instanceof Collection || value instanceof Map)
                {
                    write(value, out, depth + 2, shared, written);
                    indent(out, depth + 1);
                }
                else
                    write(value, out, -1, shared, written);
                out.append("</property>");
            }
            indent(out, depth);
            out.append("</mapo>");
        }
        else if (v instanceof String)
        {
            String s = (String) v;
            if (needsBase64(s))
            {
                try
                {
                    out.append("<string encoding=\"base64\">")
                        .append(Base64.getEncoder().encodeToString(s.getBytes("UTF-8"))).append("</string>");
                }
                catch (IOException e)
                {
                    throw new IllegalStateException(e);
                }
            }
            else
                out.append("<string>").append(escape(s)).append("</string>");
        }
        else if (v instanceof Integer)
            simple(out, "int", v);
        else if (v instanceof Long)
            simple(out, "long", v);
        else if (v instanceof Short)
            simple(out, "short", v);
        else if (v instanceof Byte)
            simple(out, "byte", v);
        else if (v instanceof Double)
            simple(out, "double", v);
        else if (v instanceof Float)
            simple(out, "float", v);
        else if (v instanceof Boolean)
            simple(out, "boolean", v);
        else if (v instanceof BigDecimal)
            simple(out, "decimal", v);
        else if (v instanceof BigInteger)
            simple(out, "biginteger", v);
        else if (v instanceof Character)
            simple(out, "char", Integer.valueOf(((Character) v).charValue()));
        else if (v instanceof Date)
            simple(out, "date", Long.valueOf(((Date) v).getTime()));
        else if (v instanceof Enum)
            out.append("<enum class=\"").append(((Enum<?>) v).getDeclaringClass().getName()).append("\">")
                .append(((Enum<?>) v).name()).append("</enum>");
        else if (v instanceof byte[])
            simple(out, "bytes", Base64.getEncoder().encodeToString((byte[]) v));
        else if (v instanceof Collection)
        {
            out.append("<list>");
            for (Object o : (Collection<?>) v)
                write(o, out, depth + 1, shared, written);
            indent(out, depth);
            out.append("</list>");
        }
        else if (v instanceof Map)
        {
            out.append("<map>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
            {
                indent(out, depth + 1);
                out.append("<entry>");
                write(e.getKey(), out, depth + 2, shared, written);
                write(e.getValue(), out, depth + 2, shared, written);
                indent(out, depth + 1);
                out.append("</entry>");
            }
            indent(out, depth);
            out.append("</map>");
        }
        else
        {
            try
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bytes);
                oos.writeObject(v);
                oos.close();
                simple(out, "serialized", Base64.getEncoder().encodeToString(bytes.toByteArray()));
            }
            catch (IOException e)
            {
                throw new IllegalStateException("Cannot write " + v.getClass().getName(), e);
            }
        }
    }

    private static void simple(StringBuilder out, String tag, Object value)
    {
        out.append('<').append(tag).append('>').append(value).append("</").append(tag).append('>');
    }

    private static void indent(StringBuilder out, int depth)
    {
        if (depth < 0)
            return;
        if (out.length() > 0)
            out.append('\n');
        for (int i = 0; i < depth; i++)
            out.append("  ");
    }

    private static boolean needsBase64(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if ((c < 0x20 && c != '\t' && c != '\n') || c == '\r' || (c >= 0xD800 && c <= 0xDFFF) || c == 0xFFFE
                || c == 0xFFFF)
                return true;
        }
        return false;
    }

    private static String escape(String s)
    {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\n': b.append("&#10;"); break;
                case '\t': b.append("&#9;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static Object read(Element e, Map<String, MAPO> ids) throws ApplicationException
    {
        String tag = e.getTagName();
        String text = e.getTextContent();
        try
        {
            if ("null".equals(tag))
                return null;
            if ("mapo".equals(tag))
            {
                MAPO mapo = newMAPO(e.getAttribute("class"));
                if (e.getAttribute("id").length() > 0)
                    ids.put(e.getAttribute("id"), mapo);
                for (Element p : children(e))
                {
                    if (!"property".equals(p.getTagName()))
                        throw new ApplicationException("Unexpected <" + p.getTagName() + "> in a <mapo>");
                    List<Element> value = children(p);
                    mapo._properties.put(p.getAttribute("name"),
                        value.isEmpty() ? p.getTextContent() : read(value.get(0), ids));
                }
                return mapo;
            }
            if ("ref".equals(tag))
            {
                MAPO mapo = ids.get(e.getAttribute("id"));
                if (mapo == null)
                    throw new ApplicationException("Unknown MAPO reference " + e.getAttribute("id"));
                return mapo;
            }
            if ("string".equals(tag))
                return "base64".equals(e.getAttribute("encoding"))
                    ? new String(Base64.getMimeDecoder().decode(text.trim()), "UTF-8") : text;
            if ("int".equals(tag))
                return Integer.valueOf(text.trim());
            if ("long".equals(tag))
                return Long.valueOf(text.trim());
            if ("short".equals(tag))
                return Short.valueOf(text.trim());
            if ("byte".equals(tag))
                return Byte.valueOf(text.trim());
            if ("double".equals(tag))
                return Double.valueOf(text.trim());
            if ("float".equals(tag))
                return Float.valueOf(text.trim());
            if ("boolean".equals(tag))
                return Boolean.valueOf(text.trim());
            if ("decimal".equals(tag))
                return new BigDecimal(text.trim());
            if ("biginteger".equals(tag))
                return new BigInteger(text.trim());
            if ("char".equals(tag))
                return Character.valueOf((char) Integer.parseInt(text.trim()));
            if ("date".equals(tag))
                return new Date(Long.parseLong(text.trim()));
            if ("enum".equals(tag))
                return enumValue(e.getAttribute("class"), text.trim());
            if ("bytes".equals(tag))
                return Base64.getMimeDecoder().decode(text.trim());
            if ("list".equals(tag))
            {
                List<Object> list = new ArrayList<Object>();
                for (Element c : children(e))
                    list.add(read(c, ids));
                return list;
            }
            if ("map".equals(tag))
            {
                Map<Object, Object> map = new LinkedHashMap<Object, Object>();
                for (Element entry : children(e))
                {
                    List<Element> kv = children(entry);
                    if (kv.size() != 2)
                        throw new ApplicationException("A map <entry> needs a key and a value");
                    map.put(read(kv.get(0), ids), read(kv.get(1), ids));
                }
                return map;
            }
            if ("serialized".equals(tag))
                return new ObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.trim())))
                    .readObject();
        }
        catch (ApplicationException x)
        {
            throw x;
        }
        catch (Exception x)
        {
            throw new ApplicationException("Cannot read <" + tag + ">: " + x, x);
        }
        throw new ApplicationException("Unknown element <" + tag + "> in MAPO content");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(String className, String name)
    {
        try
        {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class c = Class.forName(className, true, loader != null ? loader : MAPO.class.getClassLoader());
            return Enum.valueOf(c, name);
        }
        catch (Exception e)
        {
            return name;
        }
    }

    private static List<Element> children(Element element)
    {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node n = nodes.item(i);
            if (n instanceof Element)
                list.add((Element) n);
        }
        return list;
    }
}
