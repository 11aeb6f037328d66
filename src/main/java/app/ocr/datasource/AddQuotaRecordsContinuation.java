/*
 * Keeps the frame of a suspended addOrUpdateUserAiQuotaRecords call on the owner. invokeSuspend
 * saves the resumed value in result, sets the sign bit of label and calls the method again with
 * itself, passing null in place of the list argument.
 */
package app.ocr.datasource;

import java.util.List;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.datasource.VertexAiLocalDataSource", f = "VertexAiLocalDataSource.kt", l = {54, 57}, m = "addOrUpdateUserAiQuotaRecords")
public final class AddQuotaRecordsContinuation extends ContinuationImpl {
    public List records;
    public int label;
    public VertexAiLocalDataSource savedSource;
    public Object result;

    public final VertexAiLocalDataSource owner;

    public AddQuotaRecordsContinuation(VertexAiLocalDataSource vertexAiLocalDataSource, Continuation<? super AddQuotaRecordsContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = vertexAiLocalDataSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The lower bits survive the OR, so a label of 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.owner.addOrUpdateUserAiQuotaRecords(null, this);
    }
}
