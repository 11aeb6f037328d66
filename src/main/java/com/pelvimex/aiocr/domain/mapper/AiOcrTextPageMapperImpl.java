/*
 * Copies the seven fields of a text page between AiOcrTextPageEntity and AiOcrTextPage, building
 * each result through its all-arguments constructor. Unlike the session and quota mappers there is
 * no JSON step and no base class fill method.
 */
package com.pelvimex.aiocr.domain.mapper;

import android.os.Bundle;

import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity;
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage;

public class AiOcrTextPageMapperImpl extends AiOcrTextPageMapper {

    @Override
    public AiOcrTextPage fromEntity(AiOcrTextPageEntity aiOcrTextPageEntity) {
        // Null input yields null, so a missing row maps to null rather than throwing.
        if ( aiOcrTextPageEntity == null ) {
            return null;
        }

        String id = null;
        int sourceType = 0;
        String sourceUri = null;
        String content = null;
        long creationTime = 0L;
        long lastModificationTime = 0L;
        Bundle extras = null;

        id = aiOcrTextPageEntity.getId();
        sourceType = aiOcrTextPageEntity.getSourceType();
        sourceUri = aiOcrTextPageEntity.getSourceUri();
        content = aiOcrTextPageEntity.getContent();
        creationTime = aiOcrTextPageEntity.getCreationTime();
        lastModificationTime = aiOcrTextPageEntity.getLastModificationTime();
        // The Bundle is handed over by reference, not copied, so model and entity share one extras
        // instance and a change through one is visible through the other.
        extras = aiOcrTextPageEntity.getExtras();

        AiOcrTextPage aiOcrTextPage = new AiOcrTextPage( id, sourceType, sourceUri, content, creationTime, lastModificationTime, extras );

        return aiOcrTextPage;
    }

    @Override
    public AiOcrTextPageEntity toEntity(AiOcrTextPage aiOcrTextPage) {
        if ( aiOcrTextPage == null ) {
            return null;
        }

        String id = null;
        int sourceType = 0;
        String sourceUri = null;
        String content = null;
        long creationTime = 0L;
        long lastModificationTime = 0L;
        Bundle extras = null;

        id = aiOcrTextPage.getId();
        sourceType = aiOcrTextPage.getSourceType();
        sourceUri = aiOcrTextPage.getSourceUri();
        content = aiOcrTextPage.getContent();
        creationTime = aiOcrTextPage.getCreationTime();
        lastModificationTime = aiOcrTextPage.getLastModificationTime();
        extras = aiOcrTextPage.getExtras();

        // Mirrors fromEntity field for field, again passing the same extras Bundle rather than a
        // copy.
        AiOcrTextPageEntity aiOcrTextPageEntity = new AiOcrTextPageEntity( id, sourceType, sourceUri, content, creationTime, lastModificationTime, extras );

        return aiOcrTextPageEntity;
    }
}
