/*
 * Names the client kind; UsageInfoSerializer writes its name() as the sdkVersion field.
 */
package unnamed;

/**
 * The kind of client a device session reports to the upload server; this code runs as the SDK.
 */
public enum SdkVersion {
   SDK
}
