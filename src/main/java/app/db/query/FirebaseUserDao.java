package app.db.query;

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity;

import o00OOOoO.Oooo0_2;

import o00OoOo0.o000O000_2;

import coroutine.Continuation2;

public interface FirebaseUserDao {
    /**
     * Runs synchronously, unlike the continuation-taking methods.
     */
    void deleteById(String str);

    /**
     * The continuation-taking methods return null through the continuation when no row matches.
     */
    Object getByFirebaseUid(String str, Continuation2<? super NoteinFirebaseUserEntity> continuation2);

    Object getById(String str, Continuation2<? super NoteinFirebaseUserEntity> continuation2);

    o000O000_2 observeById(String str);

    Object upsertAll(NoteinFirebaseUserEntity[] noteinFirebaseUserEntityArr, Continuation2<? super Oooo0_2> continuation2);
}
