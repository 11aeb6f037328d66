/*
 * Maps AI quota records between entity and model, holding the usage metadata object as a JSON
 * string in the entity. The subclass copies the plain fields and then calls fillEntity or
 * fillModel for that column.
 */
package com.pelvimex.aiocr.domain.mapper;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity;
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord;

@Keep
public abstract class NoteinAiQuotaRecordMapper {
    private Gson gson = new Gson();

    public abstract NoteinAiQuotaRecord fromEntity(NoteinAiQuotaRecordEntity entity);

    public abstract NoteinAiQuotaRecordEntity toEntity(NoteinAiQuotaRecord model);

    public void fillEntity(NoteinAiQuotaRecord model,
                           NoteinAiQuotaRecordEntity entity) {

        NoteinAiQuotaRecord.UsageMetadata usageMetadata = model.getUsageMetadata();

        // Null metadata is skipped, so the JSON column keeps its prior value instead of becoming
        // the string "null" that Gson writes for null.
        if (usageMetadata != null) {
            entity.setUsageMetadataJson(gson.toJson(usageMetadata));
        }
    }

    public void fillModel(NoteinAiQuotaRecordEntity entity,
                          NoteinAiQuotaRecord model) {

        String usageMetadataJson = entity.getUsageMetadataJson();

        // Likewise a null column leaves the model's metadata unchanged.
        if (usageMetadataJson != null) {
            model.setUsageMetadata(gson.fromJson(usageMetadataJson,
                    NoteinAiQuotaRecord.UsageMetadata.class));
        }
    }
}
