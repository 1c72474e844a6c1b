package com.zoho.platformai.ai.model;

import com.zoho.platformai.ai.constants.PlatformAIConstants;

/**
 * A model a vendor offers, as listed by getModels.
 */
public interface AIModel {

    String getId();

    String getName();

    String getOwnerName();

    /**
     * getAI_vendor and getIs_fine_tuned keep their underscores; renaming them changes the
     * interface for every implementer.
     */
    PlatformAIConstants.AIVendor getAI_vendor();

    PlatformAIConstants.ModelType getType();

    boolean getIs_fine_tuned();
}
