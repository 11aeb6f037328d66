/*
 * Converts between the stored session entity and the domain session. Subclasses copy the plain
 * fields and then call fillModel or fillEntity for the input source, which the entity keeps as a
 * JSON string.
 */
package com.pelvimex.aiocr.domain.mapper;

import android.net.Uri;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvimex.aiocr.data.db.entity.TextRecognizeSessionEntity;
import com.pelvimex.aiocr.domain.models.OcrInputSource;
import com.pelvimex.aiocr.domain.models.TextRecognizeSession;

@Keep
public abstract class TextRecognizeSessionMapper {

	/**
	 * Each mapper instance has one Gson, with UriAdapter registered so that any Uri met while
	 * reading or writing the input source goes through it.
	 */
	private final Gson gson = new GsonBuilder().registerTypeAdapter( Uri.class, new UriAdapter() ).create();

	public abstract TextRecognizeSession fromEntity( TextRecognizeSessionEntity entity );

	public void fillModel( TextRecognizeSessionEntity entity, TextRecognizeSession model ) {
		model.setInputSource( gson.fromJson( entity.getInputSourceJson(), OcrInputSource.class ) );
	}

	public abstract TextRecognizeSessionEntity toEntity( TextRecognizeSession model );

	public void fillEntity( TextRecognizeSession model, TextRecognizeSessionEntity entity ) {
		entity.setInputSourceJson( gson.toJson( model.getInputSource() ) );
	}
}
