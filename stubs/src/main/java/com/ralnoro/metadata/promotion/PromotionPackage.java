/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a package and its file.
 * The file is a zip:
 *   package.xml          <Package PromotionType=".."> with, per exported object,
 *                          <Object Id Name PublicType MetadataType Dependent>
 *                            <SourcePath><Folder>..</Folder>..</SourcePath>
 *                            <Attribute Name="Desc">..</Attribute>.. <Note Name="MAMetadata">..</Note>..
 *                          </Object>
 *                        and per connection point
 *                          <ConnectionPoint Id MetadataType Name PublicType SourcePath TargetPath TargetID Active>
 *                            <Property Name="CIConnectionPoint.NodeID">..</Property>.. <Item Id=".."/>..
 *                          </ConnectionPoint>
 *   package.properties   the package properties (e.g. CISystemVersion)
 *   content/<id>/binary/<key>   binary content of an object (id and key URL-encoded, UTF-8)
 *   content/<id>/text/<key>     text content of an object (UTF-8)
 */
package com.ralnoro.metadata.promotion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PromotionPackage
{
    public static final String PACKAGE_XML = "package.xml";
    public static final String PACKAGE_PROPERTIES = "package.properties";
    public static final String CONTENT_PREFIX = "content/";

    /** One exported object: its metadata as it was exported. */
    public static class PackageObject
    {
        private final String _id;
        private final String _name;
        private final String _publicType;
        private final String _metadataType;
        private final String[] _sourcePath;
        private final boolean _dependent;
        private final Map<String, String> _attributes = new LinkedHashMap<String, String>();
        private final Map<String, String> _notes = new LinkedHashMap<String, String>();

        public PackageObject(String id, String name, String publicType, String metadataType, String[] sourcePath,
                             boolean dependent)
        {
            _id = id;
            _name = name;
            _publicType = publicType;
            _metadataType = metadataType;
            _sourcePath = sourcePath == null ? new String[0] : (String[]) sourcePath.clone();
            _dependent = dependent;
        }

        public String getID()
        {
            return _id;
        }

        public String getName()
        {
            return _name;
        }

        public String getPublicType()
        {
            return _publicType;
        }

        public String getMetadataType()
        {
            return _metadataType;
        }

        public String[] getSourcePath()
        {
            return (String[]) _sourcePath.clone();
        }

        public boolean isDependent()
        {
            return _dependent;
        }

        /** The attributes besides Name and PublicType (Desc, TransformRole...), live. */
        public Map<String, String> getAttributes()
        {
            return _attributes;
        }

        /** Note name to note text, live. */
        public Map<String, String> getNotes()
        {
            return _notes;
        }
    }

    private int _promotionType;
    private final List<PackageObject> _objects = new ArrayList<PackageObject>();
    private final List<ConnectionPointInterface> _connectionPoints = new ArrayList<ConnectionPointInterface>();
    private final PromotionPropertiesFile _properties;
    private final PackageContentHandler _content;

    public PromotionPackage(int promotionType, PromotionPropertiesFile properties, PackageContentHandler content)
    {
        _promotionType = promotionType;
        _properties = properties;
        _content = content;
    }

    public int getPromotionType()
    {
        return _promotionType;
    }

    public List<PackageObject> getObjects()
    {
        return _objects;
    }

    public PackageObject getObject(String id)
    {
        for (PackageObject o : _objects)
        {
            if (o.getID().equals(id))
                return o;
        }
        return null;
    }

    public List<ConnectionPointInterface> getConnectionPoints()
    {
        return _connectionPoints;
    }

    public PromotionPropertiesFile getProperties()
    {
        return _properties;
    }

    public PackageContentHandler getContent()
    {
        return _content;
    }

    /** Writes the package file. */
    public void write(File file) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            write(out);
        }
        finally
        {
            out.close();
        }
    }

    public void write(OutputStream out) throws IOException
    {
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry(PACKAGE_XML));
        zip.write(toXml());
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry(PACKAGE_PROPERTIES));
        ByteArrayOutputStream properties = new ByteArrayOutputStream();
        _properties.store(properties);
        zip.write(properties.toByteArray());
        zip.closeEntry();
        for (String id : _content.getIDs())
        {
            for (String key : _content.getBinaryKeys(id))
            {
                zip.putNextEntry(new ZipEntry(CONTENT_PREFIX + encode(id) + "/binary/" + encode(key)));
                zip.write(_content.getBinary(id, key));
                zip.closeEntry();
            }
            for (String key : _content.getTextKeys(id))
            {
                zip.putNextEntry(new ZipEntry(CONTENT_PREFIX + encode(id) + "/text/" + encode(key)));
                zip.write(_content.getText(id, key).getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        zip.finish();
    }

    /** Reads a package file. */
    public static PromotionPackage read(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            return read(in);
        }
        finally
        {
            in.close();
        }
    }

    public static PromotionPackage read(InputStream in) throws IOException
    {
        PromotionPackage pkg = new PromotionPackage(PromotionInterface.TYPE_EXPORT, new PromotionPropertiesFile(),
            new PackageContentHandler());
        ZipInputStream zip = new ZipInputStream(in);
        byte[] xml = null;
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null)
        {
            String name = entry.getName();
            byte[] data = PackageContentHandler.readAll(zip);
            if (PACKAGE_XML.equals(name))
                xml = data;
            else if (PACKAGE_PROPERTIES.equals(name))
                pkg._properties.load(new ByteArrayInputStream(data));
            else if (name.startsWith(CONTENT_PREFIX))
            {
                String[] parts = name.substring(CONTENT_PREFIX.length()).split("/");
                if (parts.length != 3)
                    throw new IOException("Unexpected package entry " + name);
                String id = decode(parts[0]);
                String key = decode(parts[2]);
                if ("binary".equals(parts[1]))
                    pkg._content.putBinary(id, key, data);
                else if ("text".equals(parts[1]))
                    pkg._content.putText(id, key, new String(data, "UTF-8"));
                else
                    throw new IOException("Unexpected package entry " + name);
            }
            else
                throw new IOException("Unexpected package entry " + name);
        }
        if (xml == null)
            throw new IOException("Not a package: " + PACKAGE_XML + " is missing.");
        pkg.fromXml(xml);
        return pkg;
    }

    private static String encode(String s) throws IOException
    {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String decode(String s) throws IOException
    {
        return URLDecoder.decode(s, "UTF-8");
    }

    private byte[] toXml() throws IOException
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("Package");
            root.setAttribute("PromotionType", Integer.toString(_promotionType));
            doc.appendChild(root);
            for (PackageObject o : _objects)
            {
                Element e = doc.createElement("Object");
                e.setAttribute("Id", o.getID());
                e.setAttribute("Name", o.getName() == null ? "" : o.getName());
                if (o.getPublicType() != null)
                    e.setAttribute("PublicType", o.getPublicType());
                e.setAttribute("MetadataType", o.getMetadataType());
                e.setAttribute("Dependent", Boolean.toString(o.isDependent()));
                Element path = doc.createElement("SourcePath");
                for (String folder : o.getSourcePath())
                    path.appendChild(text(doc, "Folder", null, folder));
                e.appendChild(path);
                for (Map.Entry<String, String> a : o.getAttributes().entrySet())
                    e.appendChild(text(doc, "Attribute", a.getKey(), a.getValue()));
                for (Map.Entry<String, String> n : o.getNotes().entrySet())
                    e.appendChild(text(doc, "Note", n.getKey(), n.getValue()));
                root.appendChild(e);
            }
            for (ConnectionPointInterface p : _connectionPoints)
            {
                Element e = doc.createElement("ConnectionPoint");
                setAttribute(e, "Id", p.getID());
                setAttribute(e, "MetadataType", p.getMetadataType());
                setAttribute(e, "Name", p.getName());
                setAttribute(e, "PublicType", p.getPublicType());
                setAttribute(e, "SourcePath", p.getSourcePath());
                setAttribute(e, "TargetPath", p.getTargetPath());
                setAttribute(e, "TargetID", p.getTargetID());
                e.setAttribute("Active", Boolean.toString(p.isActive()));
                for (Map.Entry<String, String> prop : p.getUserDefinedProperties().entrySet())
                    e.appendChild(text(doc, "Property", prop.getKey(), prop.getValue()));
                for (String id : p.getAssociatedObjectIDs())
                {
                    Element item = doc.createElement("Item");
                    item.setAttribute("Id", id);
                    e.appendChild(item);
                }
                root.appendChild(e);
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toByteArray();
        }
        catch (Exception e)
        {
            throw new IOException("Cannot write " + PACKAGE_XML + ": " + e.getMessage(), e);
        }
    }

    private static void setAttribute(Element e, String name, String value)
    {
        if (value != null)
            e.setAttribute(name, value);
    }

    private static Element text(Document doc, String tag, String name, String value)
    {
        Element e = doc.createElement(tag);
        if (name != null)
            e.setAttribute("Name", name);
        e.setTextContent(value == null ? "" : value);
        return e;
    }

    private static String attribute(Element e, String name)
    {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private void fromXml(byte[] xml) throws IOException
    {
        Element root;
        try
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
                .getDocumentElement();
        }
        catch (Exception e)
        {
            throw new IOException("Cannot read " + PACKAGE_XML + ": " + e.getMessage(), e);
        }
        if (root.hasAttribute("PromotionType"))
            _promotionType = Integer.parseInt(root.getAttribute("PromotionType"));
        for (Element e : children(root))
        {
            if ("Object".equals(e.getTagName()))
            {
                List<String> path = new ArrayList<String>();
                for (Element c : children(e))
                {
                    if ("SourcePath".equals(c.getTagName()))
                    {
                        for (Element f : children(c))
                            path.add(f.getTextContent());
                    }
                }
                PackageObject o = new PackageObject(e.getAttribute("Id"), e.getAttribute("Name"),
                    attribute(e, "PublicType"), e.getAttribute("MetadataType"), path.toArray(new String[path.size()]),
                    "true".equals(e.getAttribute("Dependent")));
                for (Element c : children(e))
                {
                    if ("Attribute".equals(c.getTagName()))
                        o.getAttributes().put(c.getAttribute("Name"), c.getTextContent());
                    else if ("Note".equals(c.getTagName()))
                        o.getNotes().put(c.getAttribute("Name"), c.getTextContent());
                }
                _objects.add(o);
            }
            else if ("ConnectionPoint".equals(e.getTagName()))
            {
                ConnectionPoint p = new ConnectionPoint(attribute(e, "MetadataType"), attribute(e, "Id"),
                    attribute(e, "Name"));
                p.setPublicType(attribute(e, "PublicType"));
                p.setSourcePath(attribute(e, "SourcePath"));
                p.setTargetPath(attribute(e, "TargetPath"));
                p.setTargetID(attribute(e, "TargetID"));
                p.setActive(!"false".equals(e.getAttribute("Active")));
                for (Element c : children(e))
                {
                    if ("Property".equals(c.getTagName()))
                        p.addUserDefinedProperty(c.getAttribute("Name"), c.getTextContent());
                    else if ("Item".equals(c.getTagName()))
                        p.addAssociatedObject(c.getAttribute("Id"));
                }
                _connectionPoints.add(p);
            }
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
