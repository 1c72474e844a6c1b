/*
 * Assigns part-of-speech tags to tokens using an OpenNLP tagger built from the shared POS model.
 * The list method tags each sentence in turn on the calling thread, with no time limit. The
 * single-array method runs the tagger asynchronously and waits at most the configured timeout. It
 * turns a timeout, an interruption or a tagger failure into a PIIException.
 */
package com.norvatia.pii.tools;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.exceptions.StatusCode;
import com.norvatia.pii.models.ZPartsOfSpeechModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import opennlp.tools.postag.POSTagFormat;
import opennlp.tools.postag.POSTaggerME;

public class Pos {
	private POSTaggerME pos;
	private long posTimeOut;
	private TimeUnit posUnit;

	public Pos(boolean loadFromResource) throws PIIException {
		// The default timeout of PIIQueryConfig
		this(60, TimeUnit.SECONDS, loadFromResource);
	}

	public Pos(long posTimeOut, TimeUnit posUnit, boolean loadFromResource) throws PIIException {
		setPosTimeOut(posTimeOut);
		setPosUnit(posUnit);
		// POS model; Penn tags (NN, NNP, ...), which PIIFinder.findTaggedPII reads
		this.pos = new POSTaggerME(ZPartsOfSpeechModel.getInstance(loadFromResource).getPOSModel(), POSTagFormat.PENN);
	}

	/**
	 * Returns one tag array per input array, in the same order.
	 */
	public List<String[]> pos(List<String[]> line) throws PIIException {
		List<String[]> list = new ArrayList<>();
		for (String[] input : line) {
			list.add(this.pos.tag(input));
		}
		return list;
	}

	public String[] pos(String[] tokens) throws PIIException {
		CompletableFuture<String[]> posFuture = CompletableFuture.supplyAsync(() -> this.pos.tag(tokens));
		// A timeout gives REQUEST_TIMEOUT. An interruption gives INTERNAL_SERVER_ERROR and sets
		// the thread's interrupt flag again. An exception inside the tagger gives
		// INTERNAL_SERVER_ERROR carrying its cause's message.
		try {
			return posFuture.get(posTimeOut, posUnit);
		} catch (TimeoutException e) {
			posFuture.cancel(true); // Ensure resources are freed
			throw new PIIException(StatusCode.REQUEST_TIMEOUT, "POS tagging timed out", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt(); // Restore interrupted status
			throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Thread interrupted during POS tagging", e);
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			// ExecutionException wraps the tagger's own exception, so that exception's message is
			// used when it exists.
			String message = (cause != null) ? cause.getMessage() : e.getMessage();
			throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Error during POS tagging: " + message, e);
		}
	}

	/**
	 * @param posTimeOut the posTimeOut to set
	 */
	public void setPosTimeOut(long posTimeOut) {
		this.posTimeOut = posTimeOut;
	}

	/**
	 * @param posUnit the posUnit to set
	 */
	public void setPosUnit(TimeUnit posUnit) {
		this.posUnit = posUnit;
	}
}
