/*
 * Converts AI OCR sessions between the stored entity and the domain model, keeping the nested
 * input source as one JSON string in the entity. The subclass copies the plain fields first, then
 * calls fillModel or fillEntity, which use the shared Gson instance for that single column.
 */
package com.pelvimex.aiocr.domain.mapper;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity;
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession;
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource;

@Keep
public abstract class AiOcrSessionMapper {
    /**
     * Built once per mapper and reused in both directions; the Uri adapter and Bundle factory let
     * Gson handle those Android types inside the input source.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Uri.class, new UriAdapter())
            .registerTypeAdapterFactory(new BundleTypeAdapterFactory())
            .create();

    public abstract AiOcrSession fromEntity(AiOcrSessionEntity entity);

    public abstract AiOcrSessionEntity toEntity(AiOcrSession session);

    // The input source is stored as JSON; a missing extras bundle is replaced by an empty one.
    public void fillModel(AiOcrSessionEntity entity, AiOcrSession session) {
        AiOcrSessionInputSource inputSource = gson.fromJson(entity.getInputSourceJson(),
                AiOcrSessionInputSource.class);
        session.setInputSource(inputSource);

        // After this step a loaded session's getExtras() returns a Bundle, never null.
        if (session.getInputSource().getExtras() == null) {
            session.getInputSource().setExtras(new Bundle());
        }
    }

    public void fillEntity(AiOcrSession session, AiOcrSessionEntity entity) {
        entity.setInputSourceJson(gson.toJson(session.getInputSource()));
    }
}
