/*
 * Empty marker interface; download progress code only checks whether an instance is set.
 */
package app.download;

public interface ProgressListener {
}
