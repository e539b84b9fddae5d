// Stand-in for the sahooz country picker's Language, written from this app's callers.
package com.sahooz.library.countrypicker;

/**
 * Language of the country names.
 */
public enum Language {
    SIMPLIFIED_CHINESE
}
