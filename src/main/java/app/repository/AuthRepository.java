package app.repository;

import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser;

import app.data.user.UserIdFlow;
import app.data.user.LoggedUserFlow;

import app.common.Resource;

import o00OOOoO.Oooo0_2;

import streams.ValueStream;

import async.Continuation2;

/**
 * User account access; uid is the key for fetching, observing and registering users.
 */
public interface AuthRepository {
    Object fetchUser(String uid, Continuation2<? super NoteinFirebaseUser> continuation);

    LoggedUserFlow getAuthStateFlow();

    Object getIdToken(Continuation2<? super String> continuation);

    UserIdFlow getUid();

    /**
     * The continuation yields a stream of the user rather than a single value.
     */
    Object observeUser(String uid, Continuation2<? super ValueStream<NoteinFirebaseUser>> continuation);

    Object registerUser(String uid, String email, String displayName, String photoUrl, Continuation2<? super Resource<NoteinFirebaseUser>> continuation);

    Object sendPasswordReset(String email, Continuation2<? super Resource<Oooo0_2>> continuation);

    Object signOut(Continuation2<? super NoteinFirebaseUser> continuation);
}
