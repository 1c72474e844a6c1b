/*
 * Test helper that writes configuration files under a root directory and boots an AgentBroker with
 * settings that exist as system properties only while it is constructed.
 */
package com.zoho.security.agent.config;

import com.zoho.security.agent.AgentBroker;
import com.zoho.security.agent.WAFAgentBootConfigurationImpl;
import com.zoho.security.util.format.DataFormat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Test helper: writes build configuration files and boots the agent from system properties. */
public final class ConfigTree {

    private ConfigTree() {
    }

    public static void write(File root, String path, String xml) throws IOException {
        Path file = root.toPath().resolve(path);
        // Parent folders are created first so that a nested path such as a/b/c.xml can be written
        // into an empty root.
        Files.createDirectories(file.getParent());
        // Files.writeString writes UTF-8 and replaces an existing file's content.
        Files.writeString(file, xml);
    }

    /** Boots with the settings given as name, value pairs, then clears them. */
    public static AgentBroker boot(String... settings) {
        // Settings are read as name, value pairs, so their count must be even.
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        try {
            return new AgentBroker(new WAFAgentBootConfigurationImpl());
        } finally {
            // The finally clears the properties even when construction throws, so one test's
            // settings don't carry into the next.
            for (int i = 0; i < settings.length; i += 2) {
                System.clearProperty(settings[i]);
            }
        }
    }

    public static WAFBuildConfigStore store(File root) {
        // Boots against the given root with the portal id p1 and the app name web.
        return new WAFBuildConfigStore(boot("waf.build.config.location", root.getPath(), "waf.portal.id", "p1", "waf.app.name", "web"));
    }

    public static DataFormat first(DataFormat data, String key) {
        // Throws NullPointerException when the key holds no child, because getAllChildAsFormat
        // then gives null.
        return data.getAllChildAsFormat(key).iterator().next();
    }
}
