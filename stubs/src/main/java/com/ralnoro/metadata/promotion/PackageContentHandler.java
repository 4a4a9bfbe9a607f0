/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the content of a package
 * held in memory, by object id and key: binary content as bytes, text content as strings. add* read the
 * stream or reader to its end during the call; get* give fresh streams and readers on every call.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.services.TransportException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.OctetSeqHolder;

public class PackageContentHandler implements ContentHandlerInterface
{
    private static final int BLOCK = 65536;

    private final Map<String, Map<String, byte[]>> _binary = new LinkedHashMap<String, Map<String, byte[]>>();
    private final Map<String, Map<String, String>> _text = new LinkedHashMap<String, Map<String, String>>();

    public void addBinaryContent(String id, String key, InputStream content) throws TransportException, IOException
    {
        if (id == null || key == null)
            throw new TransportException("Package content needs an object id and a key.");
        if (content == null)
            throw new TransportException("No content given for " + id + "/" + key + ".");
        putBinary(id, key, readAll(content));
    }

    public void addTextContent(String id, String key, Reader content) throws TransportException, IOException
    {
        if (id == null || key == null)
            throw new TransportException("Package content needs an object id and a key.");
        if (content == null)
            throw new TransportException("No content given for " + id + "/" + key + ".");
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        int n;
        while ((n = content.read(buffer)) >= 0)
            text.append(buffer, 0, n);
        putText(id, key, text.toString());
    }

    public synchronized Map<String, InputStream> getBinaryContent(String id) throws TransportException, IOException
    {
        Map<String, InputStream> map = new LinkedHashMap<String, InputStream>();
        Map<String, byte[]> stored = _binary.get(id);
        if (stored != null)
        {
            for (Map.Entry<String, byte[]> e : stored.entrySet())
                map.put(e.getKey(), new ByteArrayInputStream(e.getValue()));
        }
        return map;
    }

    public synchronized Map<String, Reader> getTextContent(String id) throws TransportException, IOException
    {
        Map<String, Reader> map = new LinkedHashMap<String, Reader>();
        Map<String, String> stored = _text.get(id);
        if (stored != null)
        {
            for (Map.Entry<String, String> e : stored.entrySet())
                map.put(e.getKey(), new StringReader(e.getValue()));
        }
        return map;
    }

    public void writeToBinaryStream(InputStream in, IBinaryStream out) throws TransportException, IOException
    {
        byte[] data = readAll(in);
        try
        {
            out.Write(data);
            out.Close();
        }
        catch (Exception e)
        {
            throw new TransportException(e, "Cannot write to the workspace server's stream: " + e.getMessage());
        }
    }

    public InputStream getInputStream(IBinaryStream in) throws TransportException, IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            while (true)
            {
                OctetSeqHolder holder = new OctetSeqHolder();
                in.Read(BLOCK, holder);
                if (holder.value == null || holder.value.length == 0)
                    break;
                bytes.write(holder.value);
            }
            in.Close();
        }
        catch (Exception e)
        {
            throw new TransportException(e, "Cannot read the workspace server's stream: " + e.getMessage());
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public synchronized void putBinary(String id, String key, byte[] content)
    {
        Map<String, byte[]> map = _binary.get(id);
        if (map == null)
        {
            map = new LinkedHashMap<String, byte[]>();
            _binary.put(id, map);
        }
        map.put(key, content);
    }

    public synchronized void putText(String id, String key, String content)
    {
        Map<String, String> map = _text.get(id);
        if (map == null)
        {
            map = new LinkedHashMap<String, String>();
            _text.put(id, map);
        }
        map.put(key, content);
    }

    /** The ids that hold content. */
    public synchronized List<String> getIDs()
    {
        Set<String> ids = new LinkedHashSet<String>(_binary.keySet());
        ids.addAll(_text.keySet());
        return new ArrayList<String>(ids);
    }

    public synchronized List<String> getBinaryKeys(String id)
    {
        Map<String, byte[]> map = _binary.get(id);
        return map == null ? new ArrayList<String>() : new ArrayList<String>(map.keySet());
    }

    public synchronized List<String> getTextKeys(String id)
    {
        Map<String, String> map = _text.get(id);
        return map == null ? new ArrayList<String>() : new ArrayList<String>(map.keySet());
    }

    /** The stored bytes of the binary content, or null. */
    public synchronized byte[] getBinary(String id, String key)
    {
        Map<String, byte[]> map = _binary.get(id);
        return map == null ? null : map.get(key);
    }

    /** The stored text content, or null. */
    public synchronized String getText(String id, String key)
    {
        Map<String, String> map = _text.get(id);
        return map == null ? null : map.get(key);
    }
}
