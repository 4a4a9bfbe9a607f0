/*
 * Stand-in for the product's mid-tier server (stubs/): the annotations of a flow.
 *
 * Annotation XML (the forms this stand-in reads and writes): image annotations are <Image .../> elements
 * of the annotation XML. In the 5.4 form (FlowDO._annotationXml) an image names its file,
 * path="C:\dir\a.gif";
 * in the 6.1 form (FlowDO._annotationXmlForFlex) it names its attachment, attachmentId="<id>" (the
 * attachments
 * are of CI object type 170023, keyed by the flow id). convertAnnotationXml turns the first form into the
 * second: each file is looked up (the path with the old-to-new path lists applied), read, and turned into an
 * attachment through createRealAttachmentsFrom54Images; a missing file is reported through logFileNotFound
 * and its image becomes a <MissingImage> element. Path lists are separated by ';' and pair up by position.
 */
package com.ralnoro.analytics.crm.flow.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.dav.client.ContentDTO;

public class AnnoUtils
{
    private static final Log LOG = LogFactory.getLog(AnnoUtils.class);

    /** The CI object type of annotation attachments. */
    public static final long ANNOTATION_OBJECT_TYPE = 170023L;

    private static final Pattern IMAGE_PATH = Pattern.compile("(<Image\\b[^>]*?)\\bpath=\"([^\"]*)\"");
    private static final Pattern ATTACHMENT_ID = Pattern.compile("\\battachmentId=\"([^\"]*)\"");
    private static final Pattern IMAGE_ATTACHMENT = Pattern.compile("<Image\\b[^>]*?\\battachmentId=\"[^\"]*\"");

    public AnnoUtils()
    {
    }

    /**
     * The paths of the new path list that do not exist on this machine; null when the two lists do not pair
     * up (one is missing or they differ in length).
     */
    public static List<String> getInvalidFilePaths(String oldPathList, String newPathList)
    {
        List<String> oldPaths = split(oldPathList);
        List<String> newPaths = split(newPathList);
        if ((oldPathList == null) != (newPathList == null) || oldPaths.size() != newPaths.size())
        {
            return null;
        }
        List<String> invalid = new ArrayList<String>();
        for (String path : newPaths)
        {
            if (!new File(path).exists())
            {
                invalid.add(path);
            }
        }
        return invalid;
    }

    /** Whether the 6.1 annotation XML holds image annotations (with attachments). */
    public static boolean contains61ImageAnnotations(String annotationXml)
    {
        return annotationXml != null && IMAGE_ATTACHMENT.matcher(annotationXml).find();
    }

    /** The 6.1 annotation XML with each old attachment's id replaced by the id of the new one at its position. */
    public static String replace61AttachmentIds(String annotationXml, List<Attachment> oldAttachments,
        List<Attachment> newAttachments) throws ApplicationException
    {
        if (annotationXml == null || oldAttachments == null)
        {
            return annotationXml;
        }
        if (newAttachments == null || newAttachments.size() != oldAttachments.size())
        {
            throw new ApplicationException("The annotation attachments were not all copied.");
        }
        Map<String, String> ids = new HashMap<String, String>();
        for (int i = 0; i < oldAttachments.size(); i++)
        {
            ids.put(String.valueOf(oldAttachments.get(i).getId()), String.valueOf(newAttachments.get(i).getId()));
        }
        StringBuffer out = new StringBuffer();
        Matcher m = ATTACHMENT_ID.matcher(annotationXml);
        while (m.find())
        {
            String newId = ids.get(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(
                newId == null ? m.group() : "attachmentId=\"" + newId + "\""));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Converts 5.4 annotation XML to the 6.1 form.
     * @param createAttachments whether the images become attachments (else they keep their, translated, paths)
     * @param annotationXml54 the 5.4 annotation XML
     * @param flowId the flow the attachments belong to
     * @param name the campaign or diagram (for messages)
     * @param oldPathList ';'-separated path prefixes as they were
     * @param newPathList ';'-separated path prefixes as they are now
     */
    public String convertAnnotationXml(boolean createAttachments, String annotationXml54, String flowId, String name,
        String oldPathList, String newPathList) throws ApplicationException
    {
        if (annotationXml54 == null || annotationXml54.length() == 0)
        {
            return annotationXml54;
        }
        List<String> oldPaths = split(oldPathList);
        List<String> newPaths = split(newPathList);

        // first pass: the files of the images
        List<String> files = new ArrayList<String>();
        List<Attachment> emptyAttachments = new ArrayList<Attachment>();
        Matcher m = IMAGE_PATH.matcher(annotationXml54);
        while (m.find())
        {
            String path = translate(m.group(2), oldPaths, newPaths);
            File file = new File(path);
            if (!file.isFile())
            {
                logFileNotFound(path, name);
                files.add(null);
                continue;
            }
            files.add(path);
            if (createAttachments)
            {
                emptyAttachments.add(newAttachment(file, flowId));
            }
        }

        List<Attachment> attachments = null;
        if (createAttachments && !emptyAttachments.isEmpty())
        {
            attachments = createRealAttachmentsFrom54Images(emptyAttachments, flowId);
            if (attachments == null || attachments.size() != emptyAttachments.size())
            {
                throw new ApplicationException("The annotation images of \"" + name + "\" were not all attached.");
            }
        }

        // second pass: each image names its attachment (or its translated path), a missing one goes
        StringBuffer out = new StringBuffer();
        m = IMAGE_PATH.matcher(annotationXml54);
        int image = 0;
        int attachment = 0;
        while (m.find())
        {
            String path = files.get(image++);
            String replacement;
            if (path == null)
            {
                replacement = "<!-- image not found -->" + m.group(1).replaceFirst("<Image", "<MissingImage");
            }
            else if (attachments != null)
            {
                replacement = m.group(1) + "attachmentId=\"" + attachments.get(attachment++).getId() + "\"";
            }
            else
            {
                replacement = m.group(1) + "path=\"" + path + "\"";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Called for each image file that cannot be found. */
    public void logFileNotFound(String filePath, String campaignName)
    {
        LOG.error("The image file " + filePath + " of " + campaignName + " was not found.");
    }

    /**
     * Turns attachments that hold only name, type and content into stored attachments of the flow. Storing
     * needs a signed-in session of the attachment service, which only a subclass that has one can provide.
     */
    public List<Attachment> createRealAttachmentsFrom54Images(List<Attachment> emptyAttachments, String flowId)
        throws ApplicationException
    {
        throw new ApplicationException("No attachment service session to store the annotation images of flow "
            + flowId + ".");
    }

    private static Attachment newAttachment(File file, String flowId) throws ApplicationException
    {
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        String docType = dot < 0 ? "application/octet-stream" : "image/" + fileName.substring(dot + 1).toLowerCase();
        return new Attachment(null, ANNOTATION_OBJECT_TYPE, flowId, fileName, docType, new ContentDTO(read(file), docType));
    }

    private static byte[] read(File file) throws ApplicationException
    {
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        catch (IOException e)
        {
            throw new ApplicationException(e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // nothing more to do
                }
            }
        }
    }

    /** The path with the first matching old prefix replaced by the new prefix at the same position. */
    private static String translate(String path, List<String> oldPaths, List<String> newPaths)
    {
        for (int i = 0; i < oldPaths.size() && i < newPaths.size(); i++)
        {
            String oldPath = oldPaths.get(i);
            if (path.regionMatches(true, 0, oldPath, 0, oldPath.length()))
            {
                String rest = path.substring(oldPath.length());
                return newPaths.get(i) + rest.replace('\\', File.separatorChar);
            }
        }
        return path;
    }

    private static List<String> split(String pathList)
    {
        List<String> paths = new ArrayList<String>();
        if (pathList != null)
        {
            for (String p : pathList.split(";"))
            {
                if (p.trim().length() > 0)
                {
                    paths.add(p.trim());
                }
            }
        }
        return paths;
    }
}
