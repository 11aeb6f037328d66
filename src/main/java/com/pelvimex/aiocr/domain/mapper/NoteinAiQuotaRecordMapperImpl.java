/*
 * Copies quota records between NoteinAiQuotaRecordEntity and NoteinAiQuotaRecord using no-argument
 * constructors and setters. Each direction returns null for null input, copies id, user, amount,
 * source type, purchase token link and creation time, then calls the base fill method for the
 * usage metadata JSON.
 */
package com.pelvimex.aiocr.domain.mapper;

import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity;
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord;

public class NoteinAiQuotaRecordMapperImpl extends NoteinAiQuotaRecordMapper {

    @Override
    public NoteinAiQuotaRecord fromEntity(NoteinAiQuotaRecordEntity entity) {
        if ( entity == null ) {
            return null;
        }

        NoteinAiQuotaRecord noteinAiQuotaRecord = new NoteinAiQuotaRecord();

        noteinAiQuotaRecord.setId( entity.getId() );
        noteinAiQuotaRecord.setUserId( entity.getUserId() );
        noteinAiQuotaRecord.setAmount( entity.getAmount() );
        noteinAiQuotaRecord.setSourceType( entity.getSourceType() );
        noteinAiQuotaRecord.setLinkPurchaseToken( entity.getLinkPurchaseToken() );
        noteinAiQuotaRecord.setCreatedAt( entity.getCreatedAt() );

        // fillModel runs last and touches only usage metadata; when the entity has no JSON the
        // model keeps whatever its constructor set.
        fillModel( entity, noteinAiQuotaRecord );

        return noteinAiQuotaRecord;
    }

    @Override
    public NoteinAiQuotaRecordEntity toEntity(NoteinAiQuotaRecord model) {
        if ( model == null ) {
            return null;
        }

        NoteinAiQuotaRecordEntity noteinAiQuotaRecordEntity = new NoteinAiQuotaRecordEntity();

        noteinAiQuotaRecordEntity.setId( model.getId() );
        noteinAiQuotaRecordEntity.setUserId( model.getUserId() );
        noteinAiQuotaRecordEntity.setAmount( model.getAmount() );
        noteinAiQuotaRecordEntity.setSourceType( model.getSourceType() );
        noteinAiQuotaRecordEntity.setLinkPurchaseToken( model.getLinkPurchaseToken() );
        noteinAiQuotaRecordEntity.setCreatedAt( model.getCreatedAt() );

        // Same on the way back: with null metadata the entity's JSON field stays at its
        // constructed value.
        fillEntity( model, noteinAiQuotaRecordEntity );

        return noteinAiQuotaRecordEntity;
    }
}
