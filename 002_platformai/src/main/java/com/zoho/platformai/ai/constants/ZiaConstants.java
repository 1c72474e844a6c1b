/*
 * Holds the string constants shared by a family of AI services. These include JSON keys, task and
 * operation names, model and configuration names, HTTP header names, text-to-speech defaults and
 * setting names, grouped by the comment above each block. Several groups need the same key, but
 * Java allows each field name only once per interface, so a key declared in an earlier block also
 * serves later ones. Every String field is a compile-time constant copied into classes compiled
 * against it, so a value change needs a rebuild of those classes.
 */
package com.zoho.platformai.ai.constants;

public interface ZiaConstants {

	public static final String ZIA = "zia";

	// ZIA TONE
	public static final String PROMPT = "prompt";
	public static final String USER_PROMPT = "user_prompt";
	public static final String CONSTRAINTS = "constraints";
	public static final String SUMMARY = "summary";
	public static final String TLDR = "tldr";
	public static final String BULLET_POINTS = "bullet_points";
	public static final String CONTEXT = "context";
	public static final String CONTENT = "content";
	public static final String QUESTION = "question";
	public static final String TASKS = "tasks";
	public static final String TASK = "task";
	public static final String SENTIMENT = "sentiment";
	public static final String TONE = "tone";
	public static final String VALUES = "values";
	public static final String RETRIEVED_NODES = "retrieved_nodes";
	public static final String ANSWER = "answer";
	public static final String SUCCESS = "success";
	public static final String KEYWORDS = "keywords";
	public static final String TEXT = "text";

	/**
	 * A model identifier value, unlike MODEL on the next line, which is a key.
	 */
	public static final String CRM_DI_RAG_1_0 = "crm-di-rag-1.0";
	public static final String MODEL = "model";
	/**
	 * NO_OF_COMPLETIONS and API_KEY are camelCase, as are IMAGE_SIZE and IMAGE_RESPONSE_FORMAT
	 * below, unlike most keys here. Keep their exact case, since a JSON key with different case is
	 * a different key.
	 */
	public static final String NO_OF_COMPLETIONS = "numberOfCompletions";
	public static final String API_KEY = "apiKey";
	public static final String TOTAL_TOKENS = "total_tokens";

	// IMAGE ZIA
	public static final String RESPONSE = "response";
	public static final String RESPONSES = "responses";
	/**
	 * The values are short camelCase strings, while their Java names are spelled out in full.
	 */
	public static final String IMAGE_SIZE = "imgSize";
	public static final String IMAGE_RESPONSE_FORMAT = "imgRespFormat";

	// CHAT COMPLETION ZIA
	public static final String ROLE = "role";
	public static final String USER = "user";
	public static final String ASSISTANT = "assistant";
	public static final String SYSTEM = "system";
	public static final String URL = "url";
	public static final String TYPE = "type";

	public static final String EMAIL_GENERATION = "email_generation";
	public static final String KB_BOT = "kb_bot";
	public static final String GENERAL_SUMMARY = "general_summary";
	public static final String CONVERSATIONAL_INSIGHTS = "conversational_insights";
	public static final String TOPIC = "topic";
	public static final String REPLY_GENERATION = "reply_generation";
	public static final String LABEL_GENERATION = "label_generation";
	public static final String LABELS = "labels";
	public static final String LABEL = "label";
	/**
	 * The operation names in this group mix two styles: some, such as singleword and makeshorter,
	 * are single lower-case words with no separator, while others use underscores. Copy each
	 * string exactly.
	 */
	public static final String SINGLE_WORD = "singleword";
	public static final String HEAD_LINE = "headline";
	public static final String MAKE_SHORTER = "makeshorter";
	public static final String PUNCTUATE = "punctuate";
	public static final String REPHRASE = "rephrase";
	public static final String GENERATE = "generate";
	public static final String GENERATE_PRODUCT_DESCRIPTION = "generate_product_description";
	public static final String PRODUCT_NAME = "product_name";
	public static final String REPLY_TO_REVIEW = "reply_to_review";
	public static final String RULE_GUIDE = "rule_guide";
	public static final String RULE = "rule";
	public static final String GENERATE_CONTENT = "generate_content";
	public static final String GENERATE_TWEET = "generate_tweet";
	public static final String GENERATE_STORY = "generate_story";
	public static final String GENERATE_ESSAY = "generate_essay";
	public static final String GENERATE_TITLE = "generate_title";
	public static final String QA_MAKER = "qa_maker";

	// ZIA STATUS CHECK
	public static final String ID = "id";
	public static final String MESSAGES = "messages";
	public static final String STATUS = "status";
	public static final String STATUS_DETAILS = "status_details";
	/**
	 * FAILURE and FAILED begin with a capital letter, unlike the other strings here, so a status
	 * written in lower case would not equal them.
	 */
	public static final String FAILURE = "Failure";
	public static final String FAILED = "Failed";
	public static final String DESCRIPTION = "description";
	public static final String LIMIT = "limit";
	public static final String LENGTH = "length";
	public static final String RESULT = "result";

	// ZIA semantic Search
	public static final String QUERY = "query";
	public static final String REFERENCE_CONTEXT = "reference_context";

	public static final String SYSTEM_PROMPT = "system_prompt";
	public static final String TOP_P = "top_p";
	public static final String TOP_K = "top_k";
	public static final String MAX_TOKENS = "max_tokens";
	public static final String TEMPERATURE = "temperature";
	public static final String SAMPLING_PARAMS = "sampling_params";
	public static final String PROMPT_TOKENS = "prompt_tokens";
	public static final String COMPLETION_TOKENS = "completion_tokens";
	public static final String USAGE = "usage";

	// ZIA FLOW NLA
	public static final String FLOW_NLA = "flow_nla";
	public static final String ACTION_QUERY = "action_query";
	public static final String CONVERSATION = "conversation";
	public static final String NEXT_QUERY = "next_query";
	/**
	 * FUNCTION_CALLING holds function_call, the same string that other interfaces name
	 * FUNCTION_CALL.
	 */
	public static final String FUNCTION_CALLING = "function_call";
	public static final String NAME = "name";
	public static final String PARAMETERS = "parameters";
	public static final String APP = "app";
	public static final String ACTION = "action";
	public static final String ATTRIBUTES = "attributes";

	// KEYWORDS
	public static final String QUERIES = "queries";
	public static final String DIMENSION = "dimension";
	public static final String TASK_TYPE = "task_type";
	public static final String MODEL_NAME = "model_name";
	public static final String NORMALIZE_EMBEDDINGS = "normalize_embeddings";

	// ZiaEmbedding
	public static final String DATA = "data";
	public static final String CODE = "code";
	public static final String MESSAGE = "message";
	public static final String EMBEDDINGS = "embeddings";

	public static final String MODEL_CONFIG = "model_config";

	/**
	 * TOTAL_TOKEN_COUNT is a separate key from TOTAL_TOKENS above; the strings differ, so one
	 * cannot stand in for the other.
	 */
	public static final String TOTAL_TOKEN_COUNT = "total_token_count";
	// New RAG Api
	public static final String BEST_OF = "best_of";
	public static final String CREATED_TIME = "created_time";
	public static final String SENTENCES = "sentences";

	// NMT Translation
	public static final String SOURCE_LANGUAGE = "source_language";
	public static final String TARGET_LANGUAGE = "target_language";
	public static final String SKIP_PREPROCESS = "skip_preprocess";
	public static final String AUTO = "auto";
	public static final String ERROR = "error";
	public static final String TRANSLATION = "translation";
	public static final String TRANSLATE = "translate";

	// ZIA API final STRING
	public static final String INSIGHTS = "insights";
	public static final String MAIL_REPLY = "mail_reply";
	public static final String REPLY_MAIL = "reply_mail";

	/**
	 * These are HTTP header names, not JSON keys. Header lookup in HTTP ignores case, so their
	 * mixed case matters less here than it would for a JSON key.
	 */
	public static final String X_ZOHO_APP = "X-ZOHO-App";
	public static final String X_REQUEST_ID = "x-request-id";

	// ZIA MAIL INSIGHTS
	public static final String TOPICS = "topics";
	public static final String INFO = "info";
	public static final String HIGHLIGHTS = "highlights";
	public static final String FOLLOW_UP = "follow_up";
	public static final String HEADING_START = "heading_start";

	// ZIA MEETING INSIGHTS
	public static final String MEETING_INSIGHTS = "meeting_insights";
	public static final String NUM_OF_WORDS = "num_of_words";

	// ZIA SKILLS
	public static final String DOCUMENTS = "documents";
	public static final String DOCUMENT = "document";
	public static final String SCORE = "score";

	public static final String RETRIEVAL_DOCUMENT = "retrieval_document";

	public static final String TABLE_NAME = "table_name";
	public static final String COLUMNS = "columns";
	public static final String SYNONYMS = "synonyms";
	public static final String SCHEMA = "schema";
	public static final String DATE_FORMATTING = "date_formatting";
	public static final String TIMEZONE = "timezone";
	public static final String SQL = "sql";
	public static final String DB_SCHEMA = "db_schema";
	public static final String DATATYPE = "datatype";
	public static final String LOOKUP = "lookup";
	/**
	 * LOOKUP and OWNERLOOKUP each have a lower-case and an upper-case constant because
	 * String.equals is case-sensitive. A check that must accept both spellings has to test each
	 * one or use equalsIgnoreCase.
	 */
	public static final String LOOKUP_CAPS = "LOOKUP";
	public static final String IS_FOREIGN_KEY = "is_foreign_key";
	public static final String REFERENCE = "reference";
	public static final String ENUM = "enum";
	public static final String OWNERLOOKUP = "ownerlookup";
	public static final String OWNERLOOKUP_CAPS = "OWNERLOOKUP";

	// ZIA
	public static final String ZS_SYSTEMAUTHORIZATION = "ZS-SystemAuthorization";
	public static final String SYSTEMAUTH = "SystemAuth";

	// TTS Service related
	public static final String TTS_VOICE = "voice";
	public static final String TTS_OPTIONS = "options";
	/**
	 * A file name, not a JSON key; the .json suffix is part of the string.
	 */
	public static final String TTS_OPTIONS_FILE_NAME = "tts_options.json";

	public static final String TTS_PROVIDER = "provider";
	public static final String TTS_PROVIDER_ZOHO = "zoho";
	public static final String TTS_LANGUAGE = "language";
	public static final String TTS_SPEED = "speed";
	public static final String TTS_SAMPLE_RATE = "sample_rate";
	public static final String TTS_FORMAT = "format";
	/**
	 * Defaults for speech output: a language code, the wav format and the MIME type audio/wav. The
	 * format and the MIME type name the same audio type, so changing one needs the matching change
	 * to the other.
	 */
	public static final String TTS_DEFAULT_LANGUAGE = "en-us";
	public static final String TTS_OUTPUT_FORMAT = "wav";
	public static final String TTS_OUTPUT_MIME_TYPE = "audio/wav";

	// Agent Actions

	public static final String INFO_RETRIEVER = "info_retreiver";
	public static final String INSTRUCTION = "instruction";

	public static final String DONE = "done";
	/**
	 * DONE_REASON and FINISH_REASON below are different keys with different strings.
	 */
	public static final String DONE_REASON = "done_reason";
	public static final String STOP = "stop";
	public static final String STREAM = "stream";
	public static final String CHOICES = "choices";
	public static final String FINISH_REASON = "finish_reason";
	public static final String INDEX = "index";
	public static final String FUNCTION = "function";
	public static final String TOOL_CHOICE = "tool_choice";
	public static final String TOOLS = "tools";
	public static final String ENABLE_AUTO_TOO_CHOICE = "enable_auto_tool_choice";
	public static final String CONTENT_FILTER = "content_filter";
	public static final String TOOL_CALLS = "tool_calls";
	public static final String JSON_SCHEMA = "json_schema";
	public static final String RESPONSE_FORMAT = "response_format";
	/**
	 * ASSISTANT_PROMPT is a key distinct from SYSTEM_PROMPT and USER_PROMPT declared above.
	 */
	public static final String ASSISTANT_PROMPT = "assistant_prompt";
	public static final String PRESENCE_PENALTY = "presence_penalty";
	public static final String FREQUENCY_PENALTY = "frequency_penalty";
	/**
	 * REPETITION_PENALTY is separate from PRESENCE_PENALTY and FREQUENCY_PENALTY; each is its own
	 * key.
	 */
	public static final String REPETITION_PENALTY = "repetition_penalty";
	public static final String REQUEST_ID = "request_id";

	// Chat template arguments
	public static final String ENABLE_THINKING = "enable_thinking";
	public static final String CHAT_TEMPLATE_KWARGS = "chat_template_kwargs";

	// thinking mode specifications
	public static final String REASONING_EFFORT = "reasoning_effort";
	public static final String THINKING_TOKEN_BUDGET = "thinking_token_budget";

	/**
	 * Two setting names ending in _enabled. Only the names are defined here, not their values.
	 */
	public static final String ZIA_EMBEDDING_PROTO_BUFF_ENABLED = "zia_embedding_proto_buff_enabled";
	public static final String ZIA_RERANK_PROTO_BUFF_ENABLED = "zia_rerank_proto_buff_enabled";

	/**
	 * Role labels: read label for the lower-case string, since name() returns the upper-case
	 * constant name, such as TOOL.
	 */
	enum Roles {
		NA("na"), USER("user"), ASSISTANT("assistant"), TOOL("tool");

		public String label;

		private Roles(String lab) {
			label = lab;
		}

	}

}
