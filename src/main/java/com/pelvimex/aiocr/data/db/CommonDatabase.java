/*
 * Abstract Room database that declares PurchaseDao2 and FirebaseUserDao getters, which a concrete
 * subclass must implement.
 */
package com.pelvimex.aiocr.data.db;

import app.db.query.FirebaseUserDao;
import app.db.query.PurchaseDao2;

import androidx.room.RoomDatabase;

public abstract class CommonDatabase extends RoomDatabase {
    public abstract PurchaseDao2 getPurchaseDao();

    public abstract FirebaseUserDao getFirebaseUserDao();
}
