package app.notelist.dialog;

/**
 * Single no-argument callback: the injection hook of the PDF password dialog.
 */
public interface NoteListDialogInjector {
    void inject();
}
