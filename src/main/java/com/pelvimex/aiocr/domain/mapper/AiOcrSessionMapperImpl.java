/*
 * Copies sessions field by field between AiOcrSessionEntity and AiOcrSession, returning null for
 * null input. Each direction copies the scalar fields and page ids, then hands the half-built
 * object to the base class fill method for the JSON input source.
 */
package com.pelvimex.aiocr.domain.mapper;

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity;
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession;

import java.util.ArrayList;
import java.util.List;

public class AiOcrSessionMapperImpl extends AiOcrSessionMapper {

    @Override
    public AiOcrSession fromEntity(AiOcrSessionEntity entity) {
        if ( entity == null ) {
            return null;
        }

        AiOcrSession aiOcrSession = new AiOcrSession();

        aiOcrSession.setId( entity.getId() );
        aiOcrSession.setUserId( entity.getUserId() );
        aiOcrSession.setTitle( entity.getTitle() );
        // The page id list is copied into a new ArrayList, so later edits to one side's list don't
        // reach the other; a null list skips the setter and leaves the model's default.
        List<String> list = entity.getPageIds();
        if ( list != null ) {
            aiOcrSession.setPageIds( new ArrayList<String>( list ) );
        }
        aiOcrSession.setCreationTime( entity.getCreationTime() );
        aiOcrSession.setLastModificationTime( entity.getLastModificationTime() );

        fillModel( entity, aiOcrSession );

        return aiOcrSession;
    }

    @Override
    public AiOcrSessionEntity toEntity(AiOcrSession session) {
        if ( session == null ) {
            return null;
        }

        List<String> pageIds = null;
        List<String> list = session.getPageIds();
        if ( list != null ) {
            pageIds = new ArrayList<String>( list );
        }
        String id = null;
        String title = null;
        String userId = null;
        long creationTime = 0L;
        long lastModificationTime = 0L;

        id = session.getId();
        title = session.getTitle();
        userId = session.getUserId();
        creationTime = session.getCreationTime();
        lastModificationTime = session.getLastModificationTime();

        // The input source JSON slot is passed as null and filled by fillEntity on the next step,
        // so the constructor alone yields an entity without it.
        AiOcrSessionEntity aiOcrSessionEntity = new AiOcrSessionEntity( id, title, userId, pageIds, null, creationTime, lastModificationTime );

        fillEntity( session, aiOcrSessionEntity );

        return aiOcrSessionEntity;
    }
}
