package com.zoho.platformai.ai.api.image;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Centralized knowledge of which OpenAI image models use which generation-time parameters
 * or support which sizes / qualities.
 *
 * DALL·E 2  ("dall-e-2"):
 *   - supports {@code response_format}
 *   - does NOT support {@code style} or {@code output_format}
 *   - supports {@code n > 1}
 *   - sizes: 256x256, 512x512, 1024x1024; no quality parameter
 *
 * DALL·E 3  ("dall-e-3"):
 *   - supports {@code style}, {@code response_format}
 *   - does NOT support {@code output_format}
 *   - only {@code n = 1}
 *   - sizes: 1024x1024, 1792x1024, 1024x1792
 *   - quality param accepts {@code standard} or {@code hd}
 *
 * GPT image (any other model id, e.g. gpt-image-1):
 *   - does NOT support {@code style} or {@code response_format}
 *   - supports {@code output_format}
 *   - supports {@code n > 1}
 *   - sizes: 1024x1024, 1536x1024 (landscape), 1024x1536 (portrait), auto
 *   - quality param accepts {@code low / medium / high / auto}
 */
public enum ImageModelFamily {

    /**
     * Argument order in every constant is style, response_format, output_format, multiple, default
     * size, sizes, qualities; reordering the booleans silently swaps capabilities.
     */
    DALLE_2(
            false /* style */,
            true  /* response_format */,
            false /* output_format */,
            true  /* multiple */,
            "1024x1024",
            Arrays.asList("256x256", "512x512", "1024x1024"),
            Collections.emptyList()),
    DALLE_3(
            true, true, false, false,
            "1024x1024",
            Arrays.asList("1024x1024", "1792x1024", "1024x1792"),
            Arrays.asList("standard", "hd")),
    GPT_IMAGE(
            false, false, true, true,
            "auto",
            Arrays.asList("1024x1024", "1536x1024", "1024x1536", "auto"),
            Arrays.asList("auto", "low", "medium", "high")),
    /**
     * UNKNOWN is returned only for a null model id; it keeps response_format but has no default
     * size, sizes or qualities.
     */
    UNKNOWN(
            false, true, false, false, null,
            Collections.emptyList(),
            Collections.emptyList());

    private final boolean supportsStyle;
    private final boolean supportsResponseFormat;
    private final boolean supportsOutputFormat;
    private final boolean supportsMultiple;
    private final String defaultSize;
    private final java.util.List<String> supportedSizes;
    private final java.util.List<String> supportedQualities;

    ImageModelFamily(boolean supportsStyle, boolean supportsResponseFormat,
                     boolean supportsOutputFormat, boolean supportsMultiple,
                     String defaultSize,
                     java.util.List<String> supportedSizes,
                     java.util.List<String> supportedQualities) {
        this.supportsStyle = supportsStyle;
        this.supportsResponseFormat = supportsResponseFormat;
        this.supportsOutputFormat = supportsOutputFormat;
        this.supportsMultiple = supportsMultiple;
        this.defaultSize = defaultSize;
        // The lists are stored as given and only wrapped read-only on the way out, so the
        // constants must not be built from lists mutated elsewhere.
        this.supportedSizes = supportedSizes;
        this.supportedQualities = supportedQualities;
    }

    /**
     * Classify a model ID. A null ID is UNKNOWN; any ID other than dall-e-2 / dall-e-3
     * is treated as GPT_IMAGE.
     */
    public static ImageModelFamily of(String model) {
        if (model == null) {
            return UNKNOWN;
        }
        // Matching is case-insensitive, so "DALL-E-3" classifies as DALLE_3; toLowerCase uses the
        // default locale.
        String m = model.toLowerCase();
        if ("dall-e-2".equals(m)) {
            return DALLE_2;
        }
        if ("dall-e-3".equals(m)) {
            return DALLE_3;
        }
        // Everything else follows the GPT image contract.
        return GPT_IMAGE;
    }

    public boolean isGptImage() {
        return this == GPT_IMAGE;
    }

    /**
     * UNKNOWN is neither legacy DALL-E nor GPT image, so both predicates are false for it.
     */
    public boolean isLegacyDallE() {
        return this == DALLE_2 || this == DALLE_3;
    }

    public boolean supportsStyle() {
        return supportsStyle;
    }

    public boolean supportsResponseFormat() {
        return supportsResponseFormat;
    }

    public boolean supportsOutputFormat() {
        return supportsOutputFormat;
    }

    public boolean supportsMultiple() {
        return supportsMultiple;
    }

    /**
     * Default size for image generation when the caller has not set one. Returns {@code null}
     * for UNKNOWN models.
     */
    public String defaultSize() {
        return defaultSize;
    }

    public java.util.List<String> supportedSizes() {
        return Collections.unmodifiableList(supportedSizes);
    }

    public static java.util.List<String> supportedSizesFor(String model) {
        return of(model).supportedSizes();
    }

    /**
     * Supported {@code quality} enum values for this model family. Empty list means the model
     * does not accept a quality parameter (e.g. DALL-E 2). For {@link #DALLE_3} this is
     * {@code standard|hd}; for {@link #GPT_IMAGE} it is
     * {@code auto|low|medium|high}.
     */
    public java.util.List<String> supportedQualities() {
        return Collections.unmodifiableList(supportedQualities);
    }

    public static java.util.List<String> supportedQualitiesFor(String model) {
        return of(model).supportedQualities();
    }

    /**
     * Returns the caller's requested size unchanged, or this family's default size when
     * none was requested.
     */
    public String validateSize(String requested) {
        // No check against supportedSizes is made; an unsupported size passes through, and for
        // UNKNOWN a null request stays null.
        return requested == null ? defaultSize : requested;
    }

    /**
     * Translate a legacy DALL-E 3 quality value to the equivalent GPT-image quality when the
     * target is a GPT image model. GPT-image values are kept, any other value becomes
     * {@code auto}. For other targets the value is only lower-cased.
     */
    public static String translateQuality(String legacyQuality, ImageModelFamily target) {
        // Null stays null for every target, so callers can pass an unset quality without a guard.
        if (legacyQuality == null) {
            return null;
        }
        String q = legacyQuality.toLowerCase();
        // A null target is handled like a non-GPT target and only lower-cases the value.
        if (target != null && target.isGptImage()) {
            switch (q) {
                // Example: "HD" lower-cases to "hd" and maps to "high"; "Standard" becomes
                // "medium".
                case "standard":
                    return "medium";
                case "hd":
                    return "high";
                case "low":
                case "medium":
                case "high":
                case "auto":
                    return q;
                // Unrecognised values fall back to "auto" rather than being rejected.
                default:
                    return "auto";
            }
        }
        return q;
    }
}
