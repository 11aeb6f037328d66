/*
 * Concrete mapper. Each direction returns null for null input, copies the id, title, content MD5,
 * both timestamps and the deprecated flag field by field, then hands the object to the base class
 * to convert the input source to or from JSON.
 */
package com.pelvimex.aiocr.domain.mapper;

import com.pelvimex.aiocr.data.db.entity.TextRecognizeSessionEntity;
import com.pelvimex.aiocr.domain.models.TextRecognizeSession;

public class TextRecognizeSessionMapperImpl extends TextRecognizeSessionMapper {

	@Override
	public TextRecognizeSession fromEntity( TextRecognizeSessionEntity entity ) {
		if ( entity == null ) {
			return null;
		}

		TextRecognizeSession textRecognizeSession = new TextRecognizeSession();

		textRecognizeSession.setId( entity.getId() );
		textRecognizeSession.setTitle( entity.getTitle() );
		textRecognizeSession.setContentMd5( entity.getContentMd5() );
		textRecognizeSession.setCreationTime( entity.getCreationTime() );
		textRecognizeSession.setLastModificationTime( entity.getLastModificationTime() );
		textRecognizeSession.setDeprecated( entity.getDeprecated() );

		// This must run after the plain fields are copied, because it only sets the input source,
		// parsed from the entity's JSON.
		fillModel( entity, textRecognizeSession );

		return textRecognizeSession;
	}

	@Override
	public TextRecognizeSessionEntity toEntity( TextRecognizeSession model ) {
		if ( model == null ) {
			return null;
		}

		// The primitive locals start at zero, but every one is overwritten from the model before
		// the entity is built.
		String id = null;
		String title = null;
		String contentMd5 = null;
		long creationTime = 0L;
		long lastModificationTime = 0L;
		int deprecated = 0;

		id = model.getId();
		title = model.getTitle();
		contentMd5 = model.getContentMd5();
		creationTime = model.getCreationTime();
		lastModificationTime = model.getLastModificationTime();
		deprecated = model.getDeprecated();

		// Null is passed in place of a copied value, and fillEntity then stores the serialized
		// input source on the new entity.
		TextRecognizeSessionEntity textRecognizeSessionEntity = new TextRecognizeSessionEntity( id, title, contentMd5,
			null, creationTime, lastModificationTime, deprecated );

		fillEntity( model, textRecognizeSessionEntity );

		return textRecognizeSessionEntity;
	}
}
