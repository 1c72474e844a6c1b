/*
 * Stand-in for the OpenAI chat completions API and the vendors that speak it, which can't be
 * reached here: OpenAI (/openai), Azure OpenAI (/azure, the deployments path, key in the api-key
 * header), DeepSeek (/deepseek) and SiliconFlow (/siliconflow), served by AIProviderStandIn's
 * server. A request without the vendor's key header gets that vendor's error shape; the reply is
 * AIProviderStandIn's chat completion, worked out from the request.
 */
package stubs.ai;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

final class ChatCompletionsStandIn {

    private ChatCompletionsStandIn() {
    }

    static void register(HttpServer server) {
        vendor(server, "/openai/", "Authorization", new JSONObject().put("error", new JSONObject()
                .put("message", "You didn't provide an API key.").put("type", "invalid_request_error").put("param", JSONObject.NULL).put("code", JSONObject.NULL)));
        vendor(server, "/azure/", "api-key", new JSONObject().put("error", new JSONObject()
                .put("code", "401").put("message", "Access denied due to invalid subscription key or wrong API endpoint.")));
        vendor(server, "/deepseek/", "Authorization", new JSONObject().put("error", new JSONObject()
                .put("message", "Authentication Fails, no api key provided").put("type", "authentication_error").put("param", JSONObject.NULL).put("code", "invalid_request_error")));
        vendor(server, "/siliconflow/", "Authorization", new JSONObject().put("code", 20015).put("message", "Invalid token").put("data", JSONObject.NULL));
    }

    private static void vendor(HttpServer server, String prefix, String keyHeader, JSONObject error) {
        server.createContext(prefix, ex -> AIProviderStandIn.handle(ex, (e, path, body) -> {
            String key = keyHeader.equals("Authorization") ? AIProviderStandIn.bearer(e) : e.getRequestHeaders().getFirst(keyHeader);
            // Any non-blank key passes, whereas each real service rejects a key it does not
            // recognise.
            if (key == null || key.isBlank()) {
                AIProviderStandIn.send(e, 401, error);
            } else {
                // Azure's path names the deployment before the operation
                AIProviderStandIn.chatCompletions(e, path.replaceFirst("^openai/deployments/[^/]+/", ""), body);
            }
        }));
    }
}
