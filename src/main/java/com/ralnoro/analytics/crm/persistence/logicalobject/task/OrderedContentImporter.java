package com.ralnoro.analytics.crm.persistence.logicalobject.task;

import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.util.List;

/**
 * An interface for extension points wishing to order the importing of their content.
 *
 */
public interface OrderedContentImporter
{
	/**
	 * The callback that the task will notify you that it is your turn to import your content.
	 * @param operation the ImportOperation that is underway
	 * @param targets The list of {@code ImportItem}s that are being imported.
	 * @param priority The priority associated with this callback.
	 * @throws TransportException 
	 * @throws IOException 
	 * @return 0 if ok; 4 if warning; 8 if errors
	 */
	public int importOrderedContent(ImportOperationInterface operation, @SuppressWarnings("rawtypes") List targets, int priority)
		throws TransportException, IOException;
}
