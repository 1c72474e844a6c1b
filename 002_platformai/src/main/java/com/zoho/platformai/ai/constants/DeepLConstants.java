/*
 * Holds the keys of DeepL translate and rephrase requests and replies. It also holds the
 * Authorization prefix and the free-plan host that goes with API keys ending in :fx.
 */
package com.zoho.platformai.ai.constants;

public interface DeepLConstants {
    String DEEPL = "deepl";
    /**
     * DEFAULT_MODEL has the same value as DEEPL. The finer quality choice is made through
     * model_type, whose default is prefer_quality_optimized.
     */
    String DEFAULT_MODEL = DEEPL;

    String AUTH_KEY_PREFIX = "DeepL-Auth-Key";
    String FREE_BASE_URL_PARAM = "free_base_url";
    String FREE_BASE_URL = "https://api-free.deepl.com";
    String FX_SUFFIX = ":fx";

    String TEXT = "text";
    String TARGET_LANG = "target_lang";
    String SOURCE_LANG = "source_lang";
    String CONTEXT = "context";
    String FORMALITY = "formality";
    String MODEL_TYPE = "model_type";
    String DEFAULT_MODEL_TYPE = "prefer_quality_optimized";
    String WRITING_STYLE = "writing_style";
    String TONE = "tone";
    String TRANSLATIONS = "translations";
    String IMPROVEMENTS = "improvements";
    String DETECTED_SOURCE_LANGUAGE = "detected_source_language";
    String BILLED_CHARACTERS = "billed_characters";
    String MESSAGE = "message";
}
