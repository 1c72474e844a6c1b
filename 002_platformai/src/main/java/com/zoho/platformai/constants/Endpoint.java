/*
 * Enumerates endpoint categories, each with a display label, and converts between a category's
 * constant name, its ordinal number and its label. getEndpoint maps a name to an ordinal and falls
 * back to DEFAULT's ordinal. getEndpointStr and getEndpointLabel map an ordinal back to the name
 * or the label, and give an empty string when the number is out of range. Because ordinals stand
 * for categories, declaration order defines the numbers, and inserting or reordering a constant
 * shifts every later number.
 */
package com.zoho.platformai.constants;

public enum Endpoint {
    /**
     * Declared first, so its ordinal is 0, which getEndpoint returns for any unknown name.
     */
    DEFAULT("Default"),
    CHAT("Chat"),
    COMPLETION("Completion"),
    CHECKLIST("Checklist"),
    SHORTNOTE("Short Note"),
    REPHRASE("Rephrase"),
    SUMMARY("Summary"),
    PASSIVEACTIVEVOICE("Passive Active Voice"),
    SHORTENSENTENCE("Short Sentence"),
    MINUTESOFMEETING("Minutes Of Meeting"),
    FIELDSLIST("Fields List"),
    CODE_GENERATE("Code Generation"),
    CODE_DEBUG("Code Debug"),
    CODE_EXPLAIN("Code Explain"),
    CODE_DOCUMENTATION("Code Documentation"),
    CODE_TESTCASES("Code Testcases"),
    INFORMATION_EXTRACT("Information Extract"),
    COMPLETION_BATCH("Completion Batch"),
    FOLLOWUPTASKS("Follow Up Tasks"),
    TRANSLATION("Translation"),
    PRODUCTDESC("Product Description"),
    IMAGE("Image"),
    EMAIL_REPLY("Email Reply"),
    TITLE("Title Generation"),
    GRAMMAR("Grammar Check"),
    INTENT("Intention Identifier"),
    DESK_ANSWER("Knowledge Base Bot"),
    DESK_SUMMARY("Conversation Summary"),
    DESK_KEYWORDS("Keywords"),
    DESK_TONE("Tone Sense"),
    DESK_SENTIMENT("Sentiment Sense"),
    EMBEDDING("Embedding"),
    RAR("Rephrase and Respond"),
    KBBOT("Knowledge Base Bot V2"),
    CONVO_SUMMARY("Conversation Summary V2"),
    CONVO_KEYWORDS("Conversation Keywords V2"),
    CONVO_TONE("Conversation Tone Sense V2"),
    CONVO_SENTIMENT("Conversation Sentiment V2"),
    EMAIL_GENERATE("Email Generation"),
    EMAIL_LABEL("Email Label"),
    ONE_WORD("One Word"),
    KEYWORDS("Generate Keywords"),
    HEADLINE("Generate Headline"),
    SHORTENER("Shorten Text"),
    PUNCTUATION("Punctuate sentence"),
    REPLY_TO_REVIEW("Reply to Review"),
    APPUSECASES("App Use Case Generation"),
    APPSCHEMA("App schema Generation"),
    GENERATEDATA("Data Generation"),
    SECURITY_TESTCASES("Security Testcases"),
    RULE_GUIDE("Rule Guide"),
    CONTENT("Content Generation"),
    TWEET("Tweet Generation"),
    STORY("Story Generation"),
    ESSAY("Essay Generation"),
    QA_GEN("QA Generation"),
    ASSISTANT_CHAT("Assistant Chat"),
    CAMPAIGNS_PLANNER("Campaigns Planner"),
    VISION("Vision"),
    CREATEFLOWCHART("Create Flow Chart"),
    INDUSTRYINFO("Industry Info"),
    ABBREVIATION_EXPANSION("Abbreviation Expansion"),
    MEETING_HIGHLIGHTS("Meeting Hihglights"),
    MEETING_TOPICS("Meeting Topics"),
    GENERATEINVOICE("Generate Invoice"),
	SINGULAR_FORM("Singular Form"),
	GENERATEHASHTAG("Generate hashtag"),
	GENERATEINSTACAPTION("Generate Insta Caption"),
	GENERATETWEET("Generate Tweet"),
	ISSECURITYQUESTION("Is Security Question?"),
	GENERATEREPLYCOMMENT("Generate Reply or Comment"),

MODEL("Models"),
NLA_APP("NLA App"),
NLA_ACTION("NLA Action"),
NLA_ATTRIBUTES("NLA Attributes"),
RESUMESUMMARY("Resume Summary"),
NAMED_ENTITY_EXTRACTION("Named Entity Extracion"),
SCENARIO_SENTIMENT("Scenario Sentiment"),
DESCRIBE_FORM_LABEL("Describe Form Label"),
MINDMAP("Mind Map"),
CATEGORIZE_CONTENT("Categorize Content"),
CATEGORIZE_TEXTS("Categorize Texts"),
GENERATESOCIALMEDIACONTENT("Social Media Content"),
IMPROVEIMAGEPROMPT("Improve Image Prompt"),
SUGGESTENDPOINT("Suggest Endpoint"),
TRANSCRIPT_SUMMARY("Transcript summary"),
TRANSCRIPT("Transcript"),
HEADING_START("Heading and Starting Sentence"),
EXTRACTKEYINFO("Extract key Information"),

GENERATEWEBSITEOUTLINE("Generate Website Outline"),
RERANK("Rerank"),
CONTEXTUALTRANSLATION("Contextual Translation"),
AGREEMENTDOCTEMPLATE("Agreement Document Template"),
GENERATEWEBSITECONTENT("Generate Website Content"),
KEY_VERIFICATION("API Key Verification"),
TEXT_TO_SQL("Text To Sql"),IMAGE_EDIT("Image Edit"), GENERATESECTIONTAGS("Generate Section Tags"),
DOMAIN_NAME_SUGGESTION("Domain Name Suggestion"),
FUNCTION_CALLING("Function calling"),
INFO_RETRIEVER("Info Retriever"),
CONVERSATION_SIMILARITY("Conversation Similarity"),
REPHRASE_QUERY("Rephrase Query"),
FILTER_MAIL("filter_mail"),
TRANSLATION_AUDIO("Translation  Audio"),
FIELDSLISTSUGGESTION("Fields List Suggestion"),
GENERATESURVEY("Generate Survey"),
SURVEYQUESTIONCLASSIFIER("Survey Question Classifier"),
CREATECUSTOMMODULES("Create Custom Modules"),
CREATEMJMLTEMPLATE("Create MJML Template"),
RELEASENOTES("Release Notes"),
CREATESMSIVRTEMPLATE("Create SMS IVR Template"),
ITEMRECOMMENDATION("Item Recommendation"),
SALESFORECAST("Sales Forecast"),
CREATEBLUEPRINT("Create Blue Print"),
PROJECTINSIGHTS("Project Insights"),

CHAT_COMPLETIONS("Chat Completions"),
GENERATEFORM("Generate Form"),
ELABORATE("Elaborate"),
RESPONSES("Responses"),
AUDIO_TTS("Audio TTS"),
REALTIME("Realtime"),
ORGANIZATION_COSTS("Organization Costs"),
ORGANIZATION_AUDIT_LOG("Organization Audit Log"),
SESSIONS("Sessions"),
SESSIONS_EVENTS("Session Events"),
AGENTS("Agents"),
LIST_AGENTS("List Agents"),
ENVIRONMENTS("Environments"),
LIST_ENVIRONMENTS("List Environments"),
VAULTS("Vaults"),
LIST_VAULTS("List Vaults"),
CREDENTIALS("Credentials"),
SKILLS("Skills"),
LIST_SKILLS("List Skills"),
SKILL_VERSIONS("Skill Versions"),

/**
 * Constants at the end take the next ordinals without disturbing earlier ones; for example,
 * BATCH_OUTPUT is one more than BATCH_GET.
 */
BATCH("Batch"), 
BATCH_GET("Batch Get"),
BATCH_OUTPUT("Batch Output");




	/**
	 * Display text only. Lookups go by constant name, and labels differ in spelling, spacing and
	 * case from the names.
	 */
	private String label;

	Endpoint(String label) {
        this.label = label;
    }

	public String getLabel() {
		return label; 
	}

    /**
     * Matches constant names, not labels. Input is upper-cased, so "chat" gives CHAT's ordinal 1,
     * while "Short Note" becomes "SHORT NOTE", which is no constant, and yields 0. A null name
     * throws NullPointerException, which the catch does not handle.
     */
    public static int getEndpoint(String categoryStr) {
        try {
            return valueOf(categoryStr.toUpperCase()).ordinal();
        } catch (IllegalArgumentException e) {
            // An unrecognised name maps to DEFAULT instead of failing, so callers cannot tell an
            // unknown category from "default".
            return DEFAULT.ordinal();
        }
    }

    /**
     * Reverse of getEndpoint, returning the constant name, since toString is not overridden here.
     * For example, 1 gives "CHAT".
     */
    public static String getEndpointStr(int category) {
        Endpoint[] endpoints = values();
        // The bound check keeps a negative or too-large number from raising
        // ArrayIndexOutOfBoundsException.
        if (category >= 0 && category < endpoints.length) {
            return (endpoints[category]).toString();
        }
        return "";
    }

	/**
	 * Same range check as getEndpointStr but returns the label, for example 4 gives "Short Note".
	 */
	public static String getEndpointLabel(int id) {
		Endpoint[] endpoints = values();
		if (id >= 0 && id < endpoints.length) {
			return endpoints[id].label;
		}
		return "";
	}

}
