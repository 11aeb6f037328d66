/*
 * Converts user records between NoteinFirebaseUserEntity and NoteinFirebaseUser by reading four
 * fields and passing them to the target's constructor. Both methods return null for null input,
 * and there is no nested object, so no JSON step is needed.
 */
package com.pelvimex.aiocr.domain.mapper;

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity;
import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser;

public class NoteinFirebaseUserMapperImpl implements NoteinFirebaseUserMapper {

    @Override
    public NoteinFirebaseUserEntity toEntity(NoteinFirebaseUser firebaseUser) {
        if ( firebaseUser == null ) {
            return null;
        }

        String id = null;
        String firebaseUid = null;
        String concatEmail = null;
        long creationTime = 0L;

        id = firebaseUser.getId();
        firebaseUid = firebaseUser.getFirebaseUid();
        concatEmail = firebaseUser.getConcatEmail();
        creationTime = firebaseUser.getCreationTime();

        // Arguments go in the order id, firebaseUid, concatEmail, creationTime, the same order
        // toModel uses, keeping the two directions symmetric.
        NoteinFirebaseUserEntity noteinFirebaseUserEntity = new NoteinFirebaseUserEntity( id, firebaseUid, concatEmail, creationTime );

        return noteinFirebaseUserEntity;
    }

    @Override
    public NoteinFirebaseUser toModel(NoteinFirebaseUserEntity firebaseUser) {
        if ( firebaseUser == null ) {
            return null;
        }

        String id = null;
        String firebaseUid = null;
        String concatEmail = null;
        long creationTime = 0L;

        id = firebaseUser.getId();
        firebaseUid = firebaseUser.getFirebaseUid();
        concatEmail = firebaseUser.getConcatEmail();
        creationTime = firebaseUser.getCreationTime();

        NoteinFirebaseUser noteinFirebaseUser = new NoteinFirebaseUser( id, firebaseUid, concatEmail, creationTime );

        return noteinFirebaseUser;
    }
}
