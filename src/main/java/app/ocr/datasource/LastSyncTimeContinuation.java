/*
 * Frame for a suspended getLastSyncTime on the owner. It has no fields for saved arguments, and
 * invokeSuspend re-enters the static method with just the owner and itself.
 */
package app.ocr.datasource;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.datasource.VertexAiRemoteGoogleDataSource", f = "VertexAiRemoteGoogleDataSource.kt", l = {51}, m = "getLastSyncTime")
public final class LastSyncTimeContinuation extends ContinuationImpl {
    public int label;
    public Object result;

    public final VertexAiRemoteGoogleDataSource owner;

    public LastSyncTimeContinuation(VertexAiRemoteGoogleDataSource vertexAiRemoteGoogleDataSource, Continuation<? super LastSyncTimeContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = vertexAiRemoteGoogleDataSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // A label of 0 becomes Integer.MIN_VALUE; the lower bits are kept as they were.
        this.label |= Integer.MIN_VALUE;
        return VertexAiRemoteGoogleDataSource.getLastSyncTime(this.owner, this);
    }
}
