// Stand-in for the sahooz country picker's PickCountryCallback, written from this app's callers.
package com.sahooz.library.countrypicker;

/**
 * Receives the country picked in a {@link CountryPickerFragment}.
 */
public interface PickCountryCallback {

    void onPick(Country country);
}
