/*
 * Holds the two upload type keys, voice and image, as string constants.
 */
package cn.telrinex.confessionswall.model;

public class UploadModel {
	public static final String VOICE = "PSound";
	public static final String IMAGE = "Image";
}
