package app.repository;

import java.io.Serializable;
import java.util.List;

import app.ocr.datasource.QuotaAmountFlow;

import streams.ValueStream;

import async.Continuation2;

/**
 * Documents by id; preview and thumbnail come back as streams, not one-shot loads.
 */
public interface DocumentRepository {
    Serializable deleteDocument(String documentId, Continuation2 continuation);

    QuotaAmountFlow getDocument(String documentId);

    ValueStream getPreview(String documentId);

    ValueStream getThumbnail(String documentId);

    /**
     * Files and names are passed as two separate lists.
     */
    Object uploadDocument(String documentId, List files, List names, Continuation2 continuation);
}
