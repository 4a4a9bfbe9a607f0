/*
 * Enables the debug action through its system property, installs a plain authentication client,
 * runs the action on a campaign, and checks the progress messages shown and that the shared client
 * was replaced by the delegating one.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ci.services.common.authentication.CIDelegatingAuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;
import com.ralnoro.workspace.OpRequestUI;

import java.util.List;

import org.junit.Test;

/** Debug Connected Host (-Dsas.crm.allowDebugHostAction) shows the sign-in and makes the shared one. */
public class DebugConnectedHostTest extends CIActionTestCase
{
    @Test
    public void debugConnectedHostShowsClientUrlAndAuthServerAndSignsIn() throws Exception
    {
        enable("sas.crm.allowDebugHostAction");
        // A plain client is set first, so the instanceof check at the end shows that the action
        // replaced it.
        AuthenticationClientHolder.set(new AuthenticationClient(AuthenticationClient.defaultCasUrl(), "sasdemo"));
        run(CAMPAIGNS + "Web Decision", "Debug Connected Host (CI)");
        String shown = "AuthenticationClient using URL at " + AuthenticationClient.defaultCasUrl() + "\nAuthServer: localhost\n";
        List<String> progress = OpRequestUI.getMessages();
        // Only the messages at indexes 1 and 2 are checked: the first adds the sign-in line to the
        // shown client details, the second repeats the details alone.
        assertEquals(shown + "logging in CI...", progress.get(1));
        assertEquals(shown, progress.get(2));
        assertTrue(AuthenticationClientHolder.get() instanceof CIDelegatingAuthenticationClient);
    }
}
