/*
 * Stand-in for DeepL's API (translate, write/rephrase), which can't be reached here; served by
 * AIProviderStandIn under /deepl (base URL .../deepl, APIs v2/translate and v2/write/rephrase).
 * A request without a "DeepL-Auth-Key" key gets DeepL's 403 message. A translation marks each text
 * with the target language, "[DE] text"; a rephrasing tidies each text: spaces collapsed, first
 * letter capitalised, a full stop at the end.
 */
package stubs.ai;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

final class DeepLStandIn {

    private DeepLStandIn() {
    }

    static void answer(HttpExchange ex, String path, JSONObject body) throws IOException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        if (!auth.startsWith("DeepL-Auth-Key ") || auth.substring(15).isBlank()) {
            AIProviderStandIn.send(ex, 403, new JSONObject().put("message", "Authorization failure, check auth_key"));
            return;
        }
        boolean translate = path.equals("v2/translate");
        if (!translate && !path.equals("v2/write/rephrase")) {
            AIProviderStandIn.send(ex, 404, new JSONObject().put("message", "Not found"));
            return;
        }
        // DeepL rejects a v2/translate request without target_lang, but here a missing target_lang
        // falls back to EN.
        String target = body.optString("target_lang", "en").toUpperCase();
        JSONArray results = new JSONArray();
        for (Object o : body.getJSONArray("text")) {
            String text = String.valueOf(o).trim().replaceAll("\\s+", " ");
            JSONObject result = new JSONObject().put("detected_source_language", body.optString("source_lang", "EN").toUpperCase());
            if (translate) {
                results.put(result.put("text", "[" + target + "] " + text).put("billed_characters", text.length()));
            } else {
                text = text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
                results.put(result.put("text", text.matches(".*[.!?]$") ? text : text + ".").put("target_language", target));
            }
        }
        AIProviderStandIn.send(ex, 200, new JSONObject().put(translate ? "translations" : "improvements", results));
    }
}
