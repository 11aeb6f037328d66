/*
 * Frame for a suspended fetchUserAiQuotaRecords on the owner. On resumption it stores the value in
 * result, sets the sign bit of label and re-enters the method with a null first argument and
 * itself. userId and savedRepo are not written here.
 */
package app.repo;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.VertexAiRepoImpl", f = "VertexAiRepoImpl.kt", l = {54, 61, 67}, m = "fetchUserAiQuotaRecords")
public final class FetchQuotaRecordsContinuation extends ContinuationImpl {
    public String userId;
    public int label;
    public VertexAiRepoImpl savedRepo;
    public Object result;

    public final VertexAiRepoImpl owner;

    public FetchQuotaRecordsContinuation(VertexAiRepoImpl vertexAiRepoImpl, Continuation<? super FetchQuotaRecordsContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = vertexAiRepoImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchUserAiQuotaRecords(null, this);
    }
}
