package unnamed;

import com.google.android.material.search.SearchBar;

/**
 * Holder for a {@link SearchBar} instance.
 */
public final class SearchBarHolder {

    /** The search bar instance held by this holder. */
    public final SearchBar searchBar;

    /**
     * Creates a holder with the given search bar.
     *
     * @param searchBar the search bar to hold
     */
    public SearchBarHolder(final SearchBar searchBar) {
        // No null check; a null search bar is stored as is.
        this.searchBar = searchBar;
    }

}
