package app.repository;

import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage;

import java.io.Serializable;
import java.util.List;

import app.repo.AiOcrTextPageFlowMapper;

import o00OOOoO.Oooo0_2;

import o00Oo00.OooO0OO_2;

import async.Continuation2;

import ocr.viewmodel.coroutines.MigrateLegacySessionContinuation;

/**
 * OCR text pages: layout, loading, merging, saving and export.
 */
public interface OcrTextRepository {
    AiOcrTextPageFlowMapper buildLayout(List pageIds);

    /**
     * Takes an OooO0OO_2 where the other methods take a continuation.
     */
    Object exportText(List pages, OooO0OO_2 continuation);

    Object loadPageText(String pageId, Continuation2<? super Oooo0_2> continuation);

    Serializable mergePages(List pages, Continuation2 continuation);

    Object saveTextPage(AiOcrTextPage page, Continuation2<? super Oooo0_2> continuation);

    Object updateTextPage(AiOcrTextPage page, MigrateLegacySessionContinuation continuation);
}
