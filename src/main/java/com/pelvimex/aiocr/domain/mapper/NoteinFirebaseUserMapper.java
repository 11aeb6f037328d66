/*
 * Declares both directions of conversion between the stored user entity and the user model.
 */
package com.pelvimex.aiocr.domain.mapper;

import androidx.annotation.Keep;

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity;
import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser;

@Keep
public interface NoteinFirebaseUserMapper {
    NoteinFirebaseUserEntity toEntity(NoteinFirebaseUser firebaseUser);

    NoteinFirebaseUser toModel(NoteinFirebaseUserEntity firebaseUser);
}
