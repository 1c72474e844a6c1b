-- The model store that ModelNameHolder reads: the AI model names known in each space.
CREATE TABLE IF NOT EXISTS ai_model (
    model_id   BIGINT PRIMARY KEY,
    space_name VARCHAR(100) NOT NULL,
    model_name VARCHAR(200) NOT NULL,
    is_valid   BOOLEAN NOT NULL DEFAULT TRUE,
    UNIQUE (space_name, model_name)
);
