package unnamed;

import java.util.ArrayList;

public final class SignatureVerifier {
    private SignatureVerifier() {
    }

    /**
     * The store's public key (base64 X.509) that purchase records are signed with. The tree holds
     * none, so every record fails verify until the real key is put here.
     */
    private static final String PUBLIC_KEY = "";

    /**
     * True only when signature (base64) is a valid SHA1withRSA signature of signedData under
     * PUBLIC_KEY; an empty key, record or signature, or any decoding error, fails the check.
     */
    public static boolean verify(String signedData, String signature) {
        if (PUBLIC_KEY.isEmpty() || signedData == null || signedData.isEmpty() || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(android.util.Base64.decode(PUBLIC_KEY, android.util.Base64.DEFAULT)));
            java.security.Signature verifier = java.security.Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return verifier.verify(android.util.Base64.decode(signature, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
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
