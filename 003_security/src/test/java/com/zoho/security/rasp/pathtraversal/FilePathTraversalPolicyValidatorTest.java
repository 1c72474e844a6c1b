/*
 * Checks FilePathTraversalPolicyValidator with one policy built from XML and one file access.
 * validator builds a policy element with the built-in detection flag, an action and an optional
 * FILE_RULE, and parses it with the DOM parser. It then wraps a DiskFileDefinition for the given
 * path and access type. The tests call validateBeforeExecution or validateOnError and look for a
 * thrown RASPException or for logged reports.
 */
package com.zoho.security.rasp.pathtraversal;

import static com.zoho.security.core.type.def.DiskFileDefinition.ACCESS_TYPE.READ;
import static com.zoho.security.core.type.def.DiskFileDefinition.ACCESS_TYPE.WRITE;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.security.core.type.def.DiskFileDefinition;
import com.zoho.security.rasp.RASPValidator;
import com.zoho.security.rasp.error.RASPException;
import com.zoho.security.rasp.error.RASPProtectionErrorCode;
import com.zoho.security.util.format.XMLDataFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** The policy's branches outside a request, where no path is user-provided. */
class FilePathTraversalPolicyValidatorTest {

    /**
     * The FILE_RULE element is left open, so callers can add attributes such as FILE_OPERATIONS
     * before closing it with />.
     */
    private static final String ETC_RULE = "<FILE_RULE NAME=\"etc\" OPERATION=\"STARTSWITH\" VALUE=\"/etc/\"";

    private static FilePathTraversalPolicyValidator validator(String builtIn, String action, String rule, String path, DiskFileDefinition.ACCESS_TYPE accessType) throws Exception {
        String xml = "<p NAME=\"p\" USE_BUILT_IN_DETECTIONS=\"" + builtIn + "\" ACTION=\"" + action + "\">" + rule + "</p>";
        FilePathTraversalPolicy policy = new FilePathTraversalPolicy(new XMLDataFormat(
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement()));
        // The first and last constructor arguments are passed as null; only the policy list and
        // the file definition vary.
        return new FilePathTraversalPolicyValidator(null, List.of(policy), new DiskFileDefinition(new File(path), accessType), null);
    }

    @Test
    void builtInDetectionSkipsTheRulesAndRuleModeMatchesTheCanonicalPath() throws Exception {
        // With built-in detection on, the FILE_RULE is skipped and nothing is flagged, even for
        // /tmp/../etc/passwd.
        assertDoesNotThrow(validator("true", "BLOCK", ETC_RULE + "/>", "/tmp/../etc/passwd", READ)::validateBeforeExecution);
        // With detection off, the rule applies to the canonical path: /tmp/../etc/passwd becomes
        // /etc/passwd, which starts with /etc/ and is blocked.
        RASPException blocked = assertThrows(RASPException.class, validator("false", "BLOCK", ETC_RULE + "/>", "/tmp/../etc/passwd", READ)::validateBeforeExecution);
        assertEquals(RASPProtectionErrorCode.FILE_PATH_TRAVERSAL_ATTACK_BLOCKED, blocked.getErrorCode());
    }

    @Test
    void ruleWithFileOperationsFiresOnlyForThemAndBlocksOnlyWhenTheActionSays() throws Exception {
        String writeRule = ETC_RULE + " FILE_OPERATIONS=\"WRITE\"/>";
        // A rule limited to WRITE ignores a READ of the same path.
        assertDoesNotThrow(validator("false", "BLOCK", writeRule, "/etc/passwd", READ)::validateBeforeExecution);
        assertThrows(RASPException.class, validator("false", "BLOCK", writeRule, "/etc/passwd", WRITE)::validateBeforeExecution);
        // With ACTION LOG the WRITE still matches, but nothing is thrown.
        assertDoesNotThrow(validator("false", "LOG", writeRule, "/etc/passwd", WRITE)::validateBeforeExecution);
    }

    @Test
    void pathWithoutCanonicalFormIsAllowed() throws Exception {
        // The NUL character leaves the path with no canonical form, so the rule is not applied and
        // access is allowed, although the raw text starts with /etc/.
        assertDoesNotThrow(validator("false", "BLOCK", ETC_RULE + "/>", "/etc/\0passwd", READ)::validateBeforeExecution);
    }

    @Test
    void fileNotFoundIsReportedLowByTheBuiltInDetectionOnly() throws Exception {
        List<String> reports = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Keeps the second log parameter of each record, which carries the report text.
                reports.add(String.valueOf(record.getParameters()[1]));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(RASPValidator.class.getName());
        logger.addHandler(handler);
        try {
            // With rules only and no built-in detection, a missing file raises no report.
            validator("false", "BLOCK", ETC_RULE + "/>", "gone", READ).validateOnError(new FileNotFoundException("gone"));
            assertTrue(reports.isEmpty());
            // Built-in detection reports the FileNotFoundException once, at LOW, with the
            // exception message at the end.
            validator("true", "BLOCK", "", "gone", READ).validateOnError(new FileNotFoundException("gone"));
            assertEquals(List.of("PATH_TRAVERSAL LOW: File Not Found Exception: gone"), reports);
        } finally {
            // The handler is removed so that later tests logging through the same logger are not
            // captured.
            logger.removeHandler(handler);
        }
    }
}
