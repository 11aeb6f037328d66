package app.repository;

import android.net.Uri;

import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession;
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import app.repo.AiOcrSessionFlowMapper;

import async.Continuation2;

import o00OOOoO.Oooo0_2;

/**
 * AI OCR sessions, addressed by session id for every call except listing and whole-session save or
 * submit.
 */
public interface AiOcrSessionRepository {
    Object deleteSession(String sessionId, Continuation2<? super Oooo0_2> continuation);

    /**
     * Takes a raw list of ids, unlike the single-id deleteSession.
     */
    Object deleteSessions(ArrayList sessionIds, Continuation2 continuation);

    Object fetchSessionState(String sessionId, Continuation2<? super AiOcrSession> continuation);

    AiOcrSessionFlowMapper getSessionFlow(String sessionId);

    Serializable listSessions(Continuation2 continuation);

    Serializable loadSessionResult(String sessionId, Continuation2 continuation);

    Object saveSession(AiOcrSession session, Continuation2<? super Oooo0_2> continuation);

    Object submitSession(AiOcrSession session, Continuation2<? super Oooo0_2> continuation);

    /**
     * The continuation is typed to the same input source type that is passed in.
     */
    Object updateInputSource(String sessionId, AiOcrSessionInputSource inputSource, Continuation2<? super AiOcrSessionInputSource> continuation);

    /**
     * Takes the source image as a Uri; the continuation is typed for a File result.
     */
    Object uploadImage(String sessionId, Uri uri, Continuation2<? super File> continuation);
}
