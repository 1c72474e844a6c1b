/*
 * Tokenizes text like OpenNLP's TokenizerME, but drives the model by reflection on the parent's
 * private state. The constructor copies the parent's model, context generator, alphanumeric
 * pattern and optimization flag into its own fields. tokenizePos then splits on whitespace and
 * asks the model, position by position, where to split each remaining token. Each call clears and
 * refills two instance lists, one of spans and one of their probabilities, and returns the spans
 * as a new array. invokeMethod performs the private calls.
 */
package com.norvatia.pii.tools;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.exceptions.StatusCode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;
import opennlp.tools.tokenize.WhitespaceTokenizer;
import opennlp.tools.util.Span;

public class CustomTokenizerME extends TokenizerME {

	private final Object model;
	private final Object cg;
	private final Pattern alphanumeric;
	private boolean useAlphaNumericOptimization;
	private List<Double> tokProbs;
	private List<Span> newTokens;

	/**
	 * Each field is read after super(model) has run, so it holds the value the parent built. A
	 * missing or inaccessible field becomes a PIIException with INTERNAL_SERVER_ERROR.
	 */
	public CustomTokenizerME(TokenizerModel model) {
		super(model);
		try {
			Field modelField = TokenizerME.class.getDeclaredField("model");
			modelField.setAccessible(true);
			this.model = modelField.get(this);

			Field cgField = TokenizerME.class.getDeclaredField("cg");
			cgField.setAccessible(true);
			cg = cgField.get(this);

			Field alphanumericField = TokenizerME.class.getDeclaredField("alphanumeric");
			alphanumericField.setAccessible(true);
			alphanumeric = (Pattern) alphanumericField.get(this);

			Field useAlphaNumericField = TokenizerME.class.getDeclaredField("useAlphaNumericOptimization");
			useAlphaNumericField.setAccessible(true);
			useAlphaNumericOptimization = (boolean) useAlphaNumericField.get(this);

			newTokens = new ArrayList<>();
			tokProbs = new ArrayList<>(50);

		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Failed to access fields in TokenizerME", e);
		}
	}

	/**
	 * Spans are offsets into d, not into the token. One-character tokens are kept whole with
	 * probability 1, as are purely alphanumeric tokens when the optimization is on.
	 */
	public Span[] tokenizePos(String d) {
		Span[] tokens = WhitespaceTokenizer.INSTANCE.tokenizePos(d);
		newTokens.clear();
		tokProbs.clear();
		for (Span s : tokens) {
			if (Thread.currentThread().isInterrupted()) {
				throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR,
						"Thread interrupted during tokenization.", null);
			}
			String tok = d.substring(s.getStart(), s.getEnd());
			// Can't tokenize single characters
			if (tok.length() < 2) {
				newTokens.add(s);
				tokProbs.add(1d);
			} else if (useAlphaNumericOptimization && alphanumeric.matcher(tok).matches()) {
				newTokens.add(s);
				tokProbs.add(1d);
			} else {
				int start = s.getStart();
				int end = s.getEnd();
				double tokenProb = 1d;
				// Each inner position j is a candidate split, and the context offset j -
				// s.getStart() is relative to the token text. For "ab," with the model answering T
				// at j=2, the spans become [start,start+2) and [start+2,end). The probability
				// product restarts at 1 after each split.
				for (int j = start + 1; j < end; j++) {
					if (Thread.currentThread().isInterrupted()) {
						throw new PIIException(StatusCode.REQUEST_TIMEOUT,
								"Thread interrupted in nested loop.", null);
					}
					try {
						Object[] context = (Object[]) invokeMethod(cg, "getContext", tok, j - s.getStart());
						double[] probs = (double[]) invokeMethod(model, "eval", context);
						String best = (String) invokeMethod(model, "getBestOutcome", probs);
						// The token's probability is the product of the chosen outcome's
						// probability at every position since the last split.
						tokenProb *= probs[((Integer) invokeMethod(model, "getIndex", best)).intValue()];
						if ("T".equals(best)) {
							newTokens.add(new Span(start, j));
							tokProbs.add(tokenProb);
							start = j;
							tokenProb = 1d;
						}
					} catch (Exception e) {
						throw new PIIException(StatusCode.REQUEST_TIMEOUT,
								"Failed to process custom tokenization", e);
					}
				}
				// The text after the last split, or the whole token if there was no split, is
				// always added as the final span.
				newTokens.add(new Span(start, end));
				tokProbs.add(tokenProb);
			}
		}
		Span[] result = new Span[newTokens.size()];
		newTokens.toArray(result);
		return result;
	}

	/**
	 * Parameter types are chosen by method name. getContext is looked up with a primitive int,
	 * because the boxed Integer argument's class would not match it. eval receives the argument
	 * array itself as one String[] parameter. getBestOutcome and every other name are looked up on
	 * the object's direct superclass, the last case using the runtime classes of the arguments.
	 */
	private Object invokeMethod(Object obj, String methodName, Object... args) throws Exception {
		Class<?>[] argTypes = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			argTypes[i] = args[i].getClass();
		}
		if (methodName.equals("getContext")) {
			Class<?>[] argTypes_context = new Class[] { String.class, int.class };
			Method method = obj.getClass().getDeclaredMethod(methodName, argTypes_context);
			method.setAccessible(true);
			return method.invoke(obj, args);
		} else if (methodName.equals("eval")) {
			Method method = obj.getClass().getDeclaredMethod(methodName, String[].class);
			method.setAccessible(true);
			return method.invoke(obj, (Object) args);
		} else if (methodName.equals("getBestOutcome")) {
			Method method = obj.getClass().getSuperclass().getDeclaredMethod(methodName, double[].class);
			method.setAccessible(true);
			return method.invoke(obj, args);
		} else {
			Method method = obj.getClass().getSuperclass().getDeclaredMethod(methodName, argTypes);
			method.setAccessible(true);
			return method.invoke(obj, args);
		}
	}
}
