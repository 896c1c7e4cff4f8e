package com.helpshift;

/**
 * Stand-in for the Helpshift SDK's contact-us setting (its obfuscated name kept).
 */
public enum ec {
    AFTER_VIEWING_FAQS
}
