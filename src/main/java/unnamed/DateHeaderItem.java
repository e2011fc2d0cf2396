package unnamed;

/**
 * The header row that opens a group in a date- or name-grouped media list. title is the shown
 * text and summary the grouping key; the dates are those of the group's first item, in
 * milliseconds.
 */
public class DateHeaderItem extends AlbumItem2 {

    public long dateModified;
    public long dateTaken;
}
