/*
 * Appends a readable report of surrogate keys and codes to a caller-supplied StringBuilder, for
 * either a campaign bundle or a single response definition. For a bundle, appendLog writes the
 * campaign's own key and code and its top-level treatment universe, then makes seven passes over
 * the bundle's nodes, one per node type, so output is grouped by type in a fixed order. Each pass
 * asks loggerClassForNodeData for a per-type NodeLogger whose log method writes that node's lines,
 * or for a no-op logger when the node does not fit the pass. Nothing is returned; all output lands
 * in the shared builder.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.cm.client.AudienceControlGroupDO;
import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.cm.client.HoldOutControlGroupDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.CellNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.LinkNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.ReportLinkNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.ResponseNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.TestSplitNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ReplyNodeDataDO;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class SurrograteKeyCodeLogger {

  /**
   * Each implementation holds one node and the shared builder, and writes that node's lines when
   * log is called.
   */
  private interface NodeLogger {
    void log();
  }

  /**
   * Returned for nodes that fit no pass, so callers can always invoke log without a null check.
   */
  private final NodeLogger NULL_LOGGER = new NullNodeLogger();


  /**
   * Each constructor sets only one of bundle and rlido; appendLog checks bundle first, and writes
   * nothing if the chosen one is null.
   */
  private CampaignBundle bundle = null;
  private ResponseListItemDO rlido = null;
  /**
   * Owned by the caller; this class and every node logger only append to it, never clear or read
   * it.
   */
  private final StringBuilder log;

  public SurrograteKeyCodeLogger(CampaignBundle bundle, StringBuilder log) {
    this.bundle = bundle;
    this.log = log;
  }

  public SurrograteKeyCodeLogger(ResponseListItemDO rlido, StringBuilder log) {
    this.rlido = rlido;
    this.log = log;
  }

  /**
   * The heading has no leading newline, so it continues whatever text the builder already ends
   * with, while every later entry starts on a new indented line.
   */
  public final void appendLog() {
    if (null != this.bundle) {
      // The campaign reference data is used without a null check, so a bundle must carry it.
      CampaignDO campaign = bundle.getCampRefDataDO();

      log.append("Logging Surrogate Keys(SK)/Codes for Campaign ");
      log.append(campaign.getName());

      log.append("\n     Campaign SK: ");
      log.append(campaign.getSurrogateKeyNbr());
      log.append(", Campaign Code: ");
      log.append(campaign.getCode());

      List<TreatmentDO> trtUniverse = campaign.getTreatmentUniverse();
      // A null universe omits the heading entirely, while an empty list prints the heading with no
      // treatments beneath it.
      if (null != trtUniverse) {
        log.append("\n        Top Level Treatment Universe List");

        for (TreatmentDO tDO : trtUniverse) {
          log.append("\n              Treatment ");
          log.append(quoted(tDO.getDisplayName()));
          log.append(", Code: ");
          log.append(tDO.getDisplayCode());
          log.append(", SK: ");
          log.append(tDO.getSurrogateKeyNbr());
        }
      }

      // The nodes list is iterated once per pass, seven times in all, and must not be null.
      List<Object> nodes = (List<Object>) bundle.getNodes();

      // First pass for CommunicationDO
      for (Object node : nodes) {
        // Each pass compiles a pattern naming one type; a node of another type gets the no-op
        // logger, so it prints only in its own pass.
        loggerClassForNodeData(node, Pattern.compile("\\.(CommunicationDO)$")).log();
      }

     // Second pass for ReplyNodeDataDO
      for (Object node : nodes) {
        loggerClassForNodeData(node, Pattern.compile("\\.(ReplyNodeDataDO)$")).log();
      }

     // Third pass for ResponseNodeDataDO
      for (Object node : nodes) {
        loggerClassForNodeData(node, Pattern.compile("\\.(ResponseNodeDataDO)$")).log();
      }


     // Fourth pass for LinkNodeDataDO
      for (Object node : nodes) {
        loggerClassForNodeData(node, Pattern.compile("\\.(LinkNodeDataDO)$")).log();
      }

     // Fifth pass for CellNodeDataDO
      for (Object node : nodes) {
        loggerClassForNodeData(node, Pattern.compile("\\.(CellNodeDataDO)$")).log();
      }


     // Sixth pass for ReportLinkNodeDataDO
      for (Object node : nodes) {
        loggerClassForNodeData(node, Pattern.compile("\\.(ReportLinkNodeDataDO)$")).log();
      }


     // Seventh pass for TestSplitNodeDataDO
      for (Object node : nodes) {
        loggerClassForNodeData(node, Pattern.compile("\\.(TestSplitNodeDataDO)$")).log();
      }

     } else if (null != this.rlido) {
        log.append("Logging Surrogate Keys(SK)/Codes for Response Definition ");
        log.append(rlido.getName());

        log.append("\n     Response Definition SK: ");
        log.append(rlido.getSurrogateKeyNbr());
        log.append(", Response Definition Code: ");
        log.append(rlido.getCode());
     }

  }

  /**
   * A null input yields 'null' in quotes, because string concatenation renders null as that text.
   */
  private static String quoted(String string) {
    return "'" + string + "'";
  }

  /**
   * The pattern here names all seven supported types, so dispatch depends only on the node's
   * runtime type.
   */
  private NodeLogger loggerClassForNodeData(Object nodeData) {
    return loggerClassForNodeData(nodeData, Pattern.compile("\\.(CellNodeDataDO|ReplyNodeDataDO|CommunicationDO|ResponseNodeDataDO|ReportLinkNodeDataDO|LinkNodeDataDO|TestSplitNodeDataDO)$"));
  }

  /**
   * The first branch whose instanceof test and name filter both succeed wins, and null or unknown
   * nodes fall through to NULL_LOGGER. The filter is tested against a literal dotted simple name,
   * not the node's real class name; the leading dot and the $ anchor stop names from matching by
   * suffix. For example, the pattern \.(LinkNodeDataDO)$ finds no match in .ReportLinkNodeDataDO
   * because a 't' precedes LinkNodeDataDO, so the link-pass filter never selects the
   * ReportLinkNodeDataDO branch.
   */
  private NodeLogger loggerClassForNodeData(Object nodeData, Pattern filter) {
    if (nodeData instanceof CellNodeDataDO && filter.matcher(".CellNodeDataDO").find()) {
      return new CellNodeLogger((CellNodeDataDO) nodeData,log);
    } else if (nodeData instanceof ReplyNodeDataDO && filter.matcher(".ReplyNodeDataDO").find()) {
      return new ReplyNodeLogger((ReplyNodeDataDO) nodeData,log);
    } else if (nodeData instanceof CommunicationDO && filter.matcher(".CommunicationDO").find()) {
      return new CommunicationNodeLogger((CommunicationDO) nodeData,log);
    } else if (nodeData instanceof ResponseNodeDataDO && filter.matcher(".ResponseNodeDataDO").find()) {
      return new ResponseNodeLogger((ResponseNodeDataDO) nodeData,log);
    } else if (nodeData instanceof ReportLinkNodeDataDO && filter.matcher(".ReportLinkNodeDataDO").find()) {
      return new ReportLinkNodeLogger((ReportLinkNodeDataDO) nodeData,log);
    } else if (nodeData instanceof LinkNodeDataDO && filter.matcher(".LinkNodeDataDO").find()) {
      return new LinkNodeLogger((LinkNodeDataDO) nodeData,log);
    } else if (nodeData instanceof TestSplitNodeDataDO && filter.matcher(".TestSplitNodeDataDO").find()) {
      return new TestSplitNodeLogger((TestSplitNodeDataDO) nodeData,log);
    }
    return NULL_LOGGER;
  }

  /**
   * Writes the reply's name and key, then each audience with its package key and that audience's
   * treatments; audience and treatment list entries are cast, so any other element type throws
   * ClassCastException.
   */
  private static class ReplyNodeLogger implements NodeLogger {
    private final ReplyNodeDataDO data;
    private final StringBuilder log;

    ReplyNodeLogger(ReplyNodeDataDO data,StringBuilder log) {
      this.data = data;
      this.log = log;
    }
    @Override
    public void log() {
      if (data == null) {
        return;
      }

      log.append("\n     Reply ");
      log.append(quoted(data.getNodeName()));

      Long sk = data.getSurrogateKeyNbr();
      // A null key is written as a phrase instead of the text null.
      if (sk == null) {
        log.append(", has no SK.");
      } else {
        log.append(", SK: ");
        log.append(sk);
      }

      //Fetch Audience Node
      if (null != data.getAudienceList()) {
        for (Object node : data.getAudienceList()) {
          AudienceDO audience = (AudienceDO) node;

          log.append("\n          AudienceDO for node ");
          log.append(quoted(audience.getNodeName()));
          log.append(", SKBase: ");
          log.append(audience.getPackageSurrogateKeyNbr());

          // The Treatment nodes
          if (null != audience.getTreatmentList()) {
            for (Object treatmentNode : audience.getTreatmentList()) {
              TreatmentDO treatment = (TreatmentDO) treatmentNode;

              log.append("\n              Treatment ");
              log.append(quoted(treatment.getDisplayName()));
              log.append(", Code: ");
              log.append(treatment.getDisplayCode());
              log.append(", SK: ");
              log.append(treatment.getSurrogateKeyNbr());
            }
          }
        }

      }
    }
  }

  /**
   * Writes one line with the cell's name, key and node code; each missing value gets its own
   * phrase, so a cell missing both reads ", has no SK, has no Cell Code."
   */
  private static class CellNodeLogger implements NodeLogger {
    private final CellNodeDataDO data;
    private final StringBuilder log;

    CellNodeLogger(CellNodeDataDO data,StringBuilder log) {
      this.data = data;
      this.log = log;
    }
    @Override
    public void log() {
      if (data == null) {
        return;
      }

      log.append("\n     Cell ");
      log.append(quoted(data.getNodeName()));

      Long sk = data.getSurrogateKeyNbr();
      String code = data.getNodeCode();


      if (sk == null) {
        log.append(", has no SK");
      } else {
        log.append(", SK: ");
        log.append(sk);
      }

      if (code == null) {
        log.append(", has no Cell Code.");
      } else {
        log.append(", Cell Code: ");
        log.append(code);
      }  
    }
  }

  /**
   * Writes the communication's key and code, then for each audience its package key and code, its
   * control group details and its treatments.
   */
  private static class CommunicationNodeLogger implements NodeLogger {
    private final CommunicationDO data;
    private final StringBuilder log;

    CommunicationNodeLogger(CommunicationDO data,StringBuilder log) {
      this.data = data;
      this.log = log;
    }
    @Override
    public void log() {
      if (data == null) {
        return;
      }

      log.append("\n     Communication ");
      log.append(quoted(data.getNodeName()));

      Long sk = null;
      // An ApplicationException from the key getter is treated like a missing key and reported as
      // "has no SK".
      try {
        sk = data.getSurrogateKeyNbr();
      } catch (ApplicationException ignored) {
        // The surrogate key may not always be available
      }

      String code = data.getCode();

      if (sk == null) {
        log.append(", has no SK");
      } else {
        log.append(", SK: ");
        log.append(sk);
      }

      if (code == null) {
        log.append(", has no Communication code.");
      } else {
        log.append(", Comm Code: ");
        log.append(code);
      }

      //Fetch Audience Node
      if (null != data.getAudienceList() && !data.getAudienceList().isEmpty()) {
        for (Object node : data.getAudienceList()) {
          AudienceDO ado = (AudienceDO) node;
          log.append("\n          AudienceDO for node ");
          log.append(quoted(ado.getNodeName()));
          log.append(", SKBase: ");
          log.append(ado.getPackageSurrogateKeyNbr());

          String packageCode = ado.getPackageCode();
          if (packageCode == null) {
            log.append(", has no Package code");
          } else {
            log.append(", Package Code: ");
            log.append(packageCode);
          }

          AudienceControlGroupDO audienceCGDO = ado.getAudienceControlGroupDO();
          if (audienceCGDO == null) {
            log.append(", has no Audience Control Group.");
          } else {
            log.append(", Audience Control Group Name: ");
            log.append(audienceCGDO.getName());
            log.append(", Audience Control Group SK: ");
            log.append(audienceCGDO.getSurrogateKeyNbr());

            // code is reused for the control group; the communication code was already appended,
            // so overwriting it changes nothing printed earlier.
            code = audienceCGDO.getCode();
            if (code == null) {
              log.append(", has no Audience Control Group code");
            } else {
              log.append(", Audience Control Group Code: ");
              log.append(code);
            }

            log.append(", Audience Control Group Package SK: ");
            // getPackageDO is used without a null check, so an audience control group must carry a
            // package.
            log.append(audienceCGDO.getPackageDO().getSurrogateKeyNbr());

            packageCode = audienceCGDO.getPackageDO().getPackageCode();
            if (packageCode == null) {
              log.append(", has no Audience Control Group Package code");
            } else {
              log.append(", Audience Control Group Package Code: ");
              log.append(packageCode);
            }

          }

          // The Treatment nodes
          if (null != ado.getTreatmentList() && !ado.getTreatmentList().isEmpty()) {
            for (Object treatmentNode : ado.getTreatmentList()) {
              TreatmentDO tdo = (TreatmentDO) treatmentNode;

              log.append("\n              Treatment ");
              log.append(quoted(tdo.getDisplayName()));
              log.append(", Code: ");
              log.append(tdo.getDisplayCode());
              log.append(", SK: ");
              log.append(tdo.getSurrogateKeyNbr());
            }
          }
        }

      } 
    }
  }

  /**
   * The response code comes from the attached response item, so a node with no item reports no
   * code even if it has a key.
   */
  private static class ResponseNodeLogger implements NodeLogger {
    private final ResponseNodeDataDO data;
    private final StringBuilder log;

    ResponseNodeLogger(ResponseNodeDataDO data,StringBuilder log) {
      this.data = data;
      this.log = log;
    }
    @Override
    public void log() {
      if (data == null) return;

      log.append("\n     Response ");
      log.append(quoted(data.getNodeName()));

      Long sk = data.getSurrogateKeyNbr();
      String code = null;

      ResponseListItemDO respItem = data.getResponseItem();
      if (null != respItem) {
        code = respItem.getCode();
      }

      // Unlike the reply and cell loggers, no comma precedes the key text here, so lines read
      // "Response 'x' SK: 5".
      if (sk == null) {
        log.append(" has no SK");
      } else {
        log.append(" SK: ");
        log.append(sk);
      }

      if (code == null) {
         log.append(", has no Response Code.");
      } else {
        log.append(", Response Code: ");
        log.append(code);
      }  
    }
  }

  /**
   * Only links flagged as marketing cells are written; other links print nothing, not even their
   * name.
   */
  private static class LinkNodeLogger implements NodeLogger {
    private final LinkNodeDataDO data;
    private final StringBuilder log;

    LinkNodeLogger(LinkNodeDataDO data,StringBuilder log) {
      this.data = data;
      this.log = log;
    }
    @Override
    public void log() {
      if (data == null) return;
      if (!data.isMarketingCell()) return;

      log.append("\n     Link ");
      log.append(quoted(data.getNodeName()));

      Long sk = data.getSurrogateKeyNbr();
      String code = data.getNodeCode();

      if (sk == null) {
        log.append(" has no SK");
      } else {
        log.append(" SK: ");
        log.append(sk);
      }

      if (code == null) {
         log.append(", has no Cell Code.");
      } else {
        log.append(", Cell Code: ");
        log.append(code);
      }  
    }
  }

  /**
   * Same filtering and format as LinkNodeLogger, under a Report Link heading.
   */
  private static class ReportLinkNodeLogger implements NodeLogger {
    private final ReportLinkNodeDataDO data;
    private final StringBuilder log;

    ReportLinkNodeLogger(ReportLinkNodeDataDO data,StringBuilder log) {
      this.data = data;
      this.log = log;
    }
    @Override
    public void log() {
      if (data == null) return;
      if (!data.isMarketingCell()) return;

      log.append("\n     Report Link ");
      log.append(quoted(data.getNodeName()));

      Long sk = data.getSurrogateKeyNbr();
      String code = data.getNodeCode();

      if (sk == null) {
        log.append(" has no SK");
      } else {
        log.append(" SK: ");
        log.append(sk);
      }

      if (code == null) {
         log.append(", has no Cell Code.");
      } else {
        log.append(", Cell Code: ");
        log.append(code);
      }  
    }
  }

  /**
   * Writes the test node's name and, when its hold-out group is an AudienceControlGroupDO, that
   * group's name, key, code and package details.
   */
  private static class TestSplitNodeLogger implements NodeLogger {
    private final TestSplitNodeDataDO data;
    private final StringBuilder log;

    TestSplitNodeLogger(TestSplitNodeDataDO data,StringBuilder log) {
      this.data = data;
      this.log = log;
    }
    @Override
    public void log() {
      if (data == null) {
        return;
      }

      log.append("\n     A/B Test Node ");
      log.append(quoted(data.getNodeName()));

      HoldOutControlGroupDO holdoutCGDO = data.getHoldOutControlGroupDO();
      if (holdoutCGDO == null) {
        log.append(", has no Audience Control Group.");
      } else  if (holdoutCGDO instanceof AudienceControlGroupDO){
        AudienceControlGroupDO audienceCGDO = (AudienceControlGroupDO)holdoutCGDO;
        log.append(", Audience Control Group Name: ");
        log.append(audienceCGDO.getName());
        log.append(", Audience Control Group SK: ");
        log.append(audienceCGDO.getSurrogateKeyNbr());

        String code = audienceCGDO.getCode();
        if (code == null) {
          log.append(", has no Audience Control Group code");
        } else {
          log.append(", Audience Control Group Code: ");
          log.append(code);
        }

        log.append(", Audience Control Group Package SK: ");
        log.append(audienceCGDO.getPackageDO().getSurrogateKeyNbr());

        String packageCode = audienceCGDO.getPackageDO().getPackageCode();
        if (packageCode == null) {
          log.append(", has no Audience Control Group Package code");
        } else {
          log.append(", Audience Control Group Package Code: ");
          log.append(packageCode);
        }

      }
    }
  }

  /**
   * An inner rather than static class, so each SurrograteKeyCodeLogger holds its own instance in
   * NULL_LOGGER.
   */
  private class NullNodeLogger implements NodeLogger  {
    @Override
    public void log() {
      // Default implementation does nothing
    }
    
  }

}
