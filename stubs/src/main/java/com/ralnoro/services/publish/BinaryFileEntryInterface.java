/*
 * Stand-in for the publishing framework (stubs/): a file entry of a result package (e.g. results.txt, id.txt).
 */
package com.ralnoro.services.publish;

import java.io.IOException;
import java.io.InputStream;

public interface BinaryFileEntryInterface extends EntryInterface
{
    InputStream getInputStream() throws IOException;
}
