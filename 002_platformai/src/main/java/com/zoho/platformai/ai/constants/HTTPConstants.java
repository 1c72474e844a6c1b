/*
 * Groups shared HTTP strings, with header names under HEADER.NAME and header values under
 * HEADER.VALUE, reached as HTTPConstants.HEADER.NAME.AUTHORIZATION and the like.
 */
package com.zoho.platformai.ai.constants;

public interface HTTPConstants {

    String UTF_8 = "UTF-8";
    String HTTPS_SCHEME = "https://";

    interface HEADER {
        interface NAME {
            String CONTENT_LENGTH = "Content-Length";
            String AUTHORIZATION = "Authorization";
            String CONTENT_TYPE = "Content-Type";

            String X_API_KEY = "x-api-key";
            String ANTHROPIC_VERSION = "anthropic-version";

            /**
             * The lower-case accept still matches, because HTTP header names are case-insensitive.
             */
            String ACCEPT = "accept";
            String API_KEY = "api-key";

            String OPENAI_ORGANIZATION_HEADER = "OpenAI-Organization";
        }

        interface VALUE {
            String APPLICATION_JSON = "application/json";
            String TEXT_PLAIN = "text/plain";
            String MULTIPART_FORM = "multipart/form-data";
            String APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded";
            String APPLICATION_PROTO_BUFF = "application/x-protobuf";

            /**
             * BEARER and SYSTEM_AUTH have no trailing space, so a space must be added between the
             * scheme and the credential.
             */
            String BEARER = "Bearer";
            String SYSTEM_AUTH = "SystemAuth";

            String TEXT_EVENT_STREAM = "text/event-stream";
        }
    }
}
