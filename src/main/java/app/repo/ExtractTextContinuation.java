/*
 * Frame for a suspended extractTextFromImages on the owner. invokeSuspend keeps the resumed value
 * in result, marks label with the sign bit and calls the method again with three null arguments
 * and itself.
 */
package app.repo;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.VertexAiRepoImpl", f = "VertexAiRepoImpl.kt", l = {41}, m = "extractTextFromImages")
public final class ExtractTextContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final VertexAiRepoImpl owner;

    public ExtractTextContinuation(VertexAiRepoImpl vertexAiRepoImpl, Continuation<? super ExtractTextContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = vertexAiRepoImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.extractTextFromImages(null, null, null, this);
    }
}
