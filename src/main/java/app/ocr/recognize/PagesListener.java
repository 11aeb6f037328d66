/*
 * Callback contract with one no-argument method, onPagesUpdated.
 */
package app.ocr.recognize;

public interface PagesListener {
    void onPagesUpdated();
}
