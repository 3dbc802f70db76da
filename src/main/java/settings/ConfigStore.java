/*
 * A plain settings holder; a new instance starts with assetVariant 0.
 */
package settings;

public final class ConfigStore {
    /**
     * 0 reads characters and pak images from pak1/ and image page 2 from image12.bin; any other
     * value reads pak/ and image2.bin.
     */
    public int assetVariant;
}
