/*
 * Declares a text normalization method and a boolean enabled check for implementers.
 */
package app.repository;

public interface FeatureFlagSource {
    String normalizeText(String text);

    boolean isEnabled();
}
