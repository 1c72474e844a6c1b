package com.zoho.platformai.ai.constants;

/**
 * Values shared by every vendor: the vendor of a model, its type and the finish reason each
 * vendor's stop reason is mapped to.
 */
public interface PlatformAIConstants {

    enum AIVendor {
        ANTHROPIC, AWS_BEDROCK, X_AI
    }

    enum ModelType {
    }

    /**
     * Use getLabel, not name(), when writing the reason.
     */
    enum FinishReason {
        /**
         * Labels are the snake_case strings written as a choice's finish reason. For example,
         * MAXTOKENS writes "max_tokens", and renaming a constant leaves its label as it is.
         */
        STOP("stop"), MAXTOKENS("max_tokens"), TOOL_CALLS("tool_calls"), CONTENT_FILTER("content_filter");

        private final String label;

        FinishReason(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
