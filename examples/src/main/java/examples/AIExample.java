package examples;

import com.zoho.platformai.ai.AIClient;
import com.zoho.platformai.ai.AIClientFactory;
import com.zoho.platformai.ai.auth.TokenBaseAuthroization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Usage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Asks an AI vendor for a chat reply: AIExample VENDOR BASE_URL [PROMPT...]
 * VENDOR is an AIClientFactory key (openai, anthropic, google_palm, google_ai, cohere,
 * google_vertex, zia, azure_oai, deepseek, siliconflow, ollama, sarvam); without PROMPT the prompt
 * is read from standard input. The key is the ai.key setting, the model the ai.model setting and
 * the reply's token limit the ai.max_tokens setting (default 1024).
 * Prints the reply and its token usage, or the vendor's error with its HTTP status.
 */
public class AIExample {

	public static void main(String[] args) throws Exception {
		// Exit codes are 2 for bad usage or an unknown vendor, 1 for a vendor error and 0 for
		// success.
		if (args.length < 2) {
			System.err.println("usage: AIExample VENDOR BASE_URL [PROMPT...]");
			System.exit(2);
		}
		// Prompt arguments are joined with single spaces. Lines from standard input are joined
		// with \n, which drops the final line ending.
		String prompt = args.length > 2
				? String.join(" ", Arrays.copyOfRange(args, 2, args.length))
				: new BufferedReader(new InputStreamReader(System.in)).lines().collect(Collectors.joining("\n"));

		AIClient client = AIClientFactory.getInstance(args[0], new Configuration(args[1]),
				new TokenBaseAuthroization(System.getProperty("ai.key"), null, null), null);
		// An unknown vendor key gives null from the factory, so the run stops here before any
		// request is made.
		if (client == null) {
			System.err.println("unknown vendor: " + args[0]);
			System.exit(2);
		}
		ChatReadingImpl reading = new ChatReadingImpl();
		reading.setModel(System.getProperty("ai.model"));
		// This reads a system property (-Dai.max_tokens), not an environment variable. If the
		// property is missing or not a number, it falls back to 1024.
		reading.setMaxTokens(Integer.getInteger("ai.max_tokens", 1024));
		reading.setText(prompt);
		try {
			TextGeneration reply = client.generateChats(reading);
			System.out.println(reply.getData().get(0).getContent());
			Usage usage = reply.getUsage();
			if (usage != null) {
				System.out.println("usage: prompt " + usage.getPrompt_tokens() + ", completion " + usage.getCompletion_tokens()
						+ ", total " + usage.getTotal_tokens());
			}
		} catch (AIAPIException e) {
			System.err.println("error " + e.getApiStatusCode() + ": " + e.getMessage());
			System.exit(1);
		}
		// The explicit exit ends the JVM even if threads are left running.
		System.exit(0);
	}
}
