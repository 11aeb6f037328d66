/*
 * Declares both conversions between a stored text page entity and its domain model;
 * AiOcrTextPageMapperImpl implements them field by field.
 */
package com.pelvimex.aiocr.domain.mapper;

import androidx.annotation.Keep;

import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity;
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage;

@Keep
public abstract class AiOcrTextPageMapper {
    public abstract AiOcrTextPage fromEntity(AiOcrTextPageEntity aiOcrTextPageEntity);

    public abstract AiOcrTextPageEntity toEntity(AiOcrTextPage aiOcrTextPage);
}
