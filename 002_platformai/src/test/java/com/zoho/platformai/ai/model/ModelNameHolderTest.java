/*
 * Checks ModelNameHolder against a real database named by the platformai.db.url and
 * platformai.db.user system properties. The test runs the schema script, deletes the
 * PlatformAIDomainSpace rows, inserts five models with one marked invalid, and loads the holder.
 * It then checks nearest-name lookups and an id lookup, and finally looks up a model inserted
 * after the load.
 */
package com.zoho.platformai.ai.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class ModelNameHolderTest {

    @Test
    void findsTheNearestKnownModelFromTheStore() throws Exception {
        // The connection is opened with a null password; all four resources close together when
        // the block ends.
        try (Connection connection = DriverManager.getConnection(System.getProperty("platformai.db.url"), System.getProperty("platformai.db.user"), null);
                Statement statement = connection.createStatement();
                InputStream schema = getClass().getResourceAsStream("/com/zoho/platformai/dao/model-schema.sql");
                PreparedStatement insert = connection.prepareStatement("INSERT INTO ai_model (model_id, space_name, model_name, is_valid) VALUES (?, 'PlatformAIDomainSpace', ?, ?)")) {
            // The whole schema script is sent as a single statement string.
            statement.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
            // Clearing the space first lets the test start from the same rows on every run.
            statement.execute("DELETE FROM ai_model WHERE space_name = 'PlatformAIDomainSpace'");
            // Row 4 is invalid, so "gpt-4o-mini-2024" resolves to the valid "gpt-4o-mini".
            // "gpt-4o-2024-08-06" resolves to "gpt-4o", and "llama-3" shares no known name, so it
            // gives null.
            Object[][] rows = {{1L, "gpt-4o", true}, {2L, "gpt-4o-mini", true}, {3L, "claude-3", true}, {4L, "gpt-4o-mini-2024", false}, {5L, "claude-3-5-sonnet-v2", true}};
            for (Object[] row : rows) {
                insert(insert, row);
            }
            ModelNameHolder.load();
            assertEquals("gpt-4o-mini", ModelNameHolder.findNearest("gpt-4o-mini-2024"));
            assertEquals("gpt-4o", ModelNameHolder.findNearest("gpt-4o-2024-08-06"));
            assertNull(ModelNameHolder.findNearest("llama-3"));
            // Id 2 is the model_id given to "gpt-4o-mini" in the rows above.
            assertEquals(Long.valueOf(2), ModelNameHolder.getModelId("gpt-4o-mini"));

            // A model added to the store after the load is found by its own name, not by a longer one loaded before
            insert(insert, new Object[] {6L, "claude-3-5-sonnet", true});
            // No call to load() precedes this lookup.
            assertEquals("claude-3-5-sonnet", ModelNameHolder.findNearest("claude-3-5-sonnet"));
        }
    }

    /**
     * The row's values are bound in column order (id, name, validity), so each row must hold a
     * Long, a String and a Boolean in that order for the casts to succeed.
     */
    private static void insert(PreparedStatement insert, Object[] row) throws Exception {
        insert.setLong(1, (Long) row[0]);
        insert.setString(2, (String) row[1]);
        insert.setBoolean(3, (Boolean) row[2]);
        insert.executeUpdate();
    }
}
