/*
 * Collects the JSON keys, role names, finish-reason strings, search-related request fields and
 * model identifiers for one chat-completion provider, together with a roles enum. The fields have
 * no modifiers but are implicitly public, static and final because they are declared in an
 * interface, and each is a compile-time constant copied into classes compiled against it.
 */
package com.zoho.platformai.ai.constants;

public interface PerplexityConstants {
	String PERPLEXITY = "perplexity";
    
    String MODEL = "model";
    String MESSAGES = "messages";
    String ROLE = "role";
    String CONTENT = "content";
    String SYSTEM = "system";
    String USER = "user";
    String ASSISTANT = "assistant";
    String TEMPERATURE = "temperature";
    String MAX_TOKENS = "max_tokens";
    String TOP_P = "top_p";
    String STREAM = "stream";
    String STREAM_OPTIONS = "stream_options";
    String INCLUDE_USAGE = "include_usage";
    String STOP = "stop";
    String SEED = "seed";
    String CHOICES = "choices";
    String MESSAGE = "message";
    String FINISH_REASON = "finish_reason";
    String USAGE = "usage";
    String PROMPT_TOKENS = "prompt_tokens";
    String COMPLETION_TOKENS = "completion_tokens";
    String TOTAL_TOKENS = "total_tokens";
    String ID = "id";
    String DATA = "data";
    String OWNED_BY = "owned_by";
    String OBJECT = "object";
    String CREATED = "created";
    String ERROR = "error";
    /**
     * STOP and STOP_FINISH hold the same string under two names. They are separate constants, so
     * changing one leaves the other as it is.
     */
    String STOP_FINISH = "stop";
    String LENGTH = "length";
    String CONTENT_FILTER = "content_filter";
    String CITATIONS = "citations";
    String SEARCH_RESULTS = "search_results";
    String SEARCH_DOMAIN_FILTER = "search_domain_filter";
    String SEARCH_RECENCY_FILTER = "search_recency_filter";
    String RETURN_CITATIONS = "return_citations";
    String WEB_SEARCH_OPTIONS = "web_search_options";
    String URL = "url";
    String TITLE = "title";
    String URL_CITATION = "url_citation";
    String TYPE = "type";
    String RESPONSE_FORMAT = "response_format";
    String JSON_SCHEMA = "json_schema";
    String SCHEMA = "schema";
    String NAME = "name";
    String STRICT = "strict";
    /**
     * Model identifier values, not keys; the hyphens are part of each string and must be kept
     * exactly.
     */
    String SONAR = "sonar";
    String SONAR_PRO = "sonar-pro";
    String SONAR_REASONING_PRO = "sonar-reasoning-pro";
    String SONAR_DEEP_RESEARCH = "sonar-deep-research";
    
    /**
     * Unlike the role enums of the other providers, this one lists SYSTEM rather than TOOL. Read
     * label for the lower-case string, since name() gives the upper-case constant name.
     */
    enum Roles {
        NA("na"), USER("user"), ASSISTANT("assistant"), SYSTEM("system");
        
        public final String label;
        
        Roles(String lab) {
            this.label = lab;
        }
    }
}
