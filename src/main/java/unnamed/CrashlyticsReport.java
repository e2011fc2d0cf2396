/*
 * Immutable value object holding one report's SDK, installation, build and payload fields.
 * toBuilder copies it into a mutable ReportBuilder. equals and hashCode compare the same twelve
 * fields: the SDK strings, installation id, build and display versions are treated as required,
 * and the other ids and the three nested objects as optional. toString prints every field for
 * logging.
 */
package unnamed;

public final class CrashlyticsReport extends ReportBase{
	public final String sdkVersion;
	public final String sdkVersionSuffix;
	public final int platform;
	public final String installationUuid;
	public final String firebaseInstallationId;
	public final String firebaseAuthenticationToken;
	public final String appQualitySessionId;
	public final String buildVersion;
	public final String displayVersion;
	public final Session session;
	public final NdkPayload ndkPayload;
	public final AppExitInfo appExitInfo;

	public CrashlyticsReport(String sdkVersion,String sdkVersionSuffix,int platform,String installationUuid,String firebaseInstallationId,
		String firebaseAuthenticationToken,String appQualitySessionId,String buildVersion,String displayVersion,Session session,
		NdkPayload ndkPayload,AppExitInfo appExitInfo){
		this.sdkVersion = sdkVersion;
		this.sdkVersionSuffix = sdkVersionSuffix;
		this.platform = platform;
		this.installationUuid = installationUuid;
		this.firebaseInstallationId = firebaseInstallationId;
		this.firebaseAuthenticationToken = firebaseAuthenticationToken;
		this.appQualitySessionId = appQualitySessionId;
		this.buildVersion = buildVersion;
		this.displayVersion = displayVersion;
		this.session = session;
		this.ndkPayload = ndkPayload;
		this.appExitInfo = appExitInfo;
	}

	/**
	 * Each field is copied by reference into a fresh builder. Later assignments on the builder
	 * never reach this report, whose fields are final.
	 */
	public final ReportBuilder toBuilder(){
		ReportBuilder builder = new ReportBuilder();
		builder.sdkVersion = this.sdkVersion;
		builder.sdkVersionSuffix = this.sdkVersionSuffix;
		builder.platform = this.platform;
		builder.installationUuid = this.installationUuid;
		builder.firebaseInstallationId = this.firebaseInstallationId;
		builder.firebaseAuthenticationToken = this.firebaseAuthenticationToken;
		builder.appQualitySessionId = this.appQualitySessionId;
		builder.buildVersion = this.buildVersion;
		builder.displayVersion = this.displayVersion;
		builder.session = this.session;
		builder.ndkPayload = this.ndkPayload;
		builder.appExitInfo = this.appExitInfo;
		builder.buildState = 1;
		return builder;
	}

	/**
	 * Same reference or an exact CrashlyticsReport is required. Fields are then checked in
	 * declaration order, so the cheap identity fields reject most mismatches early.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CrashlyticsReport)) {
			return false;
		}
		CrashlyticsReport that = (CrashlyticsReport) obj;
		// These four string fields are compared with equals directly, so this report must have
		// them non-null, or a NullPointerException follows.
		if (!this.sdkVersion.equals(that.sdkVersion) || !this.sdkVersionSuffix.equals(that.sdkVersionSuffix) || this.platform != that.platform || !this.installationUuid.equals(that.installationUuid)) {
			return false;
		}
		String thisFirebaseInstallationId = this.firebaseInstallationId;
		String thatFirebaseInstallationId = that.firebaseInstallationId;
		// Null-aware comparison: two nulls match, and a null never matches a value.
		if (thisFirebaseInstallationId == null ? thatFirebaseInstallationId != null : !thisFirebaseInstallationId.equals(thatFirebaseInstallationId)) {
			return false;
		}
		String thisFirebaseAuthToken = this.firebaseAuthenticationToken;
		String thatFirebaseAuthToken = that.firebaseAuthenticationToken;
		if (thisFirebaseAuthToken == null ? thatFirebaseAuthToken != null : !thisFirebaseAuthToken.equals(thatFirebaseAuthToken)) {
			return false;
		}
		String thisAppQualityId = this.appQualitySessionId;
		// The remaining optional fields use the same null-aware rule. buildVersion and
		// displayVersion are required like the first group.
		return (thisAppQualityId == null ? that.appQualitySessionId == null : thisAppQualityId.equals(that.appQualitySessionId)) && this.buildVersion.equals(that.buildVersion) && this.displayVersion.equals(that.displayVersion) && (this.session == null ? that.session == null : this.session.equals(that.session)) && (this.ndkPayload == null ? that.ndkPayload == null : this.ndkPayload.equals(that.ndkPayload)) && (this.appExitInfo == null ? that.appExitInfo == null : this.appExitInfo.equals(that.appExitInfo));
	}

	@Override
	public final int hashCode() {
		// Each field is XORed into the running value, which is then multiplied by 1000003. For
		// example, platform 3 is XORed in as the plain int. A null optional field contributes 0,
		// so equal reports always hash alike.
		int h = (((((((this.sdkVersion.hashCode() ^ 1000003) * 1000003) ^ this.sdkVersionSuffix.hashCode()) * 1000003) ^ this.platform) * 1000003) ^ this.installationUuid.hashCode()) * 1000003;
		String str = this.firebaseInstallationId;
		int h2 = (h ^ (str == null ? 0 : str.hashCode())) * 1000003;
		String str2 = this.firebaseAuthenticationToken;
		int h3 = (h2 ^ (str2 == null ? 0 : str2.hashCode())) * 1000003;
		String str3 = this.appQualitySessionId;
		int h4 = (((((h3 ^ (str3 == null ? 0 : str3.hashCode())) * 1000003) ^ this.buildVersion.hashCode()) * 1000003) ^ this.displayVersion.hashCode()) * 1000003;
		Session session = this.session;
		int h5 = (h4 ^ (session == null ? 0 : session.hashCode())) * 1000003;
		NdkPayload ndkPayload = this.ndkPayload;
		int h6 = (h5 ^ (ndkPayload == null ? 0 : ndkPayload.hashCode())) * 1000003;
		AppExitInfo appExitInfo = this.appExitInfo;
		// The last field is XORed without a final multiply.
		return h6 ^ (appExitInfo != null ? appExitInfo.hashCode() : 0);
	}

	@Override
	public final String toString() {
		// sdkVersion and sdkVersionSuffix are printed back to back with no separator between them.
		return "CrashlyticsReport{sdkVersion=" + this.sdkVersion + "" + this.sdkVersionSuffix + ", platform=" + this.platform + ", installationUuid=" + this.installationUuid + ", firebaseInstallationId=" + this.firebaseInstallationId + ", firebaseAuthenticationToken=" + this.firebaseAuthenticationToken + ", appQualitySessionId=" + this.appQualitySessionId + ", buildVersion=" + this.buildVersion + ", displayVersion=" + this.displayVersion + ", session=" + this.session + ", ndkPayload=" + this.ndkPayload + ", appExitInfo=" + this.appExitInfo + "}";
	}
}
