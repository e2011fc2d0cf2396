/*
 * Value object for shared-storage settings: usage and feature flags, two package collections, a
 * backing collection, a secret, two directory paths and client flags. All fields are final and set
 * once in the constructor, which rejects null for every reference argument. equals compares all
 * eleven fields. hashCode uses ten of them, and toString prints every field with its name.
 */
package unnamed;

import java.util.Objects;

public final class SharedStorageInfo {
   public final ClientFlags clientFlags;
   public final CollectionUtils enabledBackings;
   public final String gmsCoreDirPath;
   public final boolean hasStorageInfoFromGms;
   public final CollectionUtils includeStaticConfigPackages;
   public final CollectionUtils excludeStaticConfigPackages;
   public final StorageSecret secret;
   public final String dirPath;
   public final boolean allowEmptySnapshotToken;
   public final boolean shouldUseSharedStorage;
   public final boolean enableCommitV2Api;

   /**
    * Each getClass() call is a null check: calling it on a null argument throws
    * NullPointerException before any field is assigned. The boolean arguments need no check.
    */
   public SharedStorageInfo(boolean shouldUseSharedStorage, CollectionUtils enabledBackings, StorageSecret secret, String dirPath, String gmsCoreDirPath, CollectionUtils includeStaticConfigPackages, CollectionUtils excludeStaticConfigPackages, boolean hasStorageInfoFromGms, boolean allowEmptySnapshotToken, boolean enableCommitV2Api, ClientFlags clientFlags) {
      enabledBackings.getClass();
      secret.getClass();
      dirPath.getClass();
      gmsCoreDirPath.getClass();
      includeStaticConfigPackages.getClass();
      excludeStaticConfigPackages.getClass();
      clientFlags.getClass();
      this.shouldUseSharedStorage = shouldUseSharedStorage;
      this.enabledBackings = enabledBackings;
      this.secret = secret;
      this.dirPath = dirPath;
      this.gmsCoreDirPath = gmsCoreDirPath;
      this.includeStaticConfigPackages = includeStaticConfigPackages;
      this.excludeStaticConfigPackages = excludeStaticConfigPackages;
      this.hasStorageInfoFromGms = hasStorageInfoFromGms;
      this.allowEmptySnapshotToken = allowEmptySnapshotToken;
      this.enableCommitV2Api = enableCommitV2Api;
      this.clientFlags = clientFlags;
   }

   /**
    * The three collection fields are compared with their own equals, and the other reference
    * fields through Objects2.equal. Every boolean must match, and an identical reference returns
    * true at once.
    */
   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof SharedStorageInfo) {
            SharedStorageInfo info = (SharedStorageInfo)other;
            if (this.shouldUseSharedStorage == info.shouldUseSharedStorage && this.enabledBackings.equals(info.enabledBackings) && Objects2.equal(this.secret, info.secret) && Objects2.equal(this.dirPath, info.dirPath) && Objects2.equal(this.gmsCoreDirPath, info.gmsCoreDirPath) && this.includeStaticConfigPackages.equals(info.includeStaticConfigPackages) && this.excludeStaticConfigPackages.equals(info.excludeStaticConfigPackages) && this.hasStorageInfoFromGms == info.hasStorageInfoFromGms && this.allowEmptySnapshotToken == info.allowEmptySnapshotToken && this.enableCommitV2Api == info.enableCommitV2Api && Objects2.equal(this.clientFlags, info.clientFlags)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Objects.hash over ten values with the booleans boxed. clientFlags is not hashed, which stays
    * consistent with equals because equal instances still share every hashed value.
    */
   @Override
   public final int hashCode() {
      Object[] values = new Object[10];
      boolean shouldUseSharedStorage = this.shouldUseSharedStorage;
      Boolean hasStorageInfoFromGms = this.hasStorageInfoFromGms;
      Boolean allowEmptySnapshotToken = this.allowEmptySnapshotToken;
      Boolean enableCommitV2Api = this.enableCommitV2Api;
      values[1] = this.enabledBackings;
      values[0] = shouldUseSharedStorage;
      values[2] = this.secret;
      values[3] = this.dirPath;
      values[4] = this.gmsCoreDirPath;
      values[5] = this.includeStaticConfigPackages;
      values[6] = this.excludeStaticConfigPackages;
      values[7] = hasStorageInfoFromGms;
      values[8] = allowEmptySnapshotToken;
      values[9] = enableCommitV2Api;
      return Objects.hash(values);
   }

   /**
    * The builder capacity is precomputed so the builder does not grow.
    */
   @Override
   public final String toString() {
      boolean shouldUseSharedStorage = this.shouldUseSharedStorage;
      String enabledBackings = String.valueOf(this.enabledBackings);
      String secret = String.valueOf(this.secret);
      String dirPath = this.dirPath;
      String gmsCoreDirPath = this.gmsCoreDirPath;
      String includeStaticConfigPackages = String.valueOf(this.includeStaticConfigPackages);
      String excludeStaticConfigPackages = String.valueOf(this.excludeStaticConfigPackages);
      boolean hasStorageInfoFromGms = this.hasStorageInfoFromGms;
      boolean allowEmptySnapshotToken = this.allowEmptySnapshotToken;
      boolean enableCommitV2Api = this.enableCommitV2Api;
      ClientFlags clientFlags = this.clientFlags;
      int shouldUseLength = String.valueOf(shouldUseSharedStorage).length();
      int backingsLength = String.valueOf(enabledBackings).length();
      int secretLength = String.valueOf(secret).length();
      int dirPathLength = String.valueOf(dirPath).length();
      int gmsCoreDirPathLength = String.valueOf(gmsCoreDirPath).length();
      int includeLength = String.valueOf(includeStaticConfigPackages).length();
      int excludeLength = String.valueOf(excludeStaticConfigPackages).length();
      int hasStorageLength = String.valueOf(hasStorageInfoFromGms).length();
      int allowEmptyLength = String.valueOf(allowEmptySnapshotToken).length();
      int commitLength = String.valueOf(enableCommitV2Api).length();
      // Each constant is the length of the literal label that precedes the next value. For
      // example, 59 is "SharedStorageInfo(shouldUseSharedStorage=" (41) plus ", enabledBackings="
      // (18), and the final +1 covers the closing parenthesis.
      int total = shouldUseLength + 59 + backingsLength + 9 + secretLength + 10 + dirPathLength + 17 + gmsCoreDirPathLength + 30 + includeLength + 30 + excludeLength + 24 + hasStorageLength + 26 + allowEmptyLength + 20 + commitLength + 14 + String.valueOf(clientFlags).length();
      return (new StringBuilder(total + 1)).append("SharedStorageInfo(shouldUseSharedStorage=").append(shouldUseSharedStorage).append(", enabledBackings=").append(enabledBackings).append(", secret=").append(secret).append(", dirPath=").append(dirPath).append(", gmsCoreDirPath=").append(gmsCoreDirPath).append(", includeStaticConfigPackages=").append(includeStaticConfigPackages).append(", excludeStaticConfigPackages=").append(excludeStaticConfigPackages).append(", hasStorageInfoFromGms=").append(hasStorageInfoFromGms).append(", allowEmptySnapshotToken=").append(allowEmptySnapshotToken).append(", enableCommitV2Api=").append(enableCommitV2Api).append(", clientFlags=").append(clientFlags).append(")").toString();
   }
}
