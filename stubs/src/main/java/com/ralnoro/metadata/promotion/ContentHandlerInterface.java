/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the content of a package,
 * by object id and key. add* read the stream or reader to its end during the call; get* give fresh streams
 * and readers on every call.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

public interface ContentHandlerInterface
{
    void addBinaryContent(String id, String key, InputStream content) throws TransportException, IOException;

    void addTextContent(String id, String key, Reader content) throws TransportException, IOException;

    /** The binary content of the object by key (an empty map when it has none). */
    Map<String, InputStream> getBinaryContent(String id) throws TransportException, IOException;

    /** The text content of the object by key (an empty map when it has none). */
    Map<String, Reader> getTextContent(String id) throws TransportException, IOException;

    /** Copies the stream into a workspace server's binary stream and closes that. */
    void writeToBinaryStream(InputStream in, IBinaryStream out) throws TransportException, IOException;

    /** The bytes of a workspace server's binary stream (read to its end and closed). */
    InputStream getInputStream(IBinaryStream in) throws TransportException, IOException;
}
