/*
 * Checks how WAFBuildConfigStore turns a tree of XML files, written into a JUnit temporary
 * directory under portal p1 and app folder web, into portal and app DataFormat trees. Each test
 * writes files, builds a store over the directory, then calls getPortalData or getAppData and
 * walks the result with first, which takes a named child. Parts that the tree does not hold come
 * from bundled defaults. A file that cannot be read makes the call throw
 * WAFConfigurationException, with a code naming the file group that failed.
 */
package com.zoho.security.agent.config;

import static com.zoho.security.agent.config.ConfigTree.first;
import static com.zoho.security.agent.config.ConfigTree.store;
import static com.zoho.security.agent.config.ConfigTree.write;
import static com.zoho.security.agent.config.error.WAFConfigurationException.WAFConfigurationErrorCode.AGENT_LOCAL_CONFIG_READ_FAILED;
import static com.zoho.security.agent.config.error.WAFConfigurationException.WAFConfigurationErrorCode.APP_AGENT_LOCAL_CONFIG_READ_FAILED;
import static com.zoho.security.agent.config.error.WAFConfigurationException.WAFConfigurationErrorCode.INVALID_JAVA_INSTRUMENTATION;
import static com.zoho.security.agent.config.error.WAFConfigurationException.WAFConfigurationErrorCode.PORTAL_AGENT_LOCAL_CONFIG_READ_FAILED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.security.agent.config.error.WAFConfigurationException;
import com.zoho.security.util.format.DataFormat;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WAFBuildConfigStoreTest {

    @TempDir
    File dir;

    @Test
    void readsPortalAndAppTreesWithBundledDefaults() throws Exception {
        write(dir, "p1/_m_system_firewall/config_property.xml", "<c><configuration NAME=\"mode\" VALUE=\"block\"/></c>");
        write(dir, "p1/web/app.xml", "<app APP_AUTO_ID=\"42\"/>");
        write(dir, "p1/web/api.xml", "<apis><app-http-api NAME=\"/login\" PROTOCOL=\"http\"/></apis>");
        WAFBuildConfigStore store = store(dir);

        DataFormat portal = store.getPortalData();
        assertEquals("block", first(portal, "CONFIGURATION").getString("VALUE"));
        // No _m_tip file was written, so the portal tree has no TIP_CONFIGURATION children and the
        // lookup returns null rather than an empty list.
        assertNull(portal.getAllChildAsFormat("TIP_CONFIGURATION"));

        DataFormat app = store.getAppData();
        // APP_AUTO_ID is taken from the root attribute of app.xml and kept as the string "42".
        assertEquals("42", app.getString("APP_AUTO_ID"));
        // The api.xml element app-http-api comes back as an APP_HTTP_API child nested under
        // HTTP_API_FIREWALL_CONFIGURATION.
        assertEquals("/login", first(first(app, "HTTP_API_FIREWALL_CONFIGURATION"), "APP_HTTP_API").getString("NAME"));
        // No instrumentation or RASP file exists in the tree, so this entry named file and the
        // policy checked below come from the bundled defaults.
        assertEquals("file", first(app, "JAVA_INSTRUMENTATION_CONFIG").getString("NAME"));
        DataFormat policies = first(first(app, "RASP_CONFIGURATION"), "RASP_POLICIES");
        assertEquals("true", first(policies, "file-path-traversal-policy").getString("USE_BUILT_IN_DETECTIONS"));
    }

    @Test
    void unreadableFilesGiveTheirErrorCodes() throws Exception {
        // Both files stop after the opening tag and so fail to parse; the portal read and the app
        // read each fail on their own file.
        write(dir, "p1/_m_tip/config_property.xml", "<c>");
        write(dir, "p1/web/api.xml", "<apis>");
        WAFBuildConfigStore store = store(dir);
        assertEquals(PORTAL_AGENT_LOCAL_CONFIG_READ_FAILED, assertThrows(WAFConfigurationException.class, store::getPortalData).getErrorCode());
        // raised by the app helper and passed on unchanged
        assertEquals(APP_AGENT_LOCAL_CONFIG_READ_FAILED, assertThrows(WAFConfigurationException.class, store::getAppData).getErrorCode());
        // With app.xml broken as well, its code is reported instead of the api.xml one; the store
        // was built before this rewrite and still sees it, so the app files are read at this call.
        write(dir, "p1/web/app.xml", "<app");
        assertEquals(AGENT_LOCAL_CONFIG_READ_FAILED, assertThrows(WAFConfigurationException.class, store::getAppData).getErrorCode());
    }

    @Test
    void buildInstrumentationAddsClassesButNoDefaultOneAgain() throws Exception {
        String file = "p1/web/_m_rasp/java-instrumentation-config.xml";
        // an entry without classes, then one with a class
        write(dir, file, "<i><java-instrumentation NAME=\"none\"/><java-instrumentation NAME=\"sql\"><CLASS NAME=\"java.sql.Statement\"/></java-instrumentation></i>");
        WAFBuildConfigStore store = store(dir);
        // Build entries are merged with the bundled defaults; with one entry that has no classes
        // and one that has a class, the read succeeds and the merged list counts three entries.
        assertEquals(3, store.getAppData().getAllChildAsFormat("JAVA_INSTRUMENTATION_CONFIG").size());

        // The rewrite takes effect on the next getAppData; a build entry naming
        // java.io.FileInputStream is refused with INVALID_JAVA_INSTRUMENTATION instead of being
        // merged.
        write(dir, file, "<i><java-instrumentation NAME=\"mine\"><CLASS NAME=\"java.io.FileInputStream\"/></java-instrumentation></i>");
        assertEquals(INVALID_JAVA_INSTRUMENTATION, assertThrows(WAFConfigurationException.class, store::getAppData).getErrorCode());
    }
}
