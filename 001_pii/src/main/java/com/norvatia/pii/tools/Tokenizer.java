/*
 * Splits text into token arrays with a CustomTokenizerME built from the model that ZTokenizerModel
 * supplies. Single-string calls go through tokenizeCore on a lazily created one-thread executor
 * and wait under a time limit, so those calls run one at a time and a late one is cancelled. List
 * and array calls tokenize each element directly on the caller's thread. shutdownExecutorService
 * stops the executor, and token_search is a plain regex split that uses no model.
 */
package com.norvatia.pii.tools;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.exceptions.StatusCode;
import com.norvatia.pii.models.ZTokenizerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class Tokenizer {

    private static final Logger LOGGER = Logger.getLogger(Tokenizer.class.getName());
    
    private CustomTokenizerME tokenizer;
    /**
     * Created on first use and never reset. After shutdownExecutorService, later timed calls
     * receive the stopped executor, so shut down only after the last timed call.
     */
    public volatile ExecutorService executorService;

    public Tokenizer(boolean loadFromResource) throws PIIException {
        tokenizer = new CustomTokenizerME(ZTokenizerModel.getInstance(loadFromResource).getTokenizerModel());
    }
    
    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built pool,
     * and the second check stops two racing threads from each creating one. With one thread,
     * submitted tasks queue and run in order.
     */
    private ExecutorService getExecutorService() {
        if(executorService == null) {
            synchronized(this) {
                if(executorService == null) {
                    executorService = Executors.newFixedThreadPool(1);
                }
            }
        }
        return executorService;
    }
    
    /**
     * Synchronous and without a timeout. The result holds one array per input at the same index,
     * and an empty list gives an empty result.
     */
    public List<String[]> tokenize(List<String> line) throws PIIException {
        List<String[]> list = new ArrayList<>();
        for (String input : line) {
            String[] tokens = tokenizer.tokenize(input);
            list.add(tokens);
        }
        return list;
    }

    public List<String[]> tokenize(String[] line) throws PIIException {
        List<String[]> list = new ArrayList<>();
        for (String input : line) {
            String[] tokens = tokenizer.tokenize(input);
            list.add(tokens);
        }
        return list;
    }

    /**
     * Tokenizes by position and then cuts those spans out of line, so each token is an exact
     * substring of the input. Any exception is rethrown as INTERNAL_SERVER_ERROR.
     */
    public String[] tokenizeCore(String line) throws PIIException {
        try {
            String[] tokens = null;
            tokens = Span.spansToStrings(tokenizer.tokenizePos(line), line);
            LOGGER.log(Level.INFO, "Tokens generated");
            return tokens;
        } catch (Exception e) {
            throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Error tokenizing the content", e);
        }
    }

    /**
     * Waits at most 60 milliseconds, and that wait includes time spent queued behind earlier calls
     * on the single thread, not only tokenizing.
     */
    public String[] tokenize(String line) throws PIIException {
        Callable<String[]> callableTask = () -> {
            return tokenizeCore(line);
        };
        Future<String[]> future = getExecutorService().submit(callableTask);
        try {
            String result[] = future.get(60, TimeUnit.MILLISECONDS);
            return result;
        } catch (TimeoutException e) {
            // Removes the task from the queue if it has not started, or interrupts it if it is
            // running.
            future.cancel(true);
            throw new PIIException(StatusCode.REQUEST_TIMEOUT, "Tokenization timed out", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
            throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Thread interrupted during tokenization", e);
        } catch (ExecutionException e) {
            throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Error tokenizing the content - " + e.getMessage(), e);
        }
    }

    /**
     * Same flow with a caller-chosen limit. For example, (line, 2, TimeUnit.SECONDS) waits up to
     * two seconds.
     */
    public String[] tokenize(String line, long timeOutDuration, TimeUnit unit) throws PIIException {
        Callable<String[]> callableTask = () -> {
            return tokenizeCore(line);
        };
        Future<String[]> future = getExecutorService().submit(callableTask);
        try { 
            return future.get(timeOutDuration, unit);
        } catch (TimeoutException e) {
            future.cancel(true);
            throw new PIIException(StatusCode.REQUEST_TIMEOUT, "Tokenization timed out", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Thread interrupted during tokenization", e);
        } catch (ExecutionException e) {
            throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Error tokenizing the content - " + e.getMessage(), e);
        }
    }
    
    /**
     * Does nothing if no timed call created the executor. Otherwise it interrupts the running
     * task, drops queued ones, and waits up to 60 seconds for the thread to end.
     */
    public void shutdownExecutorService() throws PIIException {
        if (executorService != null) {
            executorService.shutdownNow(); // Interrupt all running tasks and shutdown
            try {
                // Wait up to 60 seconds for tasks to terminate after shutdown signal
                if (!executorService.awaitTermination(60, TimeUnit.SECONDS)) {
                    throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Executor did not terminate in the allotted time.", new Exception("Shutdown timeout exceeded"));
                }
                LOGGER.log(Level.INFO, "Tokenizer shutdown successfully.");
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt(); // Preserve interrupt status
                throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Thread interrupted during shutdownExecutorService", ie);
            }
        }
    }
    
    /**
     * Runs on the common ForkJoinPool instead of this class's executor, and reports every failure
     * as REQUEST_TIMEOUT.
     */
    public String[] tokenize_old(String line) throws PIIException {
        CompletableFuture<String[]> future = CompletableFuture
                .supplyAsync(() -> tokenizer.tokenize(line));
        try {
            return future.get(60, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            throw new PIIException(StatusCode.REQUEST_TIMEOUT, "Error tokenizing the content", e);
        }
    }

    public String[] tokenize_gen(String line) throws PIIException {
        String[] tokens = tokenizer.tokenize(line);
        return tokens;
    }

    /**
     * Splits on single spaces, periods, commas and semicolons. For example, "a,b. c" gives [a, b,
     * "", c], because adjacent separators leave empty strings.
     */
    public String[] token_search(String line) {
        String[] tokens = null;
        try {
            tokens = line.split("[ .,;]");
        } catch (Exception e) {
            tokens = new String[1];
            tokens[0] = line;
        }
        for (int i = 0; i < tokens.length; i++) {
            // A token of 321 or more characters becomes a single space, so the array length and
            // positions are kept.
            if (tokens[i].length() >= 321) {
                tokens[i] = " ";
            }
        }
        return tokens;
    }
}
