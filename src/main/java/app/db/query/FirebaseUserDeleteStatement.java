package app.db.query;

import dbcore.TransactionRunner;
import dbcore.FileProviderHelper;

public final class FirebaseUserDeleteStatement extends FileProviderHelper {
    public FirebaseUserDeleteStatement(TransactionRunner transactionRunner) {
        super(transactionRunner);
    }

    @Override
    public final String createQuery() {
        // Takes one parameter, bound by deleteById; when no row matches, nothing is deleted.
        return "DELETE FROM NoteinFirebaseUserEntity WHERE id = ?";
    }
}
