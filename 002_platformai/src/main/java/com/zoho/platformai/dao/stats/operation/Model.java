package com.zoho.platformai.dao.stats.operation;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The AI models known in a space, read from the ai_model table (schema in
 * com/zoho/platformai/dao/model-schema.sql). The JDBC URL comes from the setting
 * platformai.db.url, with platformai.db.user and platformai.db.password.
 */
public class Model {

    /**
     * Every query is limited to this space.
     */
    private final String space;

    public Model(String space) {
        this.space = space;
    }

    /**
     * @return the valid model names of the space with their ids
     */
    public Map<String, Long> getAllValidModelNames() throws SQLException {
        // Names are the keys, so if a name repeats in the space, the id of the last row read wins.
        Map<String, Long> names = new HashMap<>();
        // Each call opens its own connection through DriverManager and closes it with the
        // statement.
        try (Connection connection = getConnection();
                PreparedStatement statement = connection.prepareStatement(
                        "SELECT model_name, model_id FROM ai_model WHERE space_name = ? AND is_valid")) {
            statement.setString(1, space);
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    names.put(rows.getString(1), rows.getLong(2));
                }
            }
        }
        return names;
    }

    /**
     * @return the id of the model when it is a valid model of the space, else null
     */
    public Long isValidModel(String modelName) throws SQLException {
        try (Connection connection = getConnection();
                PreparedStatement statement = connection.prepareStatement(
                        "SELECT model_id FROM ai_model WHERE space_name = ? AND model_name = ? AND is_valid")) {
            statement.setString(1, space);
            statement.setString(2, modelName);
            try (ResultSet rows = statement.executeQuery()) {
                return rows.next() ? rows.getLong(1) : null;
            }
        }
    }

    private static Connection getConnection() throws SQLException {
        String url = System.getProperty("platformai.db.url");
        // Only the URL is required. A missing user or password goes on to DriverManager as null.
        if (url == null) {
            throw new SQLException("The model store is not set: platformai.db.url");
        }
        return DriverManager.getConnection(url, System.getProperty("platformai.db.user"), System.getProperty("platformai.db.password"));
    }
}
