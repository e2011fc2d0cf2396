package unnamed;

import java.util.ArrayList;

public final class SignatureVerifier {
    private SignatureVerifier() {
    }

    /**
     * The paths where a SubRip subtitle of the video at videoPath may lie: the video name with
     * its extension replaced by ".srt", then the whole name followed by ".srt".
     */
    public static ArrayList<String> listPaths(String videoPath) {
        ArrayList<String> paths = new ArrayList<>();
        int dot = videoPath.lastIndexOf('.');
        if (dot > videoPath.lastIndexOf('/') + 1) {
            paths.add(videoPath.substring(0, dot) + ".srt");
        }
        paths.add(videoPath + ".srt");
        return paths;
    }
}
