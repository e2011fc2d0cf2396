package unnamed;

public final class MediaChangeNotifier {
    public static MediaChangeNotifier getInstance() { return null; }
}
