package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisionprocess;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.SubstitutionInterface;
import com.ralnoro.metadata.promotion.SubstitutionTypeInterface;
import com.ralnoro.metadata.promotion.ValidationResponse;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;

import java.rmi.RemoteException;

/**
 * Substitution type for the SAS library name of a CI decision process.
 *
 * A changed library name is recorded in the import operation, and the
 * target library is validated against the import server.
 */
public class CIDecisionProcessLibSubstitutionType implements SubstitutionTypeInterface, CILogicalObjectResources.ResourceConstInterface {
    /** Name of this type. */
    private static final String TYPE_NAME = "CIDecisionProcess";

    /**
     * Same as the type name.
     *
     * @return String
     */
    public String getSubstitutionTypeName() {
        // Same string as the key the decision process import listener registers with the ordered
        // import manager.
        return TYPE_NAME;
    }

    /**
     * getLocalizedTypeName. Return a resource string
     * that labels this substitution type to the user.
     *
     * @return String A locale-specific string.
     */
    public String getLocalizedTypeName() {
      return CILogicalObjectResources.getResource("CISUBPANEL.ProcessLibname.TypeName.txt");
    }

    /**
     * Validate that the target library exists on the import server.  Put a
     * changed library name into the import operation.
     *
     * @param validationResponse ValidationResponse
     * @param operation ImportOperationInterface
     * @param substitution SubstitutionInterface
     * @throws MdException
     * @throws RemoteException
     */
    public void validate(ValidationResponse validationResponse, ImportOperationInterface operation, SubstitutionInterface substitution) throws MdException, RemoteException {
        // A null substitution leaves the response and the operation untouched.
        if (substitution != null) {
            String invalid = substitution.getSourceValue();
            // The comparison below is null-safe. It records the substitution only when source and
            // target differ, and two nulls count as equal.
            String target = substitution.getTargetValue();

            // save it
            if (invalid == null ? target != null : !invalid.equals(target))
                LOHelper.putDecisionProcessLibSubstitution(operation, substitution);

            ServerInterface server = null;
            boolean libExists = false;
            try {
                server = operation.getServer();
                // The target is checked even when it is unchanged, and a null target is passed
                // through as is.
                libExists = LOHelper.libExists(server, target);
            } catch (ServiceException se) {
                // Service and application failures are rethrown wrapped in MdException.
                throw new MdException(se);
            } catch (ApplicationException ae) {
                throw new MdException(ae);
            }

            if (!libExists) {
                String sourceLibDirName = invalid;
                String targetLibDirName = target;
                // Nulls become "" only for the comparison and the message text.
                if (sourceLibDirName == null) {
                    sourceLibDirName = "";
                }
                if (targetLibDirName == null) {
                    targetLibDirName = "";
                }
                Log logger = operation.getLogger();
                boolean libnamesEqual = sourceLibDirName.equals(targetLibDirName);
                String msg;
                // A missing library that was left unchanged gives code 1 and a warning. A missing
                // library newly chosen gives code 2 and an error.
                if (libnamesEqual) {
                    msg = CILogicalObjectResources.getResource("CIDEFIL.CurrentLibnameNotValid.fmt.txt", new String[] { targetLibDirName });
                    validationResponse.setMessage(msg);
                    validationResponse.setReturnCode(1);
                    logger.warn(msg);
                } else {
                    msg = CILogicalObjectResources.getResource("CIDEFIL.NewLibnameNotValid.fmt.txt", new String[] { targetLibDirName });
                    validationResponse.setMessage(msg);
                    validationResponse.setReturnCode(2);
                    logger.error(msg);
                }
            }
        }
    }

    /**
     * Return the class name of the substitution panel.
     *
     * @return String
     */
    public String getPanelName() {
        return CIDecisionProcessLibSubstitutionPanel.class.getName();
    }

    // The SAS default values assigned from the server are not overwritten
    // for the CI decision process, so no substitution is required.
    public boolean isSubstitutionRequired(SubstitutionInterface substitution) {
        // Always false: no substitution is ever required for this type.
        return false;
    }
}
