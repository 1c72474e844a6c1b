/*
 * Collects string constants for the Ollama integration: field keys such as model, messages,
 * options, format, done_reason, eval_count and total_duration, and fixed values such as user,
 * system, auto and none. Because they are declared in an interface, they are implicitly public
 * static final. Three nested enums sit alongside them: Roles pairs each role with a lowercase
 * label, AssistantStatus lists status names only, and FilePurpose converts between ordinal IDs,
 * constant names and labels. The FilePurpose helpers are static and depend only on the declaration
 * order of its constants.
 */
package com.zoho.platformai.ai.constants;

public interface OllamaConstants{
	
	String MODEL="model";
	String MESSAGES="messages";
	String MESSAGE="message";
	String TEXT="text";
	String INDEX="index";
	String ORDER="order";
	String ASC="asc";
	String DESC="desc";
	String AFTER="after";
	String BEFORE="before";
	String TEMPERATURE="temperature";
	String TOP_P="top_p";
	String N="n";
	/**
	 * Holds "deleted", so the constant name and its value differ in tense.
	 */
	String DELETE="deleted";
	String STREAM="stream";
	String THINK="think";
	String REASONING_EFFORT="reasoning_effort";
	String REASONING_CONTENT="reasoning_content";
	String LIMIT="limit";
	String OUTPUT="output";
	String TOOL_OUTPUTS="tool_outputs";
	String STOP="stop";
	String STYLE="style";
	String MAX_TOKENS="max_tokens";
	String JSON_OBJECT = "json_object";
	String JSON_SCHEMA = "json_schema";
	String PRESENCE_PENALTY = "presence_penalty";
	String REASONING = "reasoning";
	String ROLE="role";
	String USER="user";

	String CONTENT="content";
	String PROMPT="prompt";
	String SUFFIX="suffix";
	String SIZE="size";
	String URL="url";
	String B64_JSON="b64_json";
	String THREAD="thread";
	String RESPONSE_FORMAT = "response_format";
	String DATA="data";
	String USAGE="usage";
	String TOTAL_TOKENS="total_tokens";
	String CHOICES="choices";
	String CREATED="created";
	String PROMPT_TOKENS="prompt_tokens";
	String ID="id";
	String OBJECT="object";
	String EXPIRES_AT="expires_at";
	String SUBMIT_TOOL_OUTPUTS="submit_tool_outputs";
	String COMPLETION_TOKENS="completion_tokens";
	String COMPLETION="completion";

	String OWNED_BY="owned_by";
	String OLLAMA="ollama";
	String SYSTEM="system";

	String FILE="file";
	String PURPOSE="purpose";
	String ASSISTANT="assistant";
	String OPENAI_ASSISTANT="openai-assistant";
	String FUNCTION_CALL="function_call";
	String FUNCTION="function";
	String FUNCTIONS="functions";
	String NAME="name";
	String REVISED_PROMPT="revised_prompt";
	String ARGUMENTS="arguments";
	String DESCRIPTION="description";
	String PARAMETERS="parameters";

	String HYPERPARAMETERS="hyperparameters";
	String CREATED_AT="created_at";
	String STATUS="status";
	String TRAINING_FILE="training_file";
	String VALIDATION_FILE="validation_file";
	String N_EPOCHS="n_epochs";
	String FINE_TUNED_MODEL="fine_tuned_model";
	String FINISHED_AT="finished_at";
	String ORGANIZATION_ID="organization_id";
	String RESULT_FILES="result_files";
	String TRAINED_TOKENS="trained_tokens";
	String ERROR="error";
	String CODE="code";
	String PARAM="param";
	String TYPE="type";
	String HAS_MORE="has_more";
	String METRICS="metrics";
	String STEPS="step";
	String TRAIN_LOSS="train_loss";
	String VALID_LOSS="valid_loss";
	String TRAIN_MEAN_TOKEN_ACCURACY="train_mean_token_accuracy";
	String VALID_MEAN_TOKEN_ACCURACY="valid_mean_token_accuracy";

	String SEED="seed";
	String TOOLS="tools";
	String TOOL_CHOICE="tool_choice";
	String TOOL_CALLS="tool_calls";
	String FINISH_REASON="finish_reason";
	String ADDITIONAL_MESSAGES="additional_messages";
	String ATTACHMENTS="attachments";
	String AUTO="auto";
	String NONE="none";
	String SYSTEM_FINGERPRINT = "system_fingerprint";
	String QUALITY = "quality";
	/**
	 * The only int among these constants; every other member here is a String.
	 */
	int IMAGE_LIMIT = 10;
	String IMAGE_URL="image_url";
	String INPUT = "input";
	String DIMENSIONS = "dimensions";
	String ENCODING_FORMAT = "encoding_format";
	String EMBEDDING = "embedding";
	String DELTA = "delta";
	String CHAT_COMP_CHUNK = "chat.completion.chunk";
	String TEXT_COMPLETION = "text_completion";
	String THREAD_ID = "thread_id";

	String RUN_ID = "run_id";
	String VALUE = "value";
	String ASSISTANT_ID = "assistant_id";
	String REQUIRED_ACTION = "required_action";
	String FILE_IDS = "file_ids";
	String TOOL_RESOURCES = "tool_resources";
	String CODE_INTERPRETER = "code_interpreter";
	String VECTOR_STORES = "vector_stores";
	String VECTOR_STORE_IDS =  "vector_store_ids";
	String IMAGE_FILE =  "image_file";
	String LANGUAGE = "language";
	String TIMESTAMP_GRANULARITIES_ARR = "timestamp_granularities[]";
	String JSON = "json";
	String VERBOSE_JSON = "verbose_json";

	String SEGMENTS = "segments";
	String WORDS = "words";
	String WORD = "word";
	String START = "start";
	String END = "end";
	String DURARTION = "duration";
	String OPENAI_INTERNAL = "openai-internal";
	String TOOL_CALL_ID = "tool_call_id";
	String LENGTH = "length";
	String CONTENT_FILTER = "content_filter";
	String STREAM_OPTIONS="stream_options";
	String INCLUDE_USAGE="include_usage";
	String SCHEMA = "schema";
	String DONE_REASON="done_reason";
	String FORMAT="format";
	String TOOL_NAME="tool_name";
	String OPTIONS="options";
	String NUM_PREDICT="num_predict";
	String IMAGES="images";
	String PROMPT_EVAL_COUNT="prompt_eval_count";
	String EVAL_COUNT="eval_count";
	String PROMPT_EVAL_DURATION="prompt_eval_duration";
	String EVAL_DURATION="eval_duration";
	String TOTAL_DURATION="total_duration";
	String LOAD_DURATION="load_duration";
	String DONE="done";
	String FILE_SEARCH = "file_search";

	public enum Roles 
	{
		NA("na"),
		USER("user"),
		ASSISTANT("assistant"),
		TOOL("tool");

		/**
		 * Holds the lowercase form of the constant's name, NA giving "na"; unlike FilePurpose, it
		 * is read directly as a public field rather than through a getter.
		 */
		public String label;

		Roles(String lable) 
		{
			label =lable;
		}
	}

	/**
	 * Carries no label, so a status is identified only by its name, such as REQUIRES_ACTION, and
	 * its ordinal, 0 for NA through 10 for DELETED.
	 */
	enum AssistantStatus
	{
		NA,
		IN_PROGRESS,
		QUEUED,
		COMPLETED,
		REQUIRES_ACTION,
		EXPIRED,
		CANCELLING,
		CANCELLED,
		FAILED,
		INCOMPLETE,
		DELETED;
	}

	enum FilePurpose
	{
		
		/**
		 * Ordinals run NA 0, CHAT_FINE_TUNE 1, COMPLETION_FINE_TUNE 2, ASSISTANT 3, VISION 4,
		 * BATCH 5; the static helpers use these ordinals as IDs, so inserting or reordering
		 * constants changes which purpose an ID denotes.
		 */
		NA ("NA"),
		/**
		 * Shares the label "fine-tune" with CHAT_FINE_TUNE, so a label alone cannot tell the two
		 * apart or be turned back into one ID.
		 */
		CHAT_FINE_TUNE ("fine-tune"),
		COMPLETION_FINE_TUNE ("fine-tune"),
		ASSISTANT("assistants"),
		VISION ("vision"),
		BATCH("batch");
		
		private String label;
		FilePurpose(String label)
		{
			this.label= label;
		}
		public String getLabel()
		{
			return label;
		}
		/**
		 * Indexes values() by ID and returns that constant's label, e.g. 1 gives "fine-tune" and 3
		 * gives "assistants"; an ID below 0 or above 5 throws ArrayIndexOutOfBoundsException.
		 */
		public static String getFilePurposeLabel(int id)
		{
			return FilePurpose.values()[id].label;
		}
		
		/**
		 * Expects a constant name, not a label: "vision" becomes VISION and returns 4, while
		 * "assistants" becomes ASSISTANTS, which is no constant, so valueOf throws
		 * IllegalArgumentException; a null purpose throws NullPointerException at toUpperCase.
		 */
		public static int getFilePurposeID(String purpose)
		{
			return FilePurpose.valueOf(purpose.toUpperCase()).ordinal();	
		}
		
		/**
		 * Returns the constant name rather than the label, because toString is not overridden: 1
		 * gives "CHAT_FINE_TUNE" where getFilePurposeLabel gives "fine-tune"; an out-of-range ID
		 * throws as in getFilePurposeLabel.
		 */
		public static String getFilePurpose(int purposeId)
		{
			return FilePurpose.values()[purposeId].toString();

		}

	}

	
	
}
