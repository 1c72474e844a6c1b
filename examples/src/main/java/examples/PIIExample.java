package examples;

import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIQuery;
import com.norvatia.pii.PIIQueryConfig;
import com.norvatia.pii.PIIType;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.tools.SpellChecker;
import com.norvatia.pii.tools.Tokenizer;
import com.zoho.platformai.pii.PAIPIIScorer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Finds PII in a text: PIIExample [--resource] [--ocr] [--whole-context] [--pos] TYPES [TEXT...]
 * TYPES are PIIType texts separated by commas (e.g. IndiaAadhaar,InternationalCreditCardNumber) or
 * "all"; without TEXT the text is read from standard input. The models come from the zpii.dir
 * directory, or from the classpath with --resource.
 */
public class PIIExample {

	public static void main(String[] args) throws Exception {
		List<String> rest = new ArrayList<>(Arrays.asList(args));
		PIIQueryConfig.Builder config = new PIIQueryConfig.Builder();
		// List.remove(Object) removes only the first copy and reports whether one was there. A
		// flag therefore counts anywhere in the arguments, but a repeated flag is left behind as
		// TYPES or text.
		boolean loadFromResource = rest.remove("--resource");
		config.withLoadFromResource(loadFromResource);
		config.withOcrCorrector(rest.remove("--ocr"));
		config.withFetchWholeContext(rest.remove("--whole-context"));
		config.withUsePOSTagger(rest.remove("--pos"));
		// This check comes after the flags are removed, so flags alone still count as missing
		// TYPES.
		if (rest.isEmpty()) {
			System.err.println("usage: PIIExample [--resource] [--ocr] [--whole-context] [--pos] TYPES|all [TEXT...]");
			System.exit(2);
		}
		// TYPES is the first argument left. Names must equal a PIIType's toString exactly; unknown
		// names are dropped without a message, and "all" selects every type.
		List<String> names = Arrays.asList(rest.remove(0).split(","));
		List<PIIType> types = Arrays.stream(PIIType.values())
				.filter(type -> names.contains("all") || names.contains(type.toString()))
				.collect(Collectors.toList());
		String content = rest.isEmpty()
				? new BufferedReader(new InputStreamReader(System.in)).lines().collect(Collectors.joining("\n"))
				: String.join(" ", rest);

		// The host's start: preloads the models of the types, the OCR look-alike table and the spell checker
		try {
			// A failed init is only printed, and the search still runs with the same types.
			PIIQuery.init(types, loadFromResource);
		} catch (PIIException e) {
			System.err.println(e.getMessage());
		}
		PIIFinder.loadOcrChars();
		try {
			SpellChecker.loadSpellChecker();
		} catch (PIIException e) {
			System.err.println(e.getMessage());
		}
		// The library's tokenizer keeps punctuation as tokens, which the context words and sentence ends need
		String[] tokens = new Tokenizer(loadFromResource).tokenizeCore(content);
		PIIQuery query = new PIIQuery(types, content, tokens, new PAIPIIScorer(), config.build());
		System.out.println(query.findPII(true).toString(2));
		System.exit(0);
	}
}
